/*
 * Serializable bean holding one tab's settings: display text and icon, selection and enable flags,
 * paging values (offset, limit, count), page routing (link, pageType, pageId, pageUrl, pageTitle)
 * and extras such as the spinner item, data filter switch and red dot. Callers fill it through
 * setters and read it back through getters; each field is only stored and returned, except that
 * setType keeps just a derived special flag. Under default Java serialization, the objects held in
 * spinnerItem, filterSwitch and redDot must also be serializable, or writing the bean throws
 * NotSerializableException.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.SpinnerItem;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.io.Serializable;

/**
 * card tab information struct
 */
public class CardTabInfo implements Serializable {
    /**
     * Only the four type codes TYPE_CARD, TYPE_APP, TYPE_SUB and TYPE_ALL make setType mark the
     * tab as special; for example setType(8) sets special to true, while setType(5) sets it to
     * false.
     */
    public static final int TYPE_CARD = 2;

    public static final int TYPE_APP = 3;

    public static final int TYPE_SUB = 8;

    public static final int TYPE_ALL = 99;

    /**
     * Stays fixed so that instances serialized earlier still deserialize; changing it makes
     * reading those instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1799257821218261664L;

    private int position;

    private String title;

    private String iconUrl;

    private String description;

    private boolean special;

    private boolean selected;

    private boolean checked;

    /**
     * Stored as given by setCount; nothing here ties it to limit or offset.
     */
    private int count;

    private boolean enabled;

    private String link;

    /**
     * Backs the subtitle: it is written only by setSubtitle and read only by getSubtitle.
     */
    private String name;

    /**
     * limit and offset are stored without range checks, so negative or zero values reach callers
     * unchanged.
     */
    private int limit;

    private int offset;

    private SpinnerItem spinnerItem;

    private String tag;

    private BaseDetailResponse.DataFilterSwitch filterSwitch;

    private String extra;

    private String pageTitle;

    private String pageUrl;

    /**
     * Holds "secondarypage" until setPageType replaces it, so a bean that never has its page type
     * set still reports a page type.
     */
    private String pageType = "secondarypage";

    private String pageId;

    private StartupResponse.TabInfo.Red redDot;

    public String getPageUrl() {
        return pageUrl;
    }

    public SpinnerItem getSpinnerItem() {
        return spinnerItem;
    }

    public String getLink() {
        return link;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isSpecial() {
        return this.special;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFilterSwitch(BaseDetailResponse.DataFilterSwitch filterSwitch) {
        this.filterSwitch = filterSwitch;
    }

    public void setChecked(boolean flag) {
        this.checked = flag;
    }

    /**
     * The type code itself is not stored; only the derived special flag is kept, so isSpecial is
     * the only trace of it, and each call overwrites the result of the previous one.
     */
    public void setType(int type) {
        this.special = (type == TYPE_CARD) || type == TYPE_APP || type == TYPE_SUB || type == TYPE_ALL;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Writes the name field, which is the same field getSubtitle reads.
     */
    public void setSubtitle(String subtitle) {
        this.name = subtitle;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setRedDot(StartupResponse.TabInfo.Red redDot) {
        this.redDot = redDot;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSpinnerItem(SpinnerItem spinnerItem) {
        this.spinnerItem = spinnerItem;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public BaseDetailResponse.DataFilterSwitch getFilterSwitch() {
        return this.filterSwitch;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPosition() {
        return this.position;
    }

    public int getCount() {
        return this.count;
    }

    public String getSubtitle() {
        return this.name;
    }

    public String getPageType() {
        return pageType;
    }

    public String getPageId() {
        return pageId;
    }

    public StartupResponse.TabInfo.Red getRedDot() {
        return redDot;
    }

    public String getTag() {
        return tag;
    }

    public String getPageTitle() {
        return pageTitle;
    }
}
