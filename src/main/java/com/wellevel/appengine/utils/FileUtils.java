/*
 * Keeps one settings store per process: the first getInstance call builds it under the class lock
 * and binds it through initPreferences to the context Wellevel holds, so Wellevel must be set up
 * before that call.
 */
package com.wellevel.appengine.utils;

import com.wellevel.appengine.Wellevel;

/**
 * Utility class for the host app's own settings, such as the remembered login and its display
 * preferences.
 */
public final class FileUtils extends AbstractFileUtils {
    protected static FileUtils fileUtils = null;

    /**
     * Created on first use and bound to the file wellevel-app-settings.
     */
    public static synchronized FileUtils getInstance() {
        if (fileUtils == null) {
            fileUtils = new FileUtils();
            fileUtils.initPreferences(Wellevel.getInstance().getContext());
        }

        return fileUtils;
    }

    @Override
    protected String getFileName() {
        return "wellevel-app-settings";
    }
}
