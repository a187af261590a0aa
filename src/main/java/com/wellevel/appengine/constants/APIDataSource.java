/*
 * Tags a response with its origin through fixed int codes that can be stored and turned back into
 * a constant.
 */
package com.wellevel.appengine.constants;

/**
 * Where the data of a response came from: the cloud or the SDK's local cache.
 */
public enum APIDataSource {
    /**
     * The codes are given explicitly rather than taken from ordinal(), so reordering the constants
     * keeps 0 and 1.
     */
    WELLEVEL_CLOUD(0),
    SDK_CACHE(1);

    private final int value;

    private APIDataSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the source with the given value, or null if no source has it.
     */
    public static APIDataSource fromInteger(int value) {
        // Linear scan over the constants: fromInteger(1) gives SDK_CACHE, and fromInteger(2)
        // matches nothing and gives null.
        for (APIDataSource source : values()) {
            if (source.value == value) {
                return source;
            }
        }
        return null;
    }
}
