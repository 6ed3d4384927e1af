/*
 * Holds four named color strings plus a separate color that defaults to "black". isAllMatching
 * reports whether the four named colors agree.
 */
package com.huawei.fastapp;

public class ThemeColors {

    private String primary;

    private String secondary;

    private String tertiary;

    private String quaternary;

    private String color = "black";

    /**
     * Returns true only when all four named colors are non-null and equal. A null in any slot
     * makes one of the equals calls false, or the primary check returns first, so no exception can
     * occur.
     */
    public boolean isAllMatching() {
        if (null == primary) {
            return false;
        }
        return primary.equals(tertiary) && tertiary.equals(secondary) && secondary.equals(quaternary);
    }

    public String getColor() {
        return color;
    }

    public String getQuaternary() {
        return quaternary;
    }

    public String getPrimary() {
        return primary;
    }

    public String getTertiary() {
        return tertiary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setQuaternary(String quaternary) {
        this.quaternary = quaternary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public void setTertiary(String tertiary) {
        this.tertiary = tertiary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }
}
