package com.alnolix.common.criticaldata;

public final class BuildConfig {
  private BuildConfig() {}
  public static final String APPLICATION_ID = "com.alnolix.common.criticaldata";
  public static final String VERSION_NAME = "1.0.0";
  public static final String VCS_BRANCH = "master";
  public static final String VCS_REVISION = "e7ae77d";
}
