/*
 * Key-value pair of strings whose equality and hash cover both fields; null fields are allowed
 * through Objects.equals and Objects.hash.
 */
package com.huawei.fastapp;

import java.util.Objects;

public class StringPair {
    private String key;
    private String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only objects of exactly this class can compare equal, so a subclass instance never
        // equals a StringPair.
        if (o == null || StringPair.class != o.getClass() || !(o instanceof StringPair)) {
            return false;
        }
        StringPair stringPair = (StringPair) o;
        return Objects.equals(value, stringPair.value) && Objects.equals(key, stringPair.key);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal pairs produce equal hash
        // codes.
        return Objects.hash(value, key);
    }
}
