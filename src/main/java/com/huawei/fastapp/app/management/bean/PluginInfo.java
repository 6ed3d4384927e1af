/*
 * Describes one plugin with its names, icon, texts, package and service package, type, weight,
 * page area, daily remaining count, status and install flag, and converts a subset of them into
 * Android ContentValues keyed by column names. Everything is filled through setters after the
 * empty constructor; only pluginStatus, priority, todayRemain and installed get explicit starting
 * values.
 */
package com.huawei.fastapp.app.management.bean;

import android.content.ContentValues;

public class PluginInfo {
    /**
     * Values for pluginStatus, which starts at STATUS_NONE; setPluginStatus accepts any int
     * without checking it against these three.
     */
    public final static int STATUS_NONE = 0;
    public final static int STATUS_ACTIVE = 1;
    public final static int STATUS_DISABLED = 2;

    public final static int LEVEL_LOW = 0;
    public final static int LEVEL_MID = 1;
    public final static int LEVEL_HIGH = 2;

    /**
     * 来源
     */
    public final static String SOURCE_LBS = "LBS";

    /**
     * 范围
     */
    public final static String SCOPE_ALL = "all";

    /**
     * 平台
     */
    public final static String PLATFORM_L100A = "L100A";
    public final static String PLATFORM_L100B = "L100B";

    /** 2: taken from the installed list, not from the server list */
    private int sourceType;

    private String pluginName; // 插件名称
    private String pluginIcon; // 插件icon路径
    private String pluginSlogan; // 插件的一句话slogan
    private String pluginAlias;  // 插件别名
    private String packageName; // 插件包名
    private String pluginType; // 插件类型
    private String pluginDescription; // 插件描述
    private String pluginPath; // 插件的路径

    private String servicePackageName; // 插件服务包名
    /**
     * Stored as given and written to the weight column; this class does not order plugins by it.
     */
    private int weight;
    private int priority = 0; // not stored in ContentValues
    /**
     * Kept as one string and written to support_page_area without parsing.
     */
    private String supportPageArea;
    /**
     * Starts at 0 and is written to the today_remain column, so a plugin stored before this count
     * is set records 0.
     */
    private int todayRemain = 0; // 当天的剩余次数
    private String extraInfo;
    private String pluginUrl; // 插件的url
    private int pluginStatus = STATUS_NONE; // 插件状态
    private String pluginVersion;
    private String pluginAuthor; // 插件作者
    private String serviceName; // 插件服务的城市编码, not stored in ContentValues

    /**
     * Starts false; like status, alias, path, URL, version, author, extra info and source type it
     * lives only in memory and is not part of toContentValues.
     */
    private boolean installed = false;

    /**
     * Leaves every string field null and numbers at their declared starting values; callers fill
     * the bean through setters.
     */
    public PluginInfo() {
    }

    public ContentValues toContentValues() {
        // Writes ten entries: the slogan goes under plugin_one_sentence, the description under
        // plugin_desc and the service package under service_provider_package_name, the rest under
        // names close to their fields. Null string fields are put as null values under their keys,
        // while weight and todayRemain are always numbers. Values read back from these columns
        // cannot restore the fields left out here.
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("plugin_name", pluginName);
        values.put("plugin_icon", pluginIcon);
        values.put("plugin_one_sentence", pluginSlogan);
        values.put("plugin_desc", pluginDescription);
        values.put("service_provider_package_name", servicePackageName);
        values.put("weight", weight);
        values.put("support_page_area", supportPageArea);
        values.put("plugin_type", pluginType);
        values.put("today_remain", todayRemain);
        return values;
    }

    public int getPriority() {
        return priority;
    }

    public String getPluginIcon() {
        return pluginIcon;
    }

    public String getPluginAuthor() {
        return pluginAuthor;
    }

    public String getPluginPath() {
        return pluginPath;
    }

    public String getPluginUrl() {
        return pluginUrl;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginSlogan() {
        return pluginSlogan;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPluginType() {
        return pluginType;
    }

    public String getPluginDescription() {
        return pluginDescription;
    }

    public String getPluginAlias() {
        return pluginAlias;
    }

    public String getServicePackageName() {
        return servicePackageName;
    }

    public int getPluginStatus() {
        return pluginStatus;
    }

    public String getSupportPageArea() {
        return supportPageArea;
    }

    public int getTodayRemain() {
        return todayRemain;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPluginIcon(String pluginIcon) {
        this.pluginIcon = pluginIcon;
    }

    public void setPluginAuthor(String pluginAuthor) {
        this.pluginAuthor = pluginAuthor;
    }

    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }

    public void setPluginUrl(String pluginUrl) {
        this.pluginUrl = pluginUrl;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setPluginSlogan(String pluginSlogan) {
        this.pluginSlogan = pluginSlogan;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPluginType(String pluginType) {
        this.pluginType = pluginType;
    }

    public void setPluginDescription(String pluginDescription) {
        this.pluginDescription = pluginDescription;
    }

    public void setPluginAlias(String pluginAlias) {
        this.pluginAlias = pluginAlias;
    }

    public void setServicePackageName(String servicePackageName) {
        this.servicePackageName = servicePackageName;
    }

    public void setPluginStatus(int pluginStatus) {
        this.pluginStatus = pluginStatus;
    }

    public void setSupportPageArea(String supportPageArea) {
        this.supportPageArea = supportPageArea;
    }

    public void setTodayRemain(int todayRemain) {
        this.todayRemain = todayRemain;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
