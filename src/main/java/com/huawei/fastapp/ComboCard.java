package com.huawei.fastapp;

/**
 * A combo card of the flexible layout: its name, type ("combo"), the entry it is cached under, its
 * version and the data it was built with. Built with ComboCard.Builder.
 */
public class ComboCard {
    private String name;
    private String type;
    private String entryName;
    private int version;
    private Object data;

    public static class Builder {
        private String name;
        private String type;
        private String entryName;
        private int version;
        private Object data;

        public static Builder create(String name) {
            return new Builder().setName(name);
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setEntryName(String entryName) {
            this.entryName = entryName;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setData(Object data) {
            this.data = data;
            return this;
        }

        public ComboCard build() {
            ComboCard card = new ComboCard();
            card.name = name;
            card.type = type;
            // A card cached by entry uses its name when no separate entry name was given.
            card.entryName = entryName != null ? entryName : name;
            card.version = version;
            card.data = data;
            return card;
        }
    }

    public String getEntryName() {
        return entryName;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
