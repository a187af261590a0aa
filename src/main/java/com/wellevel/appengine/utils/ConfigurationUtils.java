package com.wellevel.appengine.utils;

import com.wellevel.appengine.Wellevel;

/**
 * Utility class to store the configuration properties.
 *
 */
public final class ConfigurationUtils extends AbstractFileUtils {
    protected static ConfigurationUtils configurationUtils = null;

    /**
     * Created on first use. The method is synchronized so that concurrent first calls share one
     * instance, bound to the file wellevel-configuration.
     */
    public static synchronized ConfigurationUtils getInstance() {
        if (configurationUtils == null) {
            configurationUtils = new ConfigurationUtils();
            configurationUtils.initPreferences(Wellevel.getInstance().getContext());
        }

        return configurationUtils;
    }

    @Override
    protected String getFileName() {
        return "wellevel-configuration";
    }
}
