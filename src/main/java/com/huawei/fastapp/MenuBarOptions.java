/*
 * Holds three settings (a name, an enabled flag and a level) behind plain getters and setters,
 * which do no checks on the values set.
 */
package com.huawei.fastapp;

import java.io.Serializable;

/**
 * A serializable settings bean. The defaults are name "default", disabled and level 0.
 */
public class MenuBarOptions implements Serializable {
    private static final long SERIAL_VERSION_ID = 7408849401004329761L;
    private String name = "default";
    private boolean enabled = false;
    private int level = 0;
    public String getName() {
        return name;
    }
    public int getLevel() {
        return level;
    }
    public boolean isEnabled() {
        return enabled;
    }
    /**
     * Accepts null, which getName then returns as is.
     */
    public void setName(String name) {
        this.name = name;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setLevel(int level) {
        this.level = level;
    }
}
