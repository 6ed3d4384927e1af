/*
 * Turns scene details into flat SceneInfo rows for one consumer package. getSceneInfos splits a
 * comma-separated provider list, keeps only the services those providers host through
 * filterScenesByProvider, then expands each remaining service into one row with buildSceneInfos.
 * getPackageCategory is a separate lookup over plugin info.
 */
package com.huawei.fastapp.app.plugin;

import android.text.TextUtils;

import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.bean.SceneDetail;
import com.huawei.fastapp.app.management.bean.SceneServiceInfo;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SceneHelper {

    private static final String TAG = "SceneHelper";

    /*
    按服务提供方包名过滤场景中的服务
     */
    public List<SceneDetail> filterScenesByProvider(List<String> pkgNameList, List<SceneDetail> sceneInfoList) {
        // An empty provider list gives an empty result, while a null or empty scene list is
        // returned unchanged, so the result can be null.
        if (CollectionUtils.isNullOrEmpty(pkgNameList)) {
            return new ArrayList<>();
        }
        if (CollectionUtils.isNullOrEmpty(sceneInfoList)) {
            return sceneInfoList;
        }

        List<SceneDetail> rediretSceneInfos = new ArrayList<>();
        List<SceneServiceInfo> sceneServices;
        // Example: with providers [a], a scene whose services are hosted by a and b is kept with
        // only its a service, and a scene hosted only by b is dropped.
        for (SceneDetail sceneInfo : sceneInfoList) {
            sceneServices = sceneInfo.getServiceList();
            if (CollectionUtils.isNullOrEmpty(sceneServices)) {
                continue;
            }
            ArrayList<SceneServiceInfo> serviceInfos = new ArrayList<>();
            for (SceneServiceInfo serviceInfo : sceneServices) {
                if (pkgNameList.contains(serviceInfo.getHost())) {
                    serviceInfos.add(serviceInfo);
                } else {
                    FastLogUtils.d(TAG, "getRegisteredScene:serviceProviderPackageName:"
                            + pkgNameList + " not contains:" + serviceInfo.getHost());
                }
            }
            if (!serviceInfos.isEmpty()) {
                // This modifies the caller's SceneDetail in place, replacing its service list with
                // the matching services only. Scenes left with no matching service are dropped
                // from the result.
                sceneInfo.setServiceList(serviceInfos);
                rediretSceneInfos.add(sceneInfo);
            }
        }
        return rediretSceneInfos;
    }

    /**
     * Emits one SceneInfo per service and copies the scene's name, logo, recommend word and
     * description into each row. Null scenes and scenes without services produce no rows.
     */
    public List<SceneInfo> buildSceneInfos(String dpPackageName, List<SceneDetail> sceneInfoList) {
        if (sceneInfoList == null || sceneInfoList.isEmpty()) {
            return new ArrayList<>();
        }
        List<SceneInfo> infos = new ArrayList<>();
        List<SceneDetail> sceneInfo2List = sceneInfoList;
        SceneDetail sceneInfo2;
        SceneInfo sceneInfo;
        SceneServiceInfo serviceInfo2;
        ArrayList<SceneServiceInfo> serVices;
        for (int i = 0; i < sceneInfo2List.size(); i++) {
            sceneInfo2 = sceneInfo2List.get(i);
            if (sceneInfo2 == null) {
                continue;
            }
            serVices = sceneInfo2.getServiceList();
            if (serVices != null && !serVices.isEmpty()) {
                for (int i1 = 0; i1 < serVices.size(); i1++) {
                    serviceInfo2 = serVices.get(i1);
                    sceneInfo = new SceneInfo();
                    sceneInfo.setServiceLink(serviceInfo2.getLink());
                    sceneInfo.setDpPackageName(dpPackageName);
                    sceneInfo.setDpRecommend(sceneInfo2.getRecommendWord());
                    sceneInfo.setDescription(sceneInfo2.getDescription());
                    sceneInfo.setDpSceneName(sceneInfo2.getName());
                    sceneInfo.setDpSceneLogo(sceneInfo2.getLogo());
                    sceneInfo.setSpPackageName(serviceInfo2.getHost());
                    sceneInfo.setSpCardId(serviceInfo2.getPath());
                    sceneInfo.setSpContentId(serviceInfo2.getQuery());
                    // Flags the last row of each scene: a scene with three services gives three
                    // rows, and only the third is flagged.
                    sceneInfo.setSceneLastService(i1 == serVices.size() - 1);
                    infos.add(sceneInfo);
                }
            }
        }
        return infos;
    }

    /**
     * Providers are split on commas without trimming, so "a, b" yields "a" and " b", and services
     * hosted by "b" do not match.
     */
    public List<SceneInfo> getSceneInfos(String dpPackageName, List<SceneDetail> sceneInfoList, String serviceProviderPackageName) {
        if (TextUtils.isEmpty(serviceProviderPackageName)) {
            return new ArrayList<>();
        }

        List<SceneDetail> sceneInfo2s = filterScenesByProvider(Arrays.asList(serviceProviderPackageName.split(",")),
                sceneInfoList);
        return buildSceneInfos(dpPackageName, sceneInfo2s);
    }

    /**
     * Returns the service package name of the first PluginInfo whose package equals pkgName, or an
     * empty string when none matches or either input is empty.
     */
    public String getPackageCategory(String pkgName, List<PluginInfo> pluginInfoList) {
        if (pluginInfoList == null || pluginInfoList.isEmpty()) {
            return "";
        }
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }
        for (PluginInfo rpkInfo : pluginInfoList) {
            if (pkgName.equals(rpkInfo.getPackageName())) {
                return rpkInfo.getServicePackageName();
            }
        }
        return "";
    }

}
