package com.huawei.fastapp.app.bi;

/**
 * 上报数据项
 */
public class OperationItem {
    /**
     * Plain mutable holder. No field is validated, and any can be replaced after construction.
     */
    private String id;

    private int status;

    private int level;

    private String title;

    private String url;

    /**
     * Constructor of OperationItem
     *
     * @param Id the item id
     * @param status the item status
     * @param level the item level
     * @param title the item title
     * @param url the item url
     */
    public OperationItem(String Id,int status, int level, String title, String url) {
        // Argument order is id, status, level, title, url. Status and level are both int, so
        // swapping them still compiles.
        this.id = Id;
        this.status = status;
        this.level = level;
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    public String getId() {
        return id;
    }


    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLevel(int level) {this.level = level;}

    public void setId(String id) {this.id = id;}

    public void setUrl(String url) {this.url = url;}

    public void setStatus(int status) {this.status = status;}

}
