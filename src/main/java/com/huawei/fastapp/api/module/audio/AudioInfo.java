/*
 * Plain mutable holder for one audio item's path, id, title, artist and cover, which AudioSession
 * fills from the page's package info.
 */
package com.huawei.fastapp.api.module.audio;

public class AudioInfo {
    private String path;
    private String artist;
    private String id;
    /**
     * Starts as an empty string rather than null, so getCover returns "" until setCover is called.
     */
    private String cover = "";
    private String title;

    public String getPath() {
        return path;
    }

    public String getArtist() {
        return artist;
    }

    public String getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
