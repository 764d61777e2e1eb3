package com.quariro.dao;

/**
 * A store of byte values by key.
 */
public interface KeyValueDao {

    /**
     * The value stored under the key, or null when there is none.
     */
    byte[] get(String key);

    /**
     * Stores the value under the key, replacing any earlier one.
     */
    void put(String key, byte[] value);
}
