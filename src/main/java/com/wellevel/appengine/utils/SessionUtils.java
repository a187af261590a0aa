/*
 * Holds the single session store for the process, built lazily under the class lock and bound to
 * Wellevel's context, so Wellevel must be set up first. Its behaviour comes from
 * AbstractFileUtils, and only the file name differs from FileUtils.
 */
package com.wellevel.appengine.utils;

import com.wellevel.appengine.Wellevel;

/**
 * Utility class to store the session of the logged-in user: security tokens, user and app ids and
 * per-device state. Error 106 (invalid token) clears it.
 */
public final class SessionUtils extends AbstractFileUtils {
    protected static SessionUtils sessionUtils = null;

    /**
     * Created on first use and bound to the file wellevel-session.
     */
    public static synchronized SessionUtils getInstance() {
        if (sessionUtils == null) {
            sessionUtils = new SessionUtils();
            sessionUtils.initPreferences(Wellevel.getInstance().getContext());
        }

        return sessionUtils;
    }

    @Override
    protected String getFileName() {
        return "wellevel-session";
    }
}
