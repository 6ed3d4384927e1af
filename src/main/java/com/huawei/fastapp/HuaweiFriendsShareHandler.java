/*
 * Shares an app to a friends-sharing screen: shareInternal checks its inputs, builds the share
 * link, compresses the images and launches the share activity with them. A mapped short URL is
 * used as the link when the URL mapper yields one. Otherwise, non-H5 apps get a link built from
 * the market host, app id, query string and tracking parameters, while H5 apps keep the given
 * detail URL. Any failed check or exception only logs and returns, so callers get no result.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.fastapp.app.share.HWSnsShareActivity;
import com.huawei.fastapp.app.share.ShareUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.init.UrlMapper;

public class HuaweiFriendsShareHandler extends BaseShareHandler {
    /**
     * log tag
     */
    private static final String TAG = "ShareToHuaWeiFriendsHandler";

    /**
     * compression setting for icon and bigPicture
     */
    private static final int ICON_QUALITY = 30;

    /**
     * compression setting for thumbnail
     */
    private static final int THUMB_QUALITY = 4;

    public HuaweiFriendsShareHandler(Activity mActivity) {
    }

    /**
     * Passed as the id type when tracking parameters are appended to the share link.
     */
    @Override
    public String getIdType() {
        return "hwid";
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    /**
     * Shares as a non-H5 app with no detail URL, so bigPicture must be non-null.
     */
    public void share(Activity activity, Bitmap icon, Bitmap bigPicture, ShareInfoResponse responseBean) {
        shareInternal(activity, icon, bigPicture, responseBean, false, null);
    }

    /**
     * share app
     *
     * @param activity activity
     * @param icon icon bitmap
     * @param bigPicture bigPicture bitmap
     * @param responseBean responseBean
     * @param isH5App is h5 app
     * @param showDetailUrl show detail url
     */
    public void shareInternal(Activity activity, Bitmap icon, Bitmap bigPicture, ShareInfoResponse responseBean,
        boolean isH5App, String showDetailUrl) {

        // Checks run in order, and only the first failing one is logged. An empty hint means every
        // check passed.
        String failHint = "";
        if (activity == null) {
            failHint = "share activity is null return";
        } else if (icon == null) {
            failHint = "share icon is null return";
        } else if (!isH5App && bigPicture == null) {
            // h5 app icon and bigPicture is same, if icon is null, bigPicture is maybe null
            failHint = "share bigPicture is null return";
        } else if (responseBean == null) {
            failHint = "share responseBean is null return";
        } else if (responseBean.getTitle() == null || responseBean.getDescription() == null
            || responseBean.getAppId() == null || responseBean.getAppName() == null) {
            failHint = "share responseBean data contains null";
        } else if (isH5App && TextUtils.isEmpty(showDetailUrl)) {
            failHint = "shared h5app failed, showDetailUrl: " + showDetailUrl;
        }
        if (!TextUtils.isEmpty(failHint)) {
            FastLogUtils.e(TAG, failHint);
            return;
        }

        try {
            String shareInfoText = showDetailUrl;
            String appDetailUrl = getAppMarketHost();
            // The market host is required even for H5 apps, although their link does not use it.
            if (TextUtils.isEmpty(appDetailUrl)) {
                FastLogUtils.e(TAG, "get appmarket host failed.");
                return;
            }
            String shortUrl = "";
            // use the mapped url if there is one
            UrlMapper urlMapper = QuickAppManager.getInstance().getConfig().getUrlMapper();
            if (urlMapper != null) {
                // The mapper is queried by app name. A null or empty result falls through to the
                // built link.
                shortUrl = urlMapper.resolveCdnUrl(responseBean.getAppName());
            }
            if (TextUtils.isEmpty(shortUrl)) {
                if (!isH5App) {
                    // for lightApp: detail url start with host, and then add queryString
                    shareInfoText = appDetailUrl + responseBean.getAppId()
                        + ShareUtils.buildShareQueryString(activity, responseBean.getAppId());

                    shareInfoText = ShareUtils.appendShareTrackingParams(shareInfoText, getIdType());
                }
            } else {
                shareInfoText = shortUrl;
            }
            FastLogUtils.d(TAG, "share url --->" + shareInfoText);
            String shareAppName = responseBean.getAppName();

            // A mutable ARGB_8888 copy of the icon is compressed for the thumbnail, and the
            // original icon gives the full icon bytes. Both calls pass true as the third argument,
            // while bigPicture passes whether the first image URL is a PNG path.
            Bitmap newIcon = icon.copy(Bitmap.Config.ARGB_8888, true);
            byte[] iconBytes = ShareUtils.compressBitmap(icon, ICON_QUALITY, true);
            byte[] thumbBytes = ShareUtils.compressBitmap(newIcon, THUMB_QUALITY, true);

            boolean isPngPath = ShareUtils.isPngPath(ShareUtils.findFirstImageUrl(responseBean.getImageUrls()));
            // icon equals bigPicture, means it is h5app
            boolean isH5AppShare = icon.equals(bigPicture) || isH5App;
            byte[] bigPictureBytes = null;
            if (!icon.equals(bigPicture) && bigPicture != null) {
                bigPictureBytes = ShareUtils.compressBitmap(bigPicture, ICON_QUALITY, isPngPath);
            }
            HWSnsShareActivity.startShareWithFlags(activity, responseBean.getTitle(), responseBean.getDescription(),
                shareInfoText, shareAppName, iconBytes, thumbBytes, bigPictureBytes, isH5AppShare);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "share  HWSnsShareActivity.startSelf throw + e.toString()");
        }
    }

    @Override
    public void onDestroy() {

    }
}
