package com.huawei.fastapp;

public class PageInfo {
    /**
     * Status is 0 and name is null until the setters are called.
     */
    private int status = 0;
    private String name;

    /**
     * get status
     *
     * @return status
     */
    public int getStatus() {
        return status;
    }

    /**
     * get page name
     *
     * @return page name
     */
    public String getName() {
        return name;
    }

    /**
     * set page status
     *
     * @param status page status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * set page name
     *
     * @param name page name
     */
    public void setName(String name) {
        this.name = name;
    }
}
