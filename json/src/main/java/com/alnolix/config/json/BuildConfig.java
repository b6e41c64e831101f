package com.alnolix.config.json;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.alnolix.config.json";
  public static final String VERSION_NAME = "0.2.1";
  public static final String VCS_REVISION = "4c264e8";
  public static final String VCS_BRANCH = "master";

  private BuildConfig() {
  }
}
