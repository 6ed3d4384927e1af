/*
 * Mutable holder for one app's descriptive and paging fields, written and read only through plain
 * getters and setters with no validation. No field is required; any string or object field reads
 * null until its setter runs. Two nested enums map their constants to fixed integer codes.
 */
package com.huawei.fastapp;

import java.util.List;

public class AppInfoParams {
    private String category;

    /**
     * count, level, pageSize and type all start at 0 until set.
     */
    private int count;

    private String description;

    private String icon;

    /**
     * setIds stores the caller's list object itself, so later changes to that list show through
     * getIds.
     */
    private List<String> ids;

    /**
     * Held as the given reference; nothing here copies or checks it.
     */
    private SafeDetectorInfo extra;

    private String label;

    private int level;

    private String locale;

    private String name;

    private int pageSize;

    private String packageName;

    private String refer;

    private String sign;

    /**
     * Starts at -1 rather than 0, so a status that was never set can be told apart from a set
     * value of 0.
     */
    private int status = -1;

    private String source;

    private String subtitle;

    private String tag;

    private String title;

    private String url;

    private String downloadUrl;

    private String version;

    /**
     * Kept as a primitive, so it reads false until set; the Boolean setter and getter convert at
     * the boundary.
     */
    private boolean visible;

    private int type;

    public void setCategory(String paramString) {
        this.category = paramString;
    }

    public void setLevel(int paramInt) {
        this.level = paramInt;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException and leaves the field
     * unchanged.
     */
    public void setVisible(Boolean paramBoolean) {
        this.visible = paramBoolean.booleanValue();
    }

    public void setTag(String paramString) {
        this.tag = paramString;
    }

    public void setStatus(int paramInt) {
        this.status = paramInt;
    }

    public void setLabel(String paramString) {
        this.label = paramString;
    }

    public void setSign(String paramString) {
        this.sign = paramString;
    }

    public void setRefer(String paramString) {
        this.refer = paramString;
    }

    public void setPageSize(int paramInt) {
        this.pageSize = paramInt;
    }

    public void setVersion(String paramString) {
        this.version = paramString;
    }

    public void setDescription(String paramString) {
        this.description = paramString;
    }

    public void setCount(int paramInt) {
        this.count = paramInt;
    }

    public void setExtra(SafeDetectorInfo paramExtra) {
        this.extra = paramExtra;
    }

    public void setIds(List<String> paramIds) {
        this.ids = paramIds;
    }

    public void setSubtitle(String paramString) {
        this.subtitle = paramString;
    }

    public void setLocale(String paramString) {
        this.locale = paramString;
    }

    public void setSource(String paramString) {
        this.source = paramString;
    }

    public void setName(String paramString) {
        this.name = paramString;
    }

    public void setIcon(String paramString) {
        this.icon = paramString;
    }

    public void setUrl(String paramString) {
        this.url = paramString;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getType() {
        return this.type;
    }

    public String getCategory() {
        return this.category;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Always returns a non-null Boolean boxed from the primitive field.
     */
    public Boolean getVisible() {
        return Boolean.valueOf(this.visible);
    }

    public String getTag() {
        return this.tag;
    }

    public int getStatus() {
        return this.status;
    }

    public String getLabel() {
        return this.label;
    }

    public String getSign() {
        return this.sign;
    }

    public String getRefer() {
        return this.refer;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public String getVersion() {
        return this.version;
    }

    public String getDescription() {
        return this.description;
    }

    public int getCount() {
        return this.count;
    }

    public SafeDetectorInfo getExtra() {
        return this.extra;
    }

    public List<String> getIds() {
        return this.ids;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getLocale() {
        return this.locale;
    }

    public String getSource() {
        return this.source;
    }

    public String getName() {
        return this.name;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getUrl() {
        return this.url;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String paramString) {
        this.downloadUrl = paramString;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    public void setPackageName(String paramString) {
        this.packageName = paramString;
    }

    public void setType(int paramInt) {
        this.type = paramInt;
    }

    /**
     * Each constant carries its code explicitly through the constructor, so reordering the
     * constants does not change getCode: NORMAL returns 0 and H5APP returns 1.
     */
    public enum OpenType {
        NORMAL(0),
        H5APP(1);

        private int code;

        OpenType(int param1Int1) {
            this.code = param1Int1;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * Same pattern as OpenType: NORMAL returns 0 and DIALOG returns 1 from getCode, independent of
     * declaration order.
     */
    public enum ShowType {
        NORMAL(0),
        DIALOG(1);

        private int code;

        ShowType(int param1Int1) {
            this.code = param1Int1;
        }

        public int getCode() {
            return this.code;
        }
    }
}
