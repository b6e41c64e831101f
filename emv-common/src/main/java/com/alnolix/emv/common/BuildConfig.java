package com.alnolix.emv.common;

public final class BuildConfig {
  private BuildConfig() {}
  public static final String APPLICATION_ID = "com.alnolix.emv.common";
  public static final String VCS_BRANCH = "master";
  public static final String VCS_REVISION = "3534b88";
  public static final String VERSION_NAME = "0.2.1";
}
