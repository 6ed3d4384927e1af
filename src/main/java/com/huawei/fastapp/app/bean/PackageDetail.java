package com.huawei.fastapp.app.bean;

/**
 * package details for applications
 *
 */

public class PackageDetail {
    /**
     * Plain holder. Strings are null and size and versionCode are 0 until their setters run.
     */
    private String filePath;

    private String checksum;

    private String title;

    private String url;

    /**
     * A long, so sizes above Integer.MAX_VALUE (about 2 GB) still fit.
     */
    private long size;

    private int versionCode;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * get title of pack
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * get file path
     *
     * @return path
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * get file size
     *
     * @return size
     */
    public long getSize() {
        return size;
    }

    /**
     * set checksum of package
     *
     * @param sum checksum
     */
    public void setChecksum(String sum) {
        // Stored as given. No format or length is checked here.
        this.checksum = sum;
    }

    /**
     * get checksum of file
     *
     * @return checksum
     */
    public String getChecksum() {
        return checksum;
    }

    /**
     * set file path
     *
     * @param filePath file path
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * set size of file
     *
     * @param size size
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * set url of file
     *
     * @param url url string
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
