package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * helper class to handle key value list
 */
public class NameValueList {
    private static final JsonObjectConverter converter = JsonSerializer.getInstance();
    private List<Entry> entries = new ArrayList<Entry>();

    /**
     * add name value pair to list
     *
     * @param name key of parameter
     * @param value value of parameter
     */
    public void add(String name, String value) {
        this.entries.add(new Entry(name, value));
    }

    /**
     * get size of name value list
     *
     * @return size of name value list
     */
    public int size() {
        return this.entries.size();
    }

    /**
     * get value by index
     *
     * @param index parameter index
     * @return value
     */
    public String getValueAt(int index) {
        // Indexes past the end give null. A negative index throws.
        if (index >= this.entries.size()) {
            return null;
        }

        return this.entries.get(index).value;
    }

    /**
     * get value by name
     *
     * @param name key of parameter
     * @return value
     */
    public String getValueByName(String name) {
        // When names repeat, the first match wins. Stored names must not be null.
        for (Entry entry : this.entries) {
            if (entry.name.equals(name)) {
                return entry.value;
            }
        }

        return null;
    }

    /**
     * convert entries to json string
     *
     * @return serialized json string
     */
    public String toJsonString() {
        // An empty list gives "" rather than "{}".
        if (this.entries.size() == 0) {
            return "";
        }

        // Names and values are escaped and written in single quotes, each pair followed by a comma.
        // For example, a=1 and b=2 give {'a':'1','b':'2',}.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (Entry entry : this.entries) {
            builder.append("'");
            builder.append(escape(entry.name));
            builder.append("':");
            builder.append("'");
            builder.append(escape(entry.value));
            builder.append("',");
        }

        builder.append("}");
        return builder.toString();
    }

    private static String escape(String text) {
        String source = String.valueOf(text);
        StringBuilder out = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            switch (c) {
                case '\\':
                    out.append("\\\\");
                    break;
                case '\'':
                    out.append("\\'");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }

    /**
     * populate value store into a structure object
     * use property copier to copy properties from one object to another
     *
     * @param target target structure object
     * @param structClass structure class
     * @param <T> type of target structure object
     * @return populated target structure object
     */
    public <T> T populate(T target, Class<?> structClass) {
        String json = this.toJsonString();
        // The values are parsed into a new structClass instance, whose properties are then copied
        // onto target. Target is changed in place and also returned.
        Object source = this.converter.getObject(json, structClass);
        PropertyCopier.copyProperties(source, target);
        return target;
    }

    private final static class Entry {
        public String name;
        public String value;

        private Entry(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
