/*
 * Holds one menu item: a fixed id plus icon and title resource ids that can be replaced later;
 * MenuAdapter reads the resources when binding a row and uses the id as the row id.
 */
package com.huawei.fastapp.app.ui.menu;

public class MenuEntry {
    private int iconRes;
    private int titleRes;

    private int id;

    public MenuEntry(int id, int iconRes,int titleRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setTitleRes(int stringRes) {
        this.titleRes = stringRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }
}
