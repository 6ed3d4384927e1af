/*
 * Mutable record for one app entry: the constructor sets name, version, path and url, and setters
 * change those fields plus a display label and a selection flag.
 */
package com.huawei.fastapp;

public class AppEntry {

    /**
     * The fields are package-private, so code in this package can read and write them without the
     * accessors.
     */
    String name;
    /**
     * The constructor does not set this, so it stays null until setLabel is called.
     */
    String label;
    String version;
    String path;
    String url;
    /**
     * Every entry starts unselected.
     */
    boolean selected=false;

    public AppEntry(String name, String version, String path, String url) {
        this.name = name;
        this.version = version;
        this.path = path;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
