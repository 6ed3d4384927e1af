/*
 * Holds one search entry: a type code, a name and a label, all of which can change after
 * construction.
 */
package com.huawei.fastapp.app.searchhistory;

public class SearchItem {

    private int type;

    private String name;

    /**
     * The no-argument constructor sets type 0, which matches none of these constants.
     */
    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;

    private String label;

    public SearchItem(int type, String name, String label) {
        this.type = type;
        this.name = name;
        this.label = label;
    }

    /**
     * Package-private, so only code in this package can change the type.
     */
    void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return this.label;
    }

    public int getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SearchItem() {
        this(0, null, null);
    }
}
