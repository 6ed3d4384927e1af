/*
 * Static facade over MediaManager for looking up channel media by package name and for checking a
 * service action. MediaInfo pairs one service action with the package names listed for it.
 */
package com.huawei.appgallery.channelmanager.api;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.appgallery.channelmanager.impl.MediaManager;

import java.util.Arrays;
import java.util.List;

/**
 * 媒体渠道信息服务
 */
public abstract class IMedia {
    /**
     * 渠道来源结构
     * serviceAction 渠道服务action
     * pkgNameList 渠道服务包名集合
     */
    public static class MediaInfo {

        private final String serviceAction;

        /**
         * 渠道服务包名集合
         */
        public final List<String> pkgNameList;

        public MediaInfo(String serviceAction, String... packageName) {
            // Arrays.asList gives a fixed-size list backed by the varargs array, so add or remove
            // throws UnsupportedOperationException. With no package names the list is empty.
            pkgNameList = Arrays.asList(packageName);
            this.serviceAction = serviceAction;
        }

        public String getServiceAction() {
            return serviceAction;
        }
    }

    /**
     * 获取媒体信息
     * @param packageName 包名
     * @return 媒体信息，可能为null
     */
    @Nullable
    public static MediaInfo getMediaInfo(String packageName) {
        return MediaManager.getMediaInfo(packageName);
    }

    /**
     * 是否AppGallery的渠道服务
     * @param context Context
     * @param serviceAction 服务名
     * @return 是否AppGallery的渠道服务
     */
    public static boolean isValidManager(Context context, String serviceAction) {
        return MediaManager.isValidManager(context, serviceAction);
    }
}
