/*
 * Plain serializable holder for a name, a value, a list of string items and a long timestamp,
 * exposed only through getters and setters.
 */
package com.huawei.fastapp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BundleInfo implements Serializable {
    private static final long serialVersionUID = 6321099514219022763L;

    private String name;
    private String value;
    /**
     * Starts as an empty list, so getItems returns non-null until setItems stores another list or
     * null; the list itself is returned and stored, not copied.
     */
    private List<String> items = new ArrayList<>();
    private long timestamp;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public List<String> getItems() {
        return items;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
