/*
 * Holds the fields of one app entry as private properties with public getters and setters, and
 * nests two enums that pair each constant with a fixed int code. No method checks or transforms
 * its input: each setter stores the argument as given and each getter returns the stored value or
 * reference, so null strings, null lists and zero ints pass straight through.
 */
package com.huawei.fastapp.app.location.request;

import com.huawei.fastapp.SafeDetectorInfo;

import java.util.List;

public class SearchAppItem {

    private String id;
    private String appName;
    private String icon;
    private String description;
    private String url;
    private String version;
    private String extra;
    private String packageName;
    private String label;
    private String source;
    /**
     * The list passed to setTags is stored by reference, not copied, so later changes made through
     * the caller's list or through the list from getTags show up in this item.
     */
    private List<String> tags;
    private String scene;
    /**
     * The int fields level, flags, count and status read as 0 until their setters are called, so a
     * zero cannot be told apart from a value that was never set.
     */
    private int level;
    private String title;
    /**
     * Stays null until setMode is called, so code that needs its int code has to check for null
     * before calling getValue.
     */
    private DisplayMode mode;
    private int flags;
    private String ability;
    private String path;
    private int count;
    private String token;
    private int status;
    private SafeDetectorInfo safeDetector;

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getScene() {
        return scene;
    }

    public String getIcon() {
        return icon;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra() {
        return extra;
    }

    public String getToken() {
        return token;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getStatus() {
        return status;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public String getPath() {
        return path;
    }

    public String getAbility() {
        return ability;
    }

    public int getFlags() {
        return flags;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public DisplayMode getMode() {
        return mode;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMode(DisplayMode mode) {
        this.mode = mode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The app's safety rating (icon and message); null when the server sent none.
     */
    public SafeDetectorInfo getSafeDetector() {
        return safeDetector;
    }

    public void setSafeDetector(SafeDetectorInfo safeDetector) {
        this.safeDetector = safeDetector;
    }

    /**
     * Each constant carries a fixed int code, set once in the constructor and read through
     * getValue: NORMAL is 0 and DIALOG is 1.
     */
    public enum DisplayMode {
        NORMAL(0),
        DIALOG(1);

        private int value;

        DisplayMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Built like DisplayMode but with its own codes, NORMAL 0 and H5APP 1, so the same int can
     * name different constants in the two enums.
     */
    public enum LaunchType {
        NORMAL(0),
        H5APP(1);

        private int value;

        LaunchType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
