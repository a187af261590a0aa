/*
 * Maps caching modes to the ints they are stored as; fromInteger is the reverse lookup.
 */
package com.wellevel.appengine;

/**
 * How the SDK caches cloud data. DBCT_FULL, the default, caches everything the calls return;
 * DBCT_DEMO serves the demo implementations without the cloud. The value is stored as an int in
 * ConfigurationUtils.
 */
public enum DatabaseCachingType {
    DBCT_FULL(0),
    DBCT_DEMO(1);

    private final int value;

    private DatabaseCachingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return the type with the given value, or null if no type has it.
     */
    public static DatabaseCachingType fromInteger(int value) {
        // Scans all constants in turn; an unknown value such as 2 gives null, so callers must
        // handle a missing type.
        for (DatabaseCachingType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
