package com.huawei.fastapp.api.module.request;

/**
 * A file part of a multipart form: the form name, the file's uri (the path the app gave, e.g. an
 * internal:// uri), the file name sent to the server and the content type.
 */
public class FilePart {
    private String name;

    private String uri;

    private String fileName;

    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * The file path, as the app gave it: the same value as {@link #getUri()}.
     */
    public String getFilePath() {
        return uri;
    }

    public void setFilePath(String filePath) {
        this.uri = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The content type: the same value as {@link #getType()}.
     */
    public String getContentType() {
        return type;
    }

    public void setContentType(String contentType) {
        this.type = contentType;
    }
}
