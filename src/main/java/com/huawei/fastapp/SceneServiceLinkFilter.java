/*
 * Keeps one process-wide list of service links and uses it to drop scenes whose link is listed.
 * filterScenes builds a new list without those scenes, and containsServiceLink tests a single
 * scene against the same list.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.management.bean.SceneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景过滤器，用于过滤特定服务链接的场景
 * 使用单例模式管理过滤状态，支持添加和移除过滤条件
 *
 */
public class SceneServiceLinkFilter {
    private static volatile SceneServiceLinkFilter instance;
    /**
     * Duplicates are allowed. removeServiceLink removes only the first match, so a link added
     * twice stays filtered after one removal.
     */
    private List<String> serviceLinks;

    private SceneServiceLinkFilter() {
        serviceLinks = new ArrayList<>();
    }

    /**
     * 获取单例实例
     *
     * @return 场景过滤器实例
     */
    public static synchronized SceneServiceLinkFilter getInstance() {
        if (instance == null) {
            instance = new SceneServiceLinkFilter();
        }
        return instance;
    }

    /**
     * 添加服务链接到过滤列表
     *
     * @param serviceLink 服务链接
     */
    public void addServiceLink(String serviceLink) {
        if (serviceLink != null) {
            serviceLinks.add(serviceLink);
        }
    }

    /**
     * 清空所有过滤条件
     */
    public void clearServiceLinks() {
        serviceLinks.clear();
    }

    /**
     * 根据过滤条件过滤场景列表
     *
     * @param sceneInfoList 场景信息列表
     * @return 过滤后的场景列表，如果没有过滤条件则返回原列表
     */
    public List<SceneInfo> filterScenes(List<SceneInfo> sceneInfoList) {
        // With no links set, the caller's own list object is returned, not a copy.
        if (serviceLinks.size() == 0) {
            return sceneInfoList;
        }

        if (sceneInfoList == null) {
            return sceneInfoList;
        }

        List<SceneInfo> newSceneInfoList = new ArrayList<>();
        for (SceneInfo sceneInfo : sceneInfoList) {
            // Elements must be non-null. A scene with a null link is always kept, because a null
            // link is never added to the list.
            if (!serviceLinks.contains(sceneInfo.getServiceLink())) {
                newSceneInfoList.add(sceneInfo);
            }
        }
        return newSceneInfoList;
    }

    /**
     * 判断场景的服务链接是否在过滤列表中
     *
     * @param sceneInfo 场景信息
     * @return 如果在过滤列表中则返回true，否则返回false
     */
    public boolean containsServiceLink(SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            return false;
        }
        return serviceLinks.contains(sceneInfo.getServiceLink());
    }

    /**
     * 移除指定的服务链接
     *
     * @param serviceLink 服务链接
     */
    public void removeServiceLink(String serviceLink) {
        if (serviceLink != null) {
            serviceLinks.remove(serviceLink);
        }
    }
}
