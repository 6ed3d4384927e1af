/*
 * Reads certificate details for media resources and package files, handing the parsing to
 * CertParser. Both media methods branch on the resource kind. Normal resources are parsed from
 * their URL, and stream resources reuse their title or tag. Any other kind, or a null resource,
 * yields an empty string.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.security.cert.X509Certificate;

/**
 * 证书工具类
 *
 */

public class CertUtils {
    private static final String TAG = "CertUtils";

    /**
     * 获取证书内容
     * @param mediaResource 媒体数据
     * @return  证书内容
     */
    public static String getCertContent(MediaResource mediaResource) {
        if(mediaResource == null) {
            return "";
        }
        String result;
        if (mediaResource.isNormal()) {
            result = CertParser.getCertContent(mediaResource.getUrl());
        } else if (mediaResource.isStream()) {
            result = mediaResource.getTitle();
        } else {
            result = "";
            FastLogUtils.d(TAG, "Other cases.");
        }
        return result;
    }

    /**
     * 获取证书路径
     * @param mediaResource 媒体数据
     * @return  证书路径
     */
    public static String getCertPath(MediaResource mediaResource) {
        if(mediaResource == null) {
            return "";
        }
        String result;
        if (mediaResource.isNormal()) {
            result = CertParser.getCertPath(mediaResource.getUrl());
        } else if (mediaResource.isStream()) {
            result = mediaResource.getTag();
        } else {
            result = "";
            FastLogUtils.d(TAG, "Other cases.");
        }
        return result;
    }
    /**
     * 获取证书过期时间
     * @param rpkFile rpk文件路径
     * @return 证书过期时间，获取失败时为-1L
     */
    public static long getCertExpiryTime(String rpkFile) {
        // An empty path never reaches the parser and gives the same -1 as a failed read.
        if (TextUtils.isEmpty(rpkFile)) {
            FastLogUtils.e(TAG, "rpkFile isEmpty");
            return -1L;
        }
        X509Certificate[][] certificates = CertParser.readCertificates(rpkFile);
        long timeInMillis = -1L;
        // Each guard covers one way the read can come back empty: a null result, no outer entries,
        // or a first entry that is null or has no certificates. Any of these leaves the -1
        // sentinel.
        if (certificates != null && certificates.length > 0 && certificates[0] != null && certificates[0].length > 0) {
            X509Certificate cert = certificates[0][0];
            // Only the first certificate of the first entry is used. getNotAfter gives its expiry
            // date, which is returned as epoch milliseconds.
            timeInMillis = cert.getNotAfter().getTime();
        }
        return timeInMillis;
    }
}
