package com.alnolix.config.packager;

public final class BuildConfig {
  private BuildConfig() {}

  public static final String APPLICATION_ID = "com.alnolix.config.packager";

  public static final String VERSION_NAME = "1.0.0";
  public static final String VCS_REVISION = "ce1b3a3";
  public static final String VCS_BRANCH = "master";
}
