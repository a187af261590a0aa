/*
 * Holds compile-time mode flags, all false, and a server choice set by the two setters; SERVER
 * starts at 0, which equals PRODUCTION, so isProduction returns true until setServerStaging is
 * called.
 */
package com.telletia.utility;

public class Build
{
    public static final boolean DEBUG_MODE = false;
    public static final boolean DEVELOPMENT_MODE = false;
    public static final boolean RELEASE_MODE = false;

    private static int SERVER;
    private static final int PRODUCTION = 0;
    private static final int STAGING = 1;

    public static void setServerProduction()
    {
        SERVER = Build.PRODUCTION;
    }

    public static void setServerStaging()
    {
        SERVER = Build.STAGING;
    }

    public static boolean isProduction()
    {
        return (Build.SERVER  == Build.PRODUCTION);
    }

    public static boolean isStaging()
    {
        return (Build.SERVER  == Build.STAGING);
    }
}
