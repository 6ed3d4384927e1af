/*
 * Mutable holder for an RPK's name, version, path and a progress state. The state is an int taken
 * from the four STATE_ constants, and nothing here checks that a value passed to setState is one
 * of them.
 */
package com.huawei.fastapp.app.aboutrpk;

public class AboutRpkInfo {
    public static final int STATE_IDLE = 0;

    public static final int STATE_RUNNING = 1;

    public static final int STATE_DONE = 2;

    public static final int STATE_FAILED = 3;

    private String name;

    private String version;

    private String path;

    /**
     * Starts as STATE_IDLE (0) until setState changes it.
     */
    private int state = STATE_IDLE;

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public String getPath() {
        return path;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setPath(final String path) {
        this.path = path;
    }
}
