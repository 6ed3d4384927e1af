/*
 * Holds the display settings of one page, such as title, path, URL, orientation, status bar, title
 * bar, soft input, launch mode and nested sub-page configs, as a mutable bean. Callers fill it
 * through plain setters or through the ...OrDefault setters, which take a raw value and fall back
 * to a supplied default when that value is null or empty. The opacity variants also parse text to
 * float. The constructor's name argument decides whether the page counts as external, copy()
 * carries all 21 fields into a new instance, and isShowTitleBar() combines the stored flag with
 * the host check and the display mode.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;

import java.util.HashMap;
import java.util.Map;

public class PageDisplayConfig {
    private String name;

    private boolean external = false;

    private boolean showTitleBar = true;

    private String url;

    private String path;

    private String title;

    private String icon;

    private String orientation = "portrait"; //default portrait

    /**
     * Boxed so that null can mean unset, which differs from an explicit false; getImmersive hands
     * the null back unchanged.
     */
    private Boolean immersive = null; //default is null

    private Boolean animated = null; //default is null

    private String softInputMode = "adjustPan"; //default adjustPan

    private Boolean statusBarHidden = null;  //default is null

    private String statusBarMode = "auto";

    private String pageTag;

    private float statusBarOpacity = -1; //statusbar opacity

    private String launchMode; //launch mode

    private float titleBarOpacity = 1;

    /**
     * isShowTitleBar reads this value, and a value of 0 in the host app forces the title bar on.
     */
    private int displayMode = 1;

    private int level = 0;

    private String backgroundColor = null; //page background color

    /**
     * Starts as an empty map, so getSubPages returns non-null unless setSubPages was given null.
     */
    private Map<String, PageDisplayConfig> subPages = new HashMap<>();

    /**
     * A null name keeps the defaults: external stays false and the title bar stays shown.
     */
    public PageDisplayConfig() {
        this(null);

    }

    /**
     * Any non-empty name other than "fastapp" marks the page external and hides the title bar. For
     * example, "webview" gives external=true and showTitleBar=false, while null, "" or "fastapp"
     * keep false and true. The name is not stored here; only setName writes the name field.
     */
    public PageDisplayConfig(String name) {
        if (!TextUtils.isEmpty(name) && !name.equals("fastapp")) {
            this.external = true;
            this.showTitleBar = false;
        }
    }

    /**
     * The default is used when path is null or empty, and it is stored as given, even if it is
     * itself empty.
     */
    public void setPathOrDefault(String path, String defaultPath) {
        if (!TextUtils.isEmpty(path)) {
            this.setPath(path);
        } else {
            this.setPath(defaultPath);
        }
    }

    public void setTitleOrDefault(String title, String defaultTitle) {
        if (!TextUtils.isEmpty(title)) {
            this.setTitle(title);
        } else {
            this.setTitle(defaultTitle);
        }
    }

    /**
     * Parses the text with Float.valueOf. "0.8" stores 0.8f. "abc" throws NumberFormatException,
     * which is caught; the default is then stored and an error is logged. Null or "" stores the
     * default without logging. No range is enforced, so "2" stores 2.0f.
     */
    public void setTitleBarOpacityOrDefault(String opacity, float defaultOpacity) {
        if (!TextUtils.isEmpty(opacity)) {
            try {
                this.setTitleBarOpacity(Float.valueOf(opacity));
            } catch (NumberFormatException e) {
                this.setTitleBarOpacity(defaultOpacity);
                FastLogUtils.e("[parse display] parse titleBar opacity error");
            }
        } else {
            this.setTitleBarOpacity(defaultOpacity);
        }
    }

    public void setUrlOrDefault(String url, String defaultUrl) {
        if (!TextUtils.isEmpty(url)) {
            this.setUrl(url);
        } else {
            this.setUrl(defaultUrl);
        }
    }

    public void setNameOrDefault(String name, String defaultName) {
        if (!TextUtils.isEmpty(name)) {
            this.setName(name);
        } else {
            this.setName(defaultName);
        }
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Goes through setStatusBarMode, so if both mode and defaultMode are empty, the field ends up
     * as "auto" rather than empty.
     */
    public void setStatusBarModeOrDefault(String mode, String defaultMode) {
        if (!TextUtils.isEmpty(mode)) {
            this.setStatusBarMode(mode);
        } else {
            this.setStatusBarMode(defaultMode);
        }
    }

    public void setStatusBarHidden(Boolean statusBarHidden) {
        this.statusBarHidden = statusBarHidden;
    }

    /**
     * Parses the same way as the title bar variant but writes statusBarOpacity, replacing its
     * initial -1 on each call.
     */
    public void setStatusBarOpacityOrDefault(String opacity, float defaultOpacity) {
        if (!TextUtils.isEmpty(opacity)) {
            try {
                this.setStatusBarOpacity(Float.valueOf(opacity));
            } catch (NumberFormatException e) {
                this.setStatusBarOpacity(defaultOpacity);
                FastLogUtils.e("[parse display] parse statusBar opacity error");
            }
        } else {
            this.setStatusBarOpacity(defaultOpacity);
        }
    }

    public void setPageTagOrDefault(String pageTag, String defaultPageTag) {
        if (!TextUtils.isEmpty(pageTag)) {
            this.setPageTag(pageTag);
        } else {
            this.setPageTag(defaultPageTag);
        }
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }


    /**
     * Keeps the caller's map reference, so later changes to that map show through getSubPages.
     */
    public void setSubPages(Map<String, PageDisplayConfig> subPages) {
        this.subPages = subPages;
    }

    public void setStatusBarOpacity(float statusBarOpacity) {
        this.statusBarOpacity = statusBarOpacity;
    }

    /**
     * Null or empty falls back to "auto", so this setter never leaves the field empty.
     */
    public void setStatusBarMode(String statusBarMode) {
        this.statusBarMode = TextUtils.isEmpty(statusBarMode) ? "auto" : statusBarMode;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImmersive(Boolean immersive) {
        this.immersive = immersive;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Takes a primitive, so after this call animated can no longer be null, unlike immersive and
     * statusBarHidden, whose setters accept null.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * There is no second fallback here: an empty defaultSoftInputMode is stored as is, replacing
     * "adjustPan".
     */
    public void setSoftInputModeOrDefault(String softInputMode, String defaultSoftInputMode) {
        if (!TextUtils.isEmpty(softInputMode)) {
            this.softInputMode = softInputMode;
        } else {
            this.softInputMode = defaultSoftInputMode;
        }
    }

    public void setTitleBarOpacity(float titleBarOpacity) {
        this.titleBarOpacity = titleBarOpacity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSoftInputMode(String softInputMode) {
        this.softInputMode = softInputMode;
    }

    /**
     * Builds the copy with the no-arg constructor, then overwrites external and showTitleBar along
     * with the rest, so the source's values replace the constructor defaults. subPages is assigned
     * by reference, so the original and the copy share one map.
     */
    public PageDisplayConfig copy() {
        PageDisplayConfig pageConfig2 = new PageDisplayConfig();
        pageConfig2.title = this.title;
        pageConfig2.path = this.path;
        pageConfig2.url = this.url;
        pageConfig2.name = this.name;
        pageConfig2.external = this.external;
        pageConfig2.showTitleBar = this.showTitleBar;
        pageConfig2.immersive = this.immersive;
        pageConfig2.animated = this.animated;
        pageConfig2.launchMode = this.launchMode;
        pageConfig2.softInputMode = this.softInputMode;
        pageConfig2.orientation = this.orientation;
        pageConfig2.titleBarOpacity = this.titleBarOpacity;
        pageConfig2.statusBarHidden = this.statusBarHidden;
        pageConfig2.statusBarMode = this.statusBarMode;
        pageConfig2.pageTag = this.pageTag;
        pageConfig2.statusBarOpacity = this.statusBarOpacity;
        pageConfig2.displayMode = this.displayMode;
        pageConfig2.level = this.level;
        pageConfig2.backgroundColor = this.backgroundColor;
        pageConfig2.icon = this.icon;
        pageConfig2.subPages = this.subPages;
        return pageConfig2;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public Boolean getAnimated() {
        return animated;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public int getLevel() {
        return level;
    }

    public String getOrientation() {
        return orientation;
    }

    public Map<String, PageDisplayConfig> getSubPages() {
        return subPages;
    }

    public String getPageTag() {
        return pageTag;
    }

    public float getStatusBarOpacity() {
        return statusBarOpacity;
    }

    public String getStatusBarMode() {
        return this.statusBarMode;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getUrl() {
        return url;
    }

    public float getTitleBarOpacity() {
        return titleBarOpacity;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getSoftInputMode() {
        return softInputMode;
    }

    public boolean isExternal() {
        return external;
    }

    public Boolean getImmersive() {
        return immersive;
    }

    public Boolean getStatusBarHidden() {
        return statusBarHidden;
    }

    /**
     * In the host app, displayMode 0 returns true even when showTitleBar is false. For example,
     * showTitleBar=false with displayMode=0 gives true when HostUtil.isHostApp() holds and false
     * otherwise.
     */
    public boolean isShowTitleBar() {
        if(HostUtil.isHostApp()){
            return showTitleBar || displayMode == 0;
        }
        return showTitleBar;
    }
}
