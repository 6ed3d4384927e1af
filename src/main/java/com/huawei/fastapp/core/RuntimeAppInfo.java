/*
 * Holds one app's runtime description: identity, version, display data, manifest config, pages,
 * features, subpackages, flags and a list of history entries. fromBundle builds a partial instance
 * from a Bundle, and every other field is filled through setters. Collection getters return the
 * stored objects, so a caller that changes them changes this instance. features, featureConfigs
 * and subPackages are never null, because they start empty and their setters replace null with an
 * empty collection.
 */
package com.huawei.fastapp.core;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RuntimeAppInfo {

    /**
     * App Status.
     */
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_INSTALLED = 4;
    public static final int STATUS_NONE = 0;

    /**
     * Starts as an empty string rather than null, unlike the other string fields.
     */
    private String summary = "";
    private String name;
    /**
     * fromBundle fills this from the same "name" key as name. setDisplayName can change it on its
     * own afterwards.
     */
    private String displayName;
    private String path;
    private String packageName;
    private String versionName;
    private int versionCode;
    private int minPlatformVersion;
    private String type;
    private String url;
    private String icon;
    private String logo;
    private Map<String, String> metadata;
    private JSONObject config;
    /**
     * Defaults to 2 until setLevel is called.
     */
    private int level = 2;
    /**
     * Declared as ArrayList, so setTags and getTags use that concrete class.
     */
    private ArrayList<String> tags;
    /**
     * Starts as an empty map, but setPages stores its argument as given, including null. After a
     * null is stored, getPage throws.
     */
    private Map<String, JSONObject> pages = new HashMap<>();
    private Map<String, String> properties;
    private JSONArray items;

    /**
     * Service App Flags
     */
    private Set<String> flags = new HashSet<>();

    /**
     * Service app cerificate
     */
    private String certificate;

    /**
     * Engine instance priority
     */
    private int priority;

    /**
     * quickapp package size
     */
    private int size;

    /**
     *  folding state change,whether need destroy&restart or not.
     */
    private String recreateOnFolding = null;

    /**
     * Filled by addEntry in insertion order. A duplicate entry is kept twice.
     */
    private List<JSONObject> history = new ArrayList<>();

    /**
     * Names of the features the manifest declares ("features"[].name).
     */
    private Set<String> features = new HashSet<>();

    /**
     * The params of each declared feature, by feature name ("features"[].params).
     */
    private Map<String, JSONObject> featureConfigs = new HashMap<>();

    /**
     * Missing keys give null strings and 0 for ints, because those are Bundle's defaults. The
     * "name" key fills both name and displayName. A null bundle throws on the first read.
     */
    public static RuntimeAppInfo fromBundle(Bundle bundle) {

        RuntimeAppInfo RuntimeAppInfo = new RuntimeAppInfo();
        RuntimeAppInfo.setPackageName(bundle.getString("packageName"));
        RuntimeAppInfo.setName(bundle.getString("name"));
        RuntimeAppInfo.setDisplayName(bundle.getString("name"));
        RuntimeAppInfo.setVersionName(bundle.getString("versionName"));
        RuntimeAppInfo.setIcon(bundle.getString("icon"));
        RuntimeAppInfo.setVersionCode(bundle.getInt("versionCode"));
        RuntimeAppInfo.setMinPlatformVersion(bundle.getInt("minPlatformVersion"));
        RuntimeAppInfo.setCertificate(bundle.getString("certificate"));
        RuntimeAppInfo.setRecreateOnFolding(bundle.getString("recreateOnFolding"));
        return RuntimeAppInfo;

    }

    public String getVersionName() {
        return versionName;
    }

    public int getLevel() {
        return level;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }

    /**
     * Stores the given set as is, including null. Unlike setFeatures, there is no empty-set
     * fallback.
     */
    public void setFlags(Set<String> flags) {
        this.flags = flags;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPages(Map<String, JSONObject> pages) {
        this.pages = pages;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public void setRecreateOnFolding(String recreateOnFolding) {
        this.recreateOnFolding = recreateOnFolding;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Appends to the history list. getEntries returns that same list, so entries can also be added
     * through it.
     */
    public void addEntry(JSONObject entry) {
        this.history.add(entry);
    }

    /**
     * Returns the history list filled by addEntry, not a copy.
     */
    public List<JSONObject> getEntries() {
        return history;
    }

    public String getPath() {
        return path;
    }

    public JSONArray getItems() {
        return items;
    }

    public Set<String> getFlags() {
        return flags;
    }

    public String getCertificate() {
        return certificate;
    }

    public int getPriority() {
        return priority;
    }

    public int getSize() {
        return size;
    }

    public Map<String, JSONObject> getPages() {
        return pages;
    }

    /**
     * Returns null when no page has this name.
     */
    public JSONObject getPage(String name) {
        return this.pages.get(name);
    }

    public String getIcon() {
        return icon;
    }

    public String getLogo() {
        return logo;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getName() {
        return name;
    }

    public JSONObject getConfig() {
        return config;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public String getRecreateOnFolding() {
        return recreateOnFolding;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getSummary() {
        return summary;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Returns the live set of declared feature names (empty when none are declared).
     */
    public Set<String> getFeatures() {
        return features;
    }

    /**
     * A non-null set is kept as given rather than copied, so later changes by the caller show up
     * here.
     */
    public void setFeatures(Set<String> features) {
        this.features = features == null ? new HashSet<String>() : features;
    }

    /**
     * Returns the params the manifest gives the named feature, or null when it declares none.
     */
    public JSONObject getFeatureConfig(String featureName) {
        return featureConfigs.get(featureName);
    }

    /**
     * A null map becomes a new empty map, so getFeatureConfig can always look up by name.
     */
    public void setFeatureConfigs(Map<String, JSONObject> featureConfigs) {
        this.featureConfigs = featureConfigs == null ? new HashMap<String, JSONObject>() : featureConfigs;
    }

    /**
     * The manifest's subpackages: subpackage name -> its resource root ("subpackages"[].name/resource).
     */
    private Map<String, String> subPackages = new HashMap<>();

    /**
     * Returns the stored map, so changes made by the caller are visible here.
     */
    public Map<String, String> getSubPackages() {
        return subPackages;
    }

    public void setSubPackages(Map<String, String> subPackages) {
        // A null argument resets this to a new empty map, so getSubPackages never returns null.
        this.subPackages = subPackages == null ? new HashMap<String, String>() : subPackages;
    }
}
