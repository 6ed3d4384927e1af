/*
 * Holds one scene's display fields and its list of services, built from a fastjson object by the
 * static parseScene factory. parseScene copies five string fields and passes each service entry to
 * SceneServiceInfo.parseService; the getters and setters are plain field accessors.
 */
package com.huawei.fastapp.app.management.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

/**
 * The details of a scene.
 */
public class SceneDetail {
    private static final String TAG = "com.huawei.fastapp.app.management.bean.j";

    private String description;

    private String logo;

    private String name;

    private String recommendWord;

    private String sceneType;

    private ArrayList<SceneServiceInfo> serviceList;

    /**
     * Returns null only for a null input; otherwise it always returns an object, with each string
     * field null when its key is absent. serviceList stays null unless "serviceList" is a present,
     * non-empty array. Entries whose parse yields null are skipped, so an array of three with one
     * failure gives a list of two, and an array where every entry fails gives an empty list rather
     * than null.
     */
    public static SceneDetail parseScene(JSONObject sceneObject) {
        if (sceneObject == null) {
            FastLogUtils.w(TAG, "sceneObject is null");
            return null;
        }
        SceneDetail scene = new SceneDetail();
        scene.setName(sceneObject.getString("name"));
        scene.setLogo(sceneObject.getString("logo"));
        scene.setRecommendWord(sceneObject.getString("recommendWord"));
        scene.setSceneType(sceneObject.getString("sceneType"));
        scene.setDescription(sceneObject.getString("description"));
        JSONArray serviceArray = sceneObject.getJSONArray("serviceList");
        if (serviceArray != null && serviceArray.size() > 0) {
            ArrayList<SceneServiceInfo> list = new ArrayList<>();
            for (int i = 0; i < serviceArray.size(); i++) {
                SceneServiceInfo serviceInfo = SceneServiceInfo.parseService(serviceArray.getJSONObject(i));
                if (serviceInfo != null) {
                    list.add(serviceInfo);
                }
            }
            scene.setServiceList(list);
        }
        return scene;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getRecommendWord() {
        return recommendWord;
    }

    public String getSceneType() {
        return sceneType;
    }

    /**
     * Can return null when the parsed JSON had no non-empty serviceList array, so callers must
     * handle null as well as an empty list.
     */
    public ArrayList<SceneServiceInfo> getServiceList() {
        return serviceList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecommendWord(String recommendWord) {
        this.recommendWord = recommendWord;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setServiceList(ArrayList<SceneServiceInfo> serviceList) {
        this.serviceList = serviceList;
    }
}
