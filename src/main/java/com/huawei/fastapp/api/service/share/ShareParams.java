/*
 * Mutable holder for one share request, filled from intent extras in
 * WEIXINShareActivity.handleShareIntent. shareType selects the message: 0 link, 1 text, 2 image, 3
 * music, 4 video. A missing extra arrives as -1 and is rejected there.
 */
package com.huawei.fastapp.api.service.share;

public class ShareParams {
    private int shareType;

    private String title;

    private String summary;

    private String targetUrl;

    /**
     * Image and media shares only check that this is non-empty; the image itself is read from the
     * activity's imagePath.
     */
    private String imageBasePath;

    /**
     * Used as the webpage URL for music and video shares, which require it to be non-empty.
     */
    private String mediaUrl;

    public ShareParams(int shareType, String title, String summary, String targetUrl, String imageBasePath,
        String mediaUrl) {
        this.shareType = shareType;
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.imageBasePath = imageBasePath;
        this.mediaUrl = mediaUrl;
    }

    public String getImageBasePath() {
        return imageBasePath;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public String getSummary() {
        return summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setImageBasePath(String imageBasePath) {
        this.imageBasePath = imageBasePath;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
