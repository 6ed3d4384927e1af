package com.huawei.appgallery.channelmanager.api;

import com.huawei.appgallery.channelmanager.impl.ReferrerImpl;
import com.huawei.appgallery.channelmanager.impl.storage.AppReferrerRecord;
import com.huawei.appgallery.downloadengine.api.SessionDownloadTask;

import java.util.List;

/**
 * 渠道记录服务
 */
public abstract class IReferrer {

    /**
     * 记录双开任务渠道信息
     * @param reBean 上报云侧的bean
     * @return ID
     */
    public static long insert(ReferrerBean reBean) {
        // Static facade: all members delegate to ReferrerImpl. The insert overloads differ only in
        // their input and return the ID that ReferrerImpl produces.
        return ReferrerImpl.insert(reBean);
    }

    /**
     * 记录双开任务渠道信息
     * @param task 下载任务
     * @param reBean 上报云侧的bean
     * @return ID
     */
    public static long insert(SessionDownloadTask task, ReferrerBean reBean) {
        return ReferrerImpl.insert(task, reBean);
    }

    /**
     * 记录双开任务渠道信息
     * @param referrerRecord 渠道记录
     * @return ID
     */
    public static long insert(AppReferrerRecord referrerRecord) {
        return ReferrerImpl.insert(referrerRecord);
    }

    /**
     * 获取双开任务渠道记录
     * @param pkgName 包名
     * @param channelId 渠道ID
     * @return 渠道记录
     */
    public static List<AppReferrerRecord> getAppReferrer(String pkgName, String channelId) {
        // Looks up records by both package name and channel ID.
        return ReferrerImpl.getAppReferrer(pkgName, channelId);
    }

    /**
     * 根据包名删除记录的渠道号
     * @param pkgName 包名
     */
    public static void removeAppReferrer(String pkgName) {
        // Removes by package name only, whatever the channel ID.
        ReferrerImpl.removeAppReferrer(pkgName);
    }

    /**
     * 第三方广告渠道设置
     * @param channelId 渠道ID
     * @param pkgName 包名
     */
    public static void setAppReferrer2Pps(String channelId, String pkgName) {
        // Takes the channel ID first and the package name second, the reverse of the order in
        // getAppReferrer.
        ReferrerImpl.setAppReferrer2Pps(channelId, pkgName);
    }

}
