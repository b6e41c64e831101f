package com.alnolix.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  private BuildConfig() { }
  public static final String APPLICATION_ID = "com.alnolix.common";
  public static final String VERSION_NAME = "0.1.0";
  public static final String VCS_REVISION = "dfa16d2";
  public static final String VCS_BRANCH = "master";
}
