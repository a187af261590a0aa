/*
 * Stores pairs as entries in an insertion-ordered set, so a duplicate is judged by key and value
 * together, never by key alone.
 */
package com.wellevel.appengine.utils;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps every value put under a key, so a key can appear many times. Entries keep the
 * order in which they were put; putting the same key and value again adds nothing.
 */
public class MultiMap<K, V> {

    /**
     * SimpleImmutableEntry.equals compares key and value, so put("a", 1) twice leaves size 1,
     * while a later put("a", 2) makes it 2.
     */
    private final LinkedHashSet<Map.Entry<K, V>> mEntries = new LinkedHashSet<Map.Entry<K, V>>();

    public void put(K key, V value) {
        mEntries.add(new AbstractMap.SimpleImmutableEntry<K, V>(key, value));
    }

    public boolean isEmpty() {
        return mEntries.isEmpty();
    }

    /**
     * @return the number of entries, counting each value of a key.
     */
    public int size() {
        return mEntries.size();
    }

    /**
     * @return one entry per value, in the order they were put.
     */
    public Set<Map.Entry<K, V>> entrySet() {
        // A read-only view, not a copy: later puts show through it.
        return Collections.unmodifiableSet(mEntries);
    }
}
