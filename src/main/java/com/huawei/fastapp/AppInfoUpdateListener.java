package com.huawei.fastapp;

import com.huawei.fastapp.api.permission.PermissionInfo;

import java.util.List;
import java.util.Map;

/**
 * 状态回调
 *
 *
 */
public interface AppInfoUpdateListener {
    /**
     * @param permissions 权限信息
     * @param ext         扩展信息
     */
    void onPermissions(List<PermissionInfo> permissions, Map<String, String> ext);

    /**
     * 进度
     *
     * @param sofar 已下载的
     * @param total 总大小
     */
    void onProgress(long sofar, long total);
}
