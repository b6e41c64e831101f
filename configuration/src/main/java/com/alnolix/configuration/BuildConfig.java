package com.alnolix.configuration;

/**
 * Known config values for the library/app.
 *
 */
public final class BuildConfig
{
    /** Branch within version control system. */
    public static final String VCS_BRANCH = "master";
    /** Revision of library/app. */
    public static final String VCS_REVISION = "0e482eb";
    /** Version name of the app. */
    public static final String VERSION_NAME = "0.2.3";
    /** Package name. */
    public static final String APPLICATION_ID = "com.alnolix.configuration";

    /**
     * Prevent instantiation.
     */
    private BuildConfig()
    {
        // No implementation needed.
    }
}
