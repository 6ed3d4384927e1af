package com.huawei.fastapp.app.share.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * Helpers shared by the share platforms of the share dialog.
 */
public final class SharePlatformUtils {
    private static final String TAG = "SharePlatformUtils";

    private SharePlatformUtils() {
    }

    /**
     * The server's rpk info in the form the share handlers take: title = name (else app name),
     * description = summary (else the one-sentence intro).
     */
    public static ShareInfoResponse toResponse(RpkInfo rpkInfo) {
        if (rpkInfo == null) {
            return null;
        }
        ShareInfoResponse response = new ShareInfoResponse();
        response.setAppId(rpkInfo.getAppId());
        response.setPackageName(rpkInfo.getPackageName());
        response.setAppName(TextUtils.isEmpty(rpkInfo.getName()) ? rpkInfo.getAppName() : rpkInfo.getName());
        response.setOneSentence(TextUtils.isEmpty(rpkInfo.getSummary()) ? rpkInfo.getOneSentence()
            : rpkInfo.getSummary());
        response.setIcon(TextUtils.isEmpty(rpkInfo.getIconUrl()) ? rpkInfo.getIcon() : rpkInfo.getIconUrl());
        response.setUrl(rpkInfo.getUrl());
        response.setRpkType(rpkInfo.getRpkType());
        return response;
    }

    /**
     * The link to share: the detail page of an H5 app, else the rpk's share url (or its url).
     */
    public static String shareLink(RpkInfo rpkInfo, boolean isH5App, String detailUrl) {
        if (isH5App) {
            return detailUrl;
        }
        if (rpkInfo == null) {
            return null;
        }
        return TextUtils.isEmpty(rpkInfo.getShareUrl()) ? rpkInfo.getUrl() : rpkInfo.getShareUrl();
    }

    /**
     * The text to share: the app's name followed by the link.
     */
    public static String shareText(RpkInfo rpkInfo, boolean isH5App, String detailUrl) {
        StringBuilder text = new StringBuilder();
        if (rpkInfo != null) {
            String name = TextUtils.isEmpty(rpkInfo.getName()) ? rpkInfo.getAppName() : rpkInfo.getName();
            if (!TextUtils.isEmpty(name)) {
                text.append(name);
            }
        }
        String link = shareLink(rpkInfo, isH5App, detailUrl);
        if (!TextUtils.isEmpty(link)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(link);
        }
        return text.toString();
    }

    /**
     * Sends the text with the system share sheet, or to the one package when it is given.
     *
     * @return false when no app takes it
     */
    public static boolean sendText(Activity activity, String text, String targetPackage) {
        if (activity == null || TextUtils.isEmpty(text)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            if (TextUtils.isEmpty(targetPackage)) {
                activity.startActivity(Intent.createChooser(intent, null));
            } else {
                intent.setPackage(targetPackage);
                activity.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(TAG, "no app to share to");
            return false;
        }
    }
}
