/*
 * Plain holder for an app's name, version, type, icon, priority and path. Each setter only assigns
 * its field and each getter returns it, with no checks, so unset strings read back as null.
 */
package com.huawei.fastapp.app;

public class AppMeta {

    private String name;
    private String version;
    private String type;
    private String icon;
    /**
     * Reads as 0 until setPriority is called; nothing in this class orders or compares by it.
     */
    private int priority;
    private String path;

    public void setType(final String type) {
        this.type = type;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getPriority() {
        return priority;
    }

    public String getType() {
        return type;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }
}
