/*
 * Immutable holder of four strings (key, value, label, category). Because the constructor is
 * private, instances are built only through the nested Builder.
 */
package com.huawei.fastapp;

public class KeyValueDescriptor {
    private final String category;
    private final String key;
    private final String label;
    private final String value;

    /**
     * Fields are copied from the builder at build time, so setters called on the builder
     * afterwards do not change descriptors already built.
     */
    private KeyValueDescriptor(Builder builder) {
        this.key = builder.key;
        this.value = builder.value;
        this.label = builder.label;
        this.category = builder.category;
    }

    public String getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    public String getKey() {
        return this.key;
    }

    public String getCategory() {
        return this.category;
    }

    /**
     * Any field left unset stays null in the built KeyValueDescriptor. The same Builder may be reused for
     * several builds.
     */
    public static class Builder {
        private String category;
        private String key;
        private String label;
        private String value;

        /**
         * Each call creates a new descriptor from the builder's current values.
         */
        public KeyValueDescriptor build() {
            return new KeyValueDescriptor(this);
        }

        /**
         * The setters return this so calls can be chained before build().
         */
        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }
    }
}
