/*
 * Shares a quick app as a web-page message through the OpenSDK client, IWXAPI. The constructor
 * creates and registers the client only in the China service region and only when a share key is
 * configured. Otherwise api stays null and shareWithUrl returns at once. shareWithUrl checks its
 * inputs and picks a link from the UrlMapper by scene. It falls back to the retry url or an
 * app-market link, then sends the title, description and a compressed icon as one request.
 * onDestroy releases the client, after which sharing does nothing.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.fastapp.app.share.ShareUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.init.UrlMapper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatFriendsShareHandler extends BaseShareHandler {

    private static final String TAG = "ShareToWeChatFriendsHandler";

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static final String NEWLY_SCENE = "newly";

    public static final String OLD_SCENE = "old";

    /**
     * Size argument given to ShareUtils.compressBitmap when building the message thumbnail.
     */
    private static final int THUMB_SIZE = 30;

    /**
     * Sent as req.scene and also used to pick the link. 0 resolves a host URL for sharing to a
     * friend and 1 resolves a sandbox URL. Any other value leaves the mapped link empty, so the
     * fallback applies.
     */
    protected int scene = 0;

    private IWXAPI api;

    public WeChatFriendsShareHandler(Activity activity) {
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            FastLogUtils.e(TAG, "service county not support.");
            return;
        }
        String sWeChatAppID = QuickAppManager.getInstance().getShareKey();
        if (!TextUtils.isEmpty(sWeChatAppID)) {
            api = WXAPIFactory.createWXAPI(activity, sWeChatAppID);
            api.registerApp(sWeChatAppID);
        }
    }

    @Override
    public String getName() {
        return "weixin";
    }

    /**
     * Reports installed if the SDK says so, and otherwise falls back to a package check for
     * WECHAT_PACKAGE. So even a null api, as outside the supported region, can still yield true.
     */
    @Override
    public boolean isInstalled(Context context) {
        if (context == null) {
            return false;
        }

        boolean isInstalled;
        if (api != null) {
            isInstalled = api.isWXAppInstalled();
        } else {
            isInstalled = false;
        }

        if (!isInstalled) {
            isInstalled = AppUtils.isPackageInstalled(context, WECHAT_PACKAGE);
        }

        return isInstalled;
    }

    public void share(Activity activity, Bitmap bitmap, ShareInfoResponse responseBean) {
        shareWithUrl(activity, bitmap, responseBean, false, null);
    }

    /**
     * A retry with an empty url is rejected up front, because on retry that url is the only
     * fallback when the mapper yields no link.
     */
    public void shareWithUrl(Activity activity, Bitmap icon, ShareInfoResponse responseBean, boolean isRetry,
        String url) {
        if (api == null) {
            FastLogUtils.e(TAG, "ShareToWeChatFriendsHandler share iwxapi is null return");
            return;
        } else if (activity == null) {
            FastLogUtils.e(TAG, "ShareToWeChatFriendsHandler share activity is null return");
            return;
        } else if (icon == null) {
            FastLogUtils.e(TAG, "ShareToWeChatFriendsHandler share icon is null return");
            return;
        } else if (responseBean == null) {
            FastLogUtils.e(TAG, "ShareToWeChatFriendsHandler share responseBean is null return");
            return;
        } else if (responseBean.getTitle() == null || responseBean.getDescription() == null
                || responseBean.getPackageName() == null) {
            FastLogUtils.e(TAG, "ShareToWeChatFriendsHandler share responseBean data contains null");
            return;
        } else if (isRetry && TextUtils.isEmpty(url)) {
            FastLogUtils.e(TAG, "shared h5app failed, showDetailUrl: " + url);
            return;
        }

        try {
            String wxWebPageUrl = "";
            UrlMapper urlMapper = QuickAppManager.getInstance().getConfig().getUrlMapper();
            if (urlMapper != null) {
                if (scene == 0) {
                    // scene == 0 为分享给好友
                    wxWebPageUrl = urlMapper.resolveHostUrl(responseBean.getShareId());
                } else if (scene == 1) {
                    wxWebPageUrl = urlMapper.resolveSandboxUrl(responseBean.getShareId());
                } else {
                    FastLogUtils.e(TAG, "mScene error mScene =" + scene);
                }
            }
            // Example: the mapper gives nothing and this is not a retry, with market host H and
            // package p. The link becomes H + p + the share query string, then tracking parameters
            // tagged with getName(). An empty host aborts the share.
            if (TextUtils.isEmpty(wxWebPageUrl)) {
                if (isRetry) {
                    wxWebPageUrl = url;
                } else {
                    String appMarkerUrl = getAppMarketHost();
                    if (!TextUtils.isEmpty(appMarkerUrl)) {
                        String urlApk = appMarkerUrl + responseBean.getPackageName();
                        String urlFast = urlApk + ShareUtils.buildShareQueryString(activity, responseBean.getPackageName());
                        wxWebPageUrl = ShareUtils.appendShareTrackingParams(urlFast, getName());
                    } else {
                        FastLogUtils.e(TAG, "get appmarket host failed.");
                        return;
                    }
                }
            }
            FastLogUtils.d(TAG, "wxWebpageUrl --->" + wxWebPageUrl);

            String title = responseBean.getTitle();
            String description = responseBean.getDescription();
            byte[] thumb = ShareUtils.compressBitmap(icon, THUMB_SIZE, true);
            WXWebpageObject webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = wxWebPageUrl;
            WXMediaMessage message = new WXMediaMessage(webpageObj);
            message.title = title;
            message.description = description;
            message.thumbData = thumb;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id that tells one request
            // from another.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            req.scene = scene;
            api.sendReq(req);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "ShareToWeChatFriendsHandler iwxapi send throw");
        }
    }

    /**
     * Nulling api after detach makes later shares return early and leaves isInstalled with only
     * the package check.
     */
    @Override
    public void onDestroy() {
        if (api != null) {
            api.detach();
            api = null;
        }
    }
}
