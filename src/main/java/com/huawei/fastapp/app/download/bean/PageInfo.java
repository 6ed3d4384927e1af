/*
 * A mutable record of a page's url, title, path, visibility and index, filled through any of four
 * constructors or through setters. No field is checked, so every field may be null.
 */
package com.huawei.fastapp.app.download.bean;

public class PageInfo {
    private String url;
    private String title;
    /**
     * An index of -1 means it was never set. Only the (url, index) constructor and setIndex
     * replace it.
     */
    private int index = -1;

    private boolean visible;

    private String path;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }


    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public PageInfo(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PageInfo(String url, int index) {
        this.url = url;
        this.index = index;
    }

    public PageInfo(String url, boolean visible, String path) {
        this.url = url;
        this.visible = visible;
        this.path = path;
    }

    public PageInfo() {
    }
}
