package com.alnolix.hal.api.security;

//@formatter:off
public final class BuildConfig {
    private BuildConfig() {
    }

    public static final String VERSION_NAME = "0.2.0";

    public static final String VCS_REVISION = "7b6494b";

    public static final String VCS_BRANCH = "master";

    public static final String APPLICATION_ID = "com.alnolix.hal.api.security";
}
