/*
 * Carries the outcome of one operation on a named item: source and target paths, download address,
 * package name, an integer status, a message and error detail. Every field can be read and
 * replaced after construction.
 */
package com.huawei.fastapp;

public class ResultBean {
    /**
     * Success result status
     */
    public static final String RESULT_SUCCESS = "success";

    /**
     * Failure result status
     */
    public static final String RESULT_FAIL = "fail";

    private String name;

    private String sourcePath;

    private String targetPath;

    private String downloadUrl;

    private String packageName;

    private String errorDetail;

    /**
     * Stored as an int, separate from the RESULT_SUCCESS and RESULT_FAIL strings.
     */
    private int status;

    private String message;

    /**
     * Parameters run name, sourcePath, targetPath, downloadUrl, message, packageName, status,
     * errorDetail. So message comes before packageName, unlike the field order, and positional
     * callers must follow this order.
     */
    public ResultBean(String name, String sourcePath, String targetPath, String downloadUrl, String message, String packageName, int status,
                      String errorDetail) {
        this.name = name;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
        this.status = status;
        this.errorDetail = errorDetail;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getErrorDetail() {
        return this.errorDetail;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getName() {
        return this.name;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
}
