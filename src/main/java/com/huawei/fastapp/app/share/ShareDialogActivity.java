/*
 * Shows a bottom sheet of share targets for one app, fetches that app's share info and icon, and
 * passes them to one of five platform share helpers before finishing. onCreate checks the intent
 * extras, creates the helpers and builds the sheet, then starts loadShareInfo. PWA info comes from
 * a local database; other apps' info comes from a network request followed by an icon download. A
 * tap records shareAction and shows the loading dialog. If shareInfo or appIconBitmap is not
 * ready, the share method returns, and dispatchPendingShare (after info) or resumeShareAction
 * (after icon) calls it again. dataState, iconLoadFailed and the sheet's visibility decide whether
 * a failure finishes at once or waits for the next tap.
 */
package com.huawei.fastapp.app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.bi.BIFactory;
import com.huawei.fastapp.app.bi.ShareBIManager;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.PwaAppDbLogic;
import com.huawei.fastapp.PwaShortcutInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.app.share.bean.ShareBean;
import com.huawei.fastapp.app.share.platform.friends.H5Share;
import com.huawei.fastapp.app.share.platform.weibo.WeiboShare;
import com.huawei.fastapp.app.share.platform.more.HuaweiFriendsShare;
import com.huawei.fastapp.app.share.platform.wechat.WeChatFriendsShare;
import com.huawei.fastapp.app.share.platform.wechat.WeChatMomentsShare;
import com.huawei.fastapp.app.request.RpkInfoRequest;
import com.huawei.fastapp.app.share.view.ShareBottomSheet;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.app.util.NetworkUtils;
import com.huawei.fastapp.app.util.StatusBarUtil;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.dialog.DialogHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.taobao.weex.WXEnvironment;

import java.io.File;
import java.io.Serializable;

/**
 * 应用分享弹出框
 */
public class ShareDialogActivity extends BaseFastAppActivity {
    private static final String TAG = "ShareDialogActivity";
    /** 分享数据info */
    private RpkInfo shareInfo;
    /**
     * Deserialized from INTENT_SHARE_BEAN in onCreate; supplies the package name to load and the
     * source for the BI report.
     */
    private ShareBean shareBean;
    /**
     * Built lazily by showLoadingDialog and reused; set to null in onDestroy, so every use goes
     * through a null check.
     */
    private AlertDialog loadingDialog;
    /** 标识分享内容,为true:分享H5应用 */
    private boolean isH5App;
    /** 标识分享内容,为true:分享Pwa应用 */
    private boolean isPwaApp;
    /** 详情页url */
    private String detailUrl;
    /** 调用分享的动作 */
    private int shareAction = INVALID_TYPE;
    /** 保存最后一个分享的动作 */
    private int lastShareType = UNSET_TYPE;

    /**
     * Stays normal until a share-info load fails. failed leads to the upgrade_error toast and
     * noData to the fastapp_app_invalid toast, in both finishIfDataFailed and handleLoadFailure.
     */
    private enum DataState {
        normal, failed, noData,
    }

    private DataState dataState = DataState.normal;

    /** 应用图标下载失败 */
    private boolean iconLoadFailed = false;
    /**
     * Its visibility acts as a flag: while it is VISIBLE the user has not picked a target yet, so
     * load failures do not finish the activity. The error then surfaces on the next tap through
     * finishIfDataFailed or finishIfIconLoadFailed.
     */
    private ShareBottomSheet shareBottomSheet;
    /**
     * Both sentinels are -1. lastShareType is set only by the Huawei friends, Weibo and the two
     * WeChat shares, and is read by finishIfInvalidState.
     */
    private static final int INVALID_TYPE = -1;
    private static final int UNSET_TYPE = -1;

    // 华为魔韵分享
    private static final int TYPE_HUAWEI_FRIENDS = 1;

    // 微信朋友圈分享
    private static final int TYPE_WECHAT_MOMENTS = 2;

    // 微信好友分享
    private static final int TYPE_WECHAT_FRIENDS = 3;

    // 微博分享
    private static final int TYPE_WEIBO = 4;

    // 更多分享
    private static final int TYPE_MORE = 5;

    /** 需从本地数据库获取图标的图标文件哈希值 */
    private static final String LOCAL_ICON_HASH =
        "197de2f6c8b4bd9026154ed294ae541df3a311e872c3f46c5b071fb3c216";

    /**
     * Checked, like LOCAL_ICON_HASH, against the hash of the downloaded icon file in
     * preloadAppIcon.
     */
    private static final String LOCAL_ICON_HASH_ALT =
        "81d1d29029a7f41ff4b27a08aba80e1b747d55d14e4cd8f96a2d543e1818a45";

    /** Intent参数key */
    public static final String INTENT_SHARE_BEAN = "intent_share_bean";
    /**
     * Read in onCreate and written only by the static start methods below, so the keys must stay
     * in sync between the two sides.
     */
    public static final String INTENT_FLAG_H5APP = "intent_flag_h5app";
    public static final String INTENT_DETAIL_URL = "intent_detail_url";
    public static final String INTENT_FLAG_PWAAPP = "intent_flag_pwaapp";

    /** pwa应用 */
    public static final int ECO_TYPE_PWA = 2;
    /** h5应用 */
    public static final int ECO_TYPE_H5 = 1;

    /** 五种分享操作*/
    private HuaweiFriendsShare huaweiFriendsShare;
    private WeChatFriendsShare wechatFriendsShare;
    private WeChatMomentsShare wechatMomentsShare;
    private WeiboShare weiboShare;
    /**
     * Used by shareWithBitmaps, which is reached from shareToHuaweiFriends; huaweiFriendsShare is
     * used by shareMore instead.
     */
    private H5Share h5Share;

    /**
     * 应用图标
     */
    private Bitmap appIconBitmap;
    /**
     * 华为魔韵分享使用的图片
     */
    private Bitmap shareBitmap;

    /**
     * Returns true after showing a toast and finishing, so callers must return at once; otherwise
     * the icon-dependent share would go on without an icon.
     */
    private boolean finishIfIconLoadFailed() {
        if (iconLoadFailed) {
            Toast.makeText(this, R.string.upgrade_error, Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }
        return false;
    }

    /**
     * Same contract as finishIfIconLoadFailed, but for the share-info load. normal falls through
     * with false, so a load still in progress is not treated as a failure.
     */
    private boolean finishIfDataFailed() {
        if (dataState == DataState.failed) {
            Toast.makeText(this, R.string.upgrade_error, Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }
        if (dataState == DataState.noData) {
            Toast.makeText(this, R.string.fastapp_app_invalid, Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }
        return false;
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When offline, the toast shows and the sheet stays visible, so the user can try
            // again.
            if (!NetworkUtils.isNetworkConnected(ShareDialogActivity.this)) {
                Toast.makeText(ShareDialogActivity.this, R.string.fastapp_net_connect_error,
                    Toast.LENGTH_SHORT).show();
                return;
            }

            switch (view.getId()) {
                case R.id.llShareToWeChatFriends:
                    // 分享到微信好友
                    shareToWeChatFriends();
                    break;
                case R.id.llShareToWeChatMoments:
                    // 分享到微信朋友圈
                    shareToWeChatMoments();
                    break;
                case R.id.llShareToSinaWeiBo:
                    // 分享到新浪微博
                    shareToWeibo();
                    break;
                case R.id.llShareToHwFriends:
                    // 分享到华为魔韵
                    shareToHuaweiFriends();
                    break;
                case R.id.llShareMore:
                    shareMore();
                    break;
                default:
                    break;
            }
            // Hiding the sheet after dispatch tells handleLoadFailure and finishIfInvalidState
            // that a target was chosen, so later async failures finish the activity instead of
            // waiting.
            shareBottomSheet.setVisibility(View.GONE);
        }
    };

    /**
     * Used where a share cannot go on, such as a missing share image, a failed image download or a
     * Weibo error. It also closes the loading dialog that the share method opened.
     */
    private void showErrorAndFinish() {
        Toast.makeText(this, R.string.upgrade_error, Toast.LENGTH_SHORT).show();
        dismissLoadingDialog();
        finish();
    }

    /**
     * Null-safe because the dialog may never have been created, or may have been cleared in
     * onDestroy.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs once appIconBitmap is built and replays the target that returned early while waiting
     * for it. shareMore does not wait on the icon, so TYPE_MORE and INVALID_TYPE fall to default.
     */
    private void resumeShareAction() {
        switch (shareAction) {
            case TYPE_HUAWEI_FRIENDS:
                shareToHuaweiFriends();
                break;
            case TYPE_WECHAT_MOMENTS:
                shareToWeChatMoments();
                break;
            case TYPE_WECHAT_FRIENDS:
                shareToWeChatFriends();
                break;
            case TYPE_WEIBO:
                shareToWeibo();
                break;
            default:
                break;
        }
    }
    /**
     * Called from the network callbacks after dataState has been set. shareInfo is cleared so no
     * share method uses a partial result. If the sheet is still showing, the error waits for the
     * next tap. Otherwise the loading dialog closes and the toast matches dataState: for example,
     * errCode 1 gives noData and fastapp_app_invalid.
     */
    private void handleLoadFailure() {
        if (!isActivityAlive()) {
            return;
        }
        shareInfo = null;
        if (shareBottomSheet.getVisibility() == View.VISIBLE) {
            return;
        }
        dismissLoadingDialog();
        if (dataState == DataState.noData) {
            Toast.makeText(this, R.string.fastapp_app_invalid, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.upgrade_error, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Runs right after shareInfo is ready and replays whatever target was recorded, including
     * TYPE_MORE. With INVALID_TYPE (nothing tapped yet) it does nothing. Icon-dependent targets
     * whose icon is still loading return early here and are replayed by resumeShareAction.
     */
    private void dispatchPendingShare() {
        FastAppLog.debug(TAG, "handleLoadCallBack--->" + shareAction);
        switch (shareAction) {
            case TYPE_HUAWEI_FRIENDS:
                shareToHuaweiFriends();
                break;
            case TYPE_WECHAT_MOMENTS:
                shareToWeChatMoments();
                break;
            case TYPE_WECHAT_FRIENDS:
                shareToWeChatFriends();
                break;
            case TYPE_WEIBO:
                shareToWeibo();
                break;
            case TYPE_MORE:
                shareMore();
                break;
            default:
                break;
        }
    }

    /**
     * When isChinaCountry is false, shareAction is preset to TYPE_MORE, so the first
     * dispatchPendingShare goes straight to shareMore without a tap. This must run before
     * initShareSheet, which asks wechatFriendsShare and weiboShare whether their apps are
     * installed.
     */
    private void initShareHelpers() {
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            shareAction = TYPE_MORE;
        }

        // 初始化
        wechatFriendsShare = new WeChatFriendsShare(this);
        wechatMomentsShare = new WeChatMomentsShare(this);
        weiboShare = new WeiboShare(this);
        h5Share = new H5Share(this);
        huaweiFriendsShare = new HuaweiFriendsShare();
    }

    private void initShareSheet() {
        // Without the sheet, the loading dialog is the only UI until shareMore finishes the
        // activity.
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            shareBottomSheet.setVisibility(View.GONE);
            showLoadingDialog();
            return;
        }

        // 分享在底部滑出
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);
        shareBottomSheet.addContent(contentView);

        LinearLayout llShareToHwFriends = contentView.findViewById(R.id.llShareToHwFriends);
        LinearLayout llShareToWeChatFriends = contentView.findViewById(R.id.llShareToWeChatFriends);
        LinearLayout llShareToWeChatMoments = contentView.findViewById(R.id.llShareToWeChatMoments);
        LinearLayout llShareToSinaWeiBo = contentView.findViewById(R.id.llShareToSinaWeiBo);
        // 设置点击监听
        llShareToHwFriends.setOnClickListener(shareClickListener);
        llShareToWeChatFriends.setOnClickListener(shareClickListener);
        llShareToWeChatMoments.setOnClickListener(shareClickListener);
        llShareToSinaWeiBo.setOnClickListener(shareClickListener);
        LinearLayout llShareMore = contentView.findViewById(R.id.llShareMore);
        llShareMore.setOnClickListener(shareClickListener);

        // Four cases follow. With both apps installed, every entry stays. With only WeChat, Weibo
        // is hidden. With only Weibo, both WeChat entries are hidden. With neither, only the
        // friends entry and llShareMore remain; llShareMore is never hidden.
        boolean isWeixinInstalled = wechatFriendsShare.isInstalled(this);
        boolean isWeiboInstalled = weiboShare.isInstalled(this);

        if (isWeixinInstalled && isWeiboInstalled) {
            FastAppLog.debug(TAG, "weixin and weibo is all installed");
        } else if (isWeixinInstalled) {
            // 隐藏微博，显示微信和华为分享
            llShareToSinaWeiBo.setVisibility(View.GONE);
        } else if (isWeiboInstalled) {
            // 隐藏微信，显示微博和华为分享
            llShareToWeChatFriends.setVisibility(View.GONE);
            llShareToWeChatMoments.setVisibility(View.GONE);
        } else {
            // 隐藏微信和微博。只显示华为分享
            llShareToWeChatFriends.setVisibility(View.GONE);
            llShareToWeChatMoments.setVisibility(View.GONE);
            llShareToSinaWeiBo.setVisibility(View.GONE);
        }

        // 非中文语言环境下，不显示华为分享按钮
        if (!AgreementUtil.INSTANCE.isChineseLocale()) {
            llShareToHwFriends.setVisibility(View.GONE);
        }
        // 应用挖孔屏布局适配
        CutoutUtils.applyWindowInsetsView(this, contentView, null, false);
        ScreenUiHelper.setViewLayoutPaddingEnd(contentView.findViewById(R.id.llShareContainer));
        ScreenUiHelper.setViewLayoutPaddingStart(llShareToHwFriends);
    }
    /**
     * Guards async callbacks that may arrive after the user left; both flags are checked because
     * finishing comes before destruction.
     */
    private boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Called when the icon preload fails. Returns true and does nothing if the activity is
     * destroyed, if no icon-dependent target has been chosen, or if the sheet is still visible; in
     * those cases iconLoadFailed is left for the next tap. Otherwise it closes the dialog, shows a
     * toast, finishes and returns false.
     */
    private boolean finishIfInvalidState() {
        if (isDestroyed()) {
            return true;
        }
        if (lastShareType != TYPE_WECHAT_MOMENTS && lastShareType != TYPE_WECHAT_FRIENDS
                && lastShareType != TYPE_WEIBO && lastShareType != TYPE_HUAWEI_FRIENDS) {
            return true;
        }
        if (shareBottomSheet.getVisibility() == View.VISIBLE) {
            return true;
        }
        dismissLoadingDialog();
        Toast.makeText(this, R.string.upgrade_error, Toast.LENGTH_SHORT).show();
        finish();
        return false;
    }

    private void loadShareInfo() {
        // In the WXEnvironment apk-loader mode nothing is loaded, so shareInfo stays null and
        // every share method keeps returning early.
        if (WXEnvironment.isApkLoader()) {
            FastAppLog.logJs(Log.ERROR, "Developing mode do not support sharing!");
            FastAppLog.info(TAG, "Developing mode do not support sharing!");
            return;
        }
        // PWA info is read synchronously from the local database. The name and summary are left
        // empty, and the icon is built from the stored icon rather than downloaded, so
        // preloadAppIcon is not used on this path.
        if (isPwaApp) {
            PwaAppDbLogic loader = new PwaAppDbLogic(getApplicationContext());
            PwaShortcutInfo appManifest = loader.queryByPackageName(shareBean.getPackageName());
            shareInfo = new RpkInfo();
            shareInfo.setName("");
            shareInfo.setPackageName(appManifest.getPackageName());
            shareInfo.setSummary("");
            shareInfo.setIconUrl(appManifest.getIconUrl());
            appIconBitmap = BitmapUtils.createIconBitmap(appManifest.getIcon());
            dispatchPendingShare();
        } else {
            String packageName = shareBean.getPackageName();
            RpkInfoRequest request = new RpkInfoRequest(getApplicationContext());
            // Both success and failure arrive asynchronously. onSuccess checks that the activity
            // is still alive before touching fields, and a null or no-data body is routed to
            // handleLoadFailure.
            request.requestRpkInfo(packageName, new BaseHttpRequest.RequestCallback<RpkInfo>() {
                @Override
                public void onSuccess(RpkInfo body) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    shareInfo = body;
                    if (shareInfo == null) {
                        dataState = DataState.failed;
                        handleLoadFailure();
                        return;
                    }

                    if (shareInfo.isNoData()) {
                        dataState = DataState.noData;
                        handleLoadFailure();
                        return;
                    }
                    // The icon download starts before the dispatch, and only becomes the active
                    // request when nothing is tapped yet or no icon exists. Icon-dependent targets
                    // then wait for resumeShareAction.
                    preloadAppIcon(shareInfo.getIconUrl());
                    dispatchPendingShare();
                }

                @Override
                public void notifyError(int errCode, String msg) {
                    FastAppLog.error(TAG,
                        "requestShareInfo onFail------------>" + msg);
                    // errCode 1 is reported as noData, that is an invalid app; any other business
                    // error counts as a general failure.
                    if (errCode == 1) {
                        dataState = DataState.noData;
                    } else {
                        dataState = DataState.failed;
                    }
                    handleLoadFailure();
                }

                @Override
                public void notifyError(int httpCode, @Nullable Throwable t) {
                    FastAppLog.error(TAG,
                        "requestShareInfo onHttpError------------>" + String.valueOf(httpCode));

                    dataState = DataState.failed;
                    handleLoadFailure();
                }
            });
        }
    }

    /**
     * Reached from a tap or from either replay path. The failure checks come first, so a known
     * error finishes with a toast before any state changes. Recording the action and showing the
     * dialog comes before the readiness checks, so an early return leaves the dialog up until the
     * replay.
     */
    private void shareToHuaweiFriends() {
        // 分享华为魔韵：icon需要从url下载
        FastAppLog.debug("shareToHuaweiFriends------------->", "  mDataState  :"
            + dataState + "  mAppIconLoadFailed  :" + iconLoadFailed);
        if (isDestroyed()) {
            return;
        }
        if (finishIfDataFailed()) {
            return;
        }
        if (finishIfIconLoadFailed()) {
            return;
        }
        // Set before the readiness checks so that dispatchPendingShare and resumeShareAction know
        // which target to replay.
        shareAction = TYPE_HUAWEI_FRIENDS;
        // 记录分享的类型
        lastShareType = TYPE_HUAWEI_FRIENDS;
        // share showLoadingDialog
        showLoadingDialog();

        if (shareInfo == null) {
            return;
        }
        if (appIconBitmap == null) {
            return;
        }

        String shareImgURL = ShareTextUtils.buildIconUrl(shareInfo
            .getShareUrl());
        // With no share image URL, an H5 app shares the logo alone. A package ending in
        // .h5.generated reuses the icon as the share image. Any other app cannot share this way
        // and finishes with an error.
        if (TextUtils.isEmpty(shareImgURL)) {
            if (isH5App) {
                shareWithBitmaps(appIconBitmap, null);
            } else if (shareInfo.getPackageName().endsWith(".h5.generated")) {
                shareWithBitmaps(appIconBitmap, appIconBitmap);
            } else {
                showErrorAndFinish();
            }
        } else {
            loadIconBitmap(shareImgURL, new IconCallback() {

                @Override
                public void onLoaded(Bitmap resource) {
                    // The downloaded image is processed before sharing, and a null result is
                    // treated like a failed download.
                    shareBitmap = ShareTextUtils.processBitmap(resource);
                    if (shareBitmap == null) {
                        showErrorAndFinish();
                    } else {
                        shareWithBitmaps(appIconBitmap, shareBitmap);
                    }
                }

                @Override
                public void onLoadFailed2() {
                    if (!isDestroyed()) {
                        showErrorAndFinish();
                    }
                }
            });
        }
    }

    /**
     * Unlike the other targets, this one never checks iconLoadFailed or waits for appIconBitmap;
     * it needs only shareInfo. It also leaves lastShareType unset, so finishIfInvalidState never
     * acts on its behalf.
     */
    private void shareMore() {
        if (isDestroyed()) {
            return;
        }
        if (finishIfDataFailed()) {
            return;
        }
        shareAction = TYPE_MORE;
        showLoadingDialog();
        if (shareInfo == null) {
            return;
        }
        huaweiFriendsShare.share(this, shareInfo, isH5App, detailUrl);
        dismissLoadingDialog();
        finish();
    }

    /**
     * Follows the same gating and replay pattern as shareToHuaweiFriends.
     */
    private void shareToWeibo() {
        if (isDestroyed()) {
            return;
        }
        if (finishIfDataFailed()) {
            return;
        }
        if (finishIfIconLoadFailed()) {
            return;
        }
        shareAction = TYPE_WEIBO;
        // 记录分享的类型
        lastShareType = TYPE_WEIBO;
        showLoadingDialog();
        if (shareInfo == null) {
            return;
        }
        if (appIconBitmap == null) {
            return;
        }

        String shareImgURL = ShareTextUtils.buildIconUrl(shareInfo
            .getShareUrl());
        // The boolean passed on is the H5 flag: true for H5 apps and false for .h5.generated
        // packages, which share their icon in place of a share image.
        if (TextUtils.isEmpty(shareImgURL)) {
            if (isH5App) {
                shareBitmapToWeibo(this, appIconBitmap, shareInfo, true, detailUrl);
            } else if (shareInfo.getPackageName().endsWith(".h5.generated")) {
                shareBitmapToWeibo(this, appIconBitmap, shareInfo, false, detailUrl);
            } else {
                showErrorAndFinish();
            }
        } else {
            // Unlike the shareToHuaweiFriends path, the downloaded image is shared without
            // processBitmap; shareBitmapToWeibo makes a mutable copy instead.
            loadIconBitmap(shareImgURL, new IconCallback() {

                @Override
                public void onLoaded(Bitmap resource) {
                    if (!isDestroyed()) {
                        shareBitmapToWeibo(ShareDialogActivity.this, resource, shareInfo,
                            isH5App, detailUrl);
                    }
                }

                @Override
                public void onLoadFailed2() {
                    if (!isDestroyed()) {
                        showErrorAndFinish();
                    }
                }
            });
        }
    }

    /**
     * Needs only shareInfo and appIconBitmap; there is no separate share image, so no second
     * download follows.
     */
    private void shareToWeChatFriends() {
        FastAppLog.debug("shareToWeChatFriends------------->", "  mDataState  :"
            + dataState + "  mAppIconLoadFailed  :" + iconLoadFailed);
        if (isDestroyed()) {
            return;
        }
        if (finishIfDataFailed()) {
            return;
        }
        if (finishIfIconLoadFailed()) {
            return;
        }
        shareAction = TYPE_WECHAT_FRIENDS;
        // 记录分享的类型
        lastShareType = TYPE_WECHAT_FRIENDS;
        // share showLoadingDialog
        showLoadingDialog();
        if (shareInfo == null) {
            return;
        }
        if (appIconBitmap == null) {
            return;
        }
        wechatFriendsShare.share(this, appIconBitmap, shareInfo, isH5App,
            detailUrl);
        dismissLoadingDialog();
        finish();
    }

    /**
     * Same flow as shareToWeChatFriends, but the moments helper is used.
     */
    private void shareToWeChatMoments() {
        FastAppLog.debug("ShareToWeChatMoments------------->", "  mDataState  :"
            + dataState + "  mAppIconLoadFailed  :" + iconLoadFailed);
        if (isDestroyed()) {
            return;
        }
        if (finishIfDataFailed()) {
            return;
        }
        if (finishIfIconLoadFailed()) {
            return;
        }
        shareAction = TYPE_WECHAT_MOMENTS;
        // 记录分享的类型
        lastShareType = TYPE_WECHAT_MOMENTS;
        // share showLoadingDialog
        showLoadingDialog();
        if (shareInfo == null) {
            return;
        }
        if (appIconBitmap == null) {
            return;
        }
        wechatMomentsShare.share(this, appIconBitmap, shareInfo,
            isH5App, detailUrl);
        dismissLoadingDialog();
        finish();
    }

    /**
     * Built once and then reused. Non-cancelable, so the user cannot dismiss it while a load is
     * pending. The isShowing check makes repeated calls from the replay paths harmless.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            AlertDialog.Builder builder = DialogHelper.createBuilder(this);
            builder.setView(LayoutInflater.from(this).inflate(R.layout.dialog_loading, null));
            loadingDialog = builder.create();
        }
        loadingDialog.setCancelable(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Left empty, so this activity applies no theme through this hook.
     */
    @Override
    protected void applyTheme() {

    }

    @Override
    public void finish() {
        // shareBottomSheet is only assigned after setContentView in onCreate, so early exits skip
        // the slide-out. The exit animation is applied after super.finish, with no enter
        // animation.
        if (null != shareBottomSheet) {
            shareBottomSheet.slideOut();
        }
        super.finish();
        overridePendingTransition(0, R.anim.activity_share_close_exit);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SafeIntent safeIntent = new SafeIntent(getIntent());
        // The order of the checks matters: the intent, then the bean, then the H5 detail URL, then
        // the network. Each failure exits before any view or helper is created.
        if (IntentUtils.isInvalidIntent(safeIntent)) {
            IntentUtils.finishOnInvalidIntent(this);
            return;
        }
        // Reading a Serializable extra can throw; a throw is treated the same as a missing or
        // wrongly typed bean, and the bean check below catches it.
        try {
            Serializable beanObj = safeIntent.getSerializableExtra(INTENT_SHARE_BEAN);
            if (beanObj instanceof ShareBean) {
                shareBean = (ShareBean)beanObj;
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "get value from intent exception");
        }
        if (shareBean == null) {
            IntentUtils.finishOnInvalidIntent(this);
            return;
        }
        isH5App = safeIntent.getBooleanExtra(INTENT_FLAG_H5APP, false);
        detailUrl = safeIntent.getStringExtra(INTENT_DETAIL_URL);
        if (isH5App && TextUtils.isEmpty(detailUrl)) {
            IntentUtils.finishOnInvalidIntent(this);
            return;
        }
        isPwaApp = safeIntent.getBooleanExtra(INTENT_FLAG_PWAAPP, false);
        // A PWA is handled as H5 from here on, so it uses the H5 branches, for example a logo-only
        // share through shareWithBitmaps.
        if (isPwaApp) {
            isH5App = true;
        }

        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.fastapp_net_connect_error, Toast.LENGTH_SHORT).show();
            IntentUtils.finishOnInvalidIntent(this);
            return;
        }
        // requestFeature must be called before setContentView, or the platform rejects it.
        if (getWindow() != null) {
            StatusBarUtil.setStatusBarStyle(getWindow());
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_share_dialog);
        shareBottomSheet = (ShareBottomSheet)findViewById(R.id.vShareBottomSheet);

        // The order below is required: the helpers must exist before the sheet checks installed
        // apps, and the sheet must exist before load callbacks read its visibility.
        initShareHelpers();

        initShareSheet();

        // 1.先获取分享应用的基本信息
        loadShareInfo();

        ShareBIManager shareBIManager = BIFactory.create(ShareBIManager.class);
        if (shareBIManager != null) {
            shareBIManager.reportWithPackage(this,
                shareBean.getPackageName(), shareBean.getSrc());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FastAppLog.debug(TAG, "ShareDialogActivity------onDestroy-------------------->");
        // Closing the dialog here keeps its window from outliving the activity. The fields are
        // then cleared so late callbacks find nothing to use.
        dismissLoadingDialog();
        loadingDialog = null;

        // 销毁资源
        if (weiboShare != null) {
            weiboShare.onDestroy();
            weiboShare = null;
        }
        if (h5Share != null) {
            h5Share.onDestroy();
            h5Share = null;
        }
        if (huaweiFriendsShare != null) {
            huaweiFriendsShare.onDestroy();
            huaweiFriendsShare = null;
        }
        if (wechatMomentsShare != null) {
            wechatMomentsShare.onDestroy();
            wechatMomentsShare = null;
        }
        if (wechatFriendsShare != null) {
            wechatFriendsShare.onDestroy();
            wechatFriendsShare = null;
        }

    }

    /**
     * 预先加载应用icon
     */
    private void preloadAppIcon(String iconUrl) {
        // A callback arriving after the activity closed does nothing. The download runs only when
        // no target is recorded yet or no icon exists.
        if (!isActivityAlive()) {
            return;
        }
        if (shareAction == INVALID_TYPE || appIconBitmap == null) {
            // A missing URL fails for regular apps; H5 apps fall back to a package resource URI.
            if (TextUtils.isEmpty(iconUrl)) {
                if (!isH5App) {
                    FastAppLog.error(TAG,
                        "preLoadAppIcon failed -----> url is empty");
                    iconLoadFailed = true;
                    // 结束当前页面
                    finishIfInvalidState();
                    return;
                }
                // 使用默认图标
                iconUrl = getDefaultIconUrl();
            }

            // downloadOnly gives a cached file rather than a Bitmap, so the file can be both
            // hashed and decoded.
            Glide.with(this).downloadOnly().load(Uri.parse(iconUrl))
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                        Target<File> target,
                        boolean isFirstResource) {
                        FastAppLog.error(TAG,
                            "preLoadAppIcon failed -----> glide onLoadFailed");
                        iconLoadFailed = true;
                        finishIfInvalidState();
                        // Returning false lets Glide pass the failure on to the target as usual;
                        // the listener only records it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model,
                        Target<File> target, DataSource dataSource,
                        boolean isFirstResource) {
                        // Returning false lets the file reach the SimpleTarget below, where the
                        // real work happens.
                        return false;
                    }
                }).into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource,
                        @Nullable Transition<? super File> transition) {
                        Bitmap tmpIcon = null;
                        try {
                            // The decoded bitmap is only a first candidate: it may be replaced by
                            // the stored icon, then compressed and wrapped, and any step may end
                            // in null.
                            tmpIcon = BitmapFactory.decodeFile(resource.getCanonicalPath());
                            String md5 = FilePathUtils
                                .getFileHash(new File(resource.getCanonicalPath()));
                            // When the hash matches one of the two constants, the icon path stored
                            // for the installed app is used instead, if one exists.
                            if (md5.equals(LOCAL_ICON_HASH) || md5.equals(LOCAL_ICON_HASH_ALT) && shareInfo != null) {
                                // 特定图标时，从本地数据库获取图标
                                FastAppDbManager myDBManager = new FastAppDbManager(
                                    getApplicationContext());
                                AppInfo appInfo = myDBManager.getInstalledAppByPkgName(
                                    shareInfo.getPackageName());
                                if (appInfo != null && !TextUtils.isEmpty(appInfo.getIconPath())) {
                                    tmpIcon = BitmapUtils.createIconBitmap(
                                        ShareDialogActivity.this, appInfo.getIconPath());
                                }
                            }
                            tmpIcon = BitmapUtils.compressBitmap(ShareDialogActivity.this,
                                tmpIcon);
                            appIconBitmap = BitmapUtils.createIconBitmap(ShareDialogActivity.this,
                                tmpIcon);

                            // A null result from createIconBitmap is treated like a failed
                            // download.
                            if (appIconBitmap == null) {
                                FastAppLog.error(TAG,
                                    "preLoadAppIcon failed -----> mTmpIcon is null");
                                iconLoadFailed = true;
                                finishIfInvalidState();
                                return;
                            }

                            // The flag is cleared before the replay so that the failure checks in
                            // the share methods let it through.
                            iconLoadFailed = false;
                            resumeShareAction();
                            return;
                        } catch (Exception ex) {
                            FastAppLog.error(TAG, "loadAppIcon.Exception------->");
                        } catch (OutOfMemoryError exO) {
                            FastAppLog.error(TAG, "loadAppIcon.OutOfMemoryError------->");
                        }
                        // Reached only through an Exception or OutOfMemoryError in the block
                        // above; both count as a failed icon load.
                        iconLoadFailed = true;
                        finishIfInvalidState();
                    }
                });
        }
    }

    /**
     * 启动分享弹出框
     *
     * @param context           上下文
     * @param detailUrl         分享的包名
     */
    public static void startShareUrl(final Context context, String detailUrl) {
        // ecoType 0 matches neither ECO_TYPE_H5 nor ECO_TYPE_PWA, so a plain app is shared and a
        // null detailUrl is allowed. The argument becomes shareContent, the package name in the
        // ShareBean.
        startShareUrlWithFlags(context, detailUrl, 0, null, 11);
    }

    /**
     * 启动分享弹出框
     *
     * @param context           上下文
     * @param shareContent      分享的包名
     * @param ecoType           生态类型（1为H5应用，2为Pwa应用，其他不带标志位）
     * @param detailUrl         详情页url
     * @param source            分享来源，用于BI统计
     */
    public static void startShareUrlWithFlags(Context context, String shareContent, int ecoType,
            String detailUrl, @ShareBIManager.ShareSrc int source) {
        // A null context or empty content ends the call silently, with no activity started.
        if (context == null || TextUtils.isEmpty(shareContent)) {
            return;
        }

        boolean isH5App = ecoType == ECO_TYPE_H5;
        // ecoType 2 counts as PWA only if ProcessUtils accepts the id; otherwise the app is
        // started as plain, since ecoType 2 does not set the H5 flag. For example, ecoType 1 with
        // an empty detailUrl returns below without starting anything.
        boolean isPwaApp = (ecoType == ECO_TYPE_PWA) && (ProcessUtils.isPwaAppId(shareContent));

        if (isPwaApp && TextUtils.isEmpty(detailUrl)) {
            return;
        }

        if (isH5App && TextUtils.isEmpty(detailUrl)) {
            return;
        }

        ShareBean bean = new ShareBean();

        // 保存需要分享的内容
        bean.setPackageName(shareContent);
        // 保存数据来源，为BI统计
        bean.setSrc(source);
        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra(INTENT_SHARE_BEAN, bean);
        intent.putExtra(INTENT_FLAG_H5APP, isH5App);
        intent.putExtra(INTENT_FLAG_PWAAPP, isPwaApp);
        // The extra is added only when non-empty; onCreate then reads null for plain apps.
        if (!TextUtils.isEmpty(detailUrl)) {
            intent.putExtra(INTENT_DETAIL_URL, detailUrl);
        }
        context.startActivity(intent);
        // Turning off the open animation needs an Activity; other contexts keep the default
        // transition.
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Shares a plain app: no H5 flag and no detail URL.
     */
    public static void startShareBean(final Activity activity, ShareBean shareBean) {
        startShareBeanWithFlags(activity, shareBean, false, null);
    }

    /**
     * 启动分享弹出框
     *
     * @param activity          应用Activity
     * @param shareBean         分享内容
     * @param isH5App           H5应用标识符
     * @param detailUrl         详情页url
     */
    public static void startShareBeanWithFlags(final Activity activity, ShareBean shareBean,
            boolean isH5App, String detailUrl) {
        // Unlike startShareUrlWithFlags, the PWA flag is never set here. The caller's ShareBean
        // has its source set to 5 before it is put in the intent, replacing any source it carried.
        if (isH5App && TextUtils.isEmpty(detailUrl)) {
            return;
        }
        if (activity == null || shareBean == null) {
            return;
        }
        Intent intent = new Intent(activity, ShareDialogActivity.class);
        // 保存数据来源，为BI统计
        shareBean.setSrc(5);
        intent.putExtra(INTENT_SHARE_BEAN, shareBean);
        intent.putExtra(INTENT_FLAG_H5APP, isH5App);
        if (!TextUtils.isEmpty(detailUrl)) {
            intent.putExtra(INTENT_DETAIL_URL, detailUrl);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 分享到华为魔韵
     *
     * @param logoBitmap 应用logo
     * @param shareBitmap 应用分享图片
     */
    private void shareWithBitmaps(Bitmap logoBitmap,
                                  Bitmap shareBitmap) {
        // H5 apps may share the logo alone. Any other app also needs a share image and returns
        // without sharing if it is missing, which leaves the loading dialog open.
        if (isDestroyed()) {
            return;
        }
        if (logoBitmap == null) {
            return;
        }
        if (!isH5App && shareBitmap == null) {
            return;
        }
        // After the handoff the activity always closes, whatever happens in the share helper.
        h5Share.share(this, logoBitmap, shareBitmap,
            shareInfo, isH5App, detailUrl);
        dismissLoadingDialog();
        finish();
    }

    private void shareBitmapToWeibo(Activity activity, Bitmap bitmap, RpkInfo rpkInfo,
                                    boolean isH5App, String detailUrl) {
        // OutOfMemoryError or IllegalArgumentException from the bitmap copy, or
        // ActivityNotFoundException from the share call, all end with the error toast.
        try {
            // 复制为可修改的 ARGB_8888 位图
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            weiboShare.share(activity, bitmap, rpkInfo, isH5App, detailUrl);
            dismissLoadingDialog();
            finish();
        } catch (OutOfMemoryError | IllegalArgumentException | ActivityNotFoundException e) {
            showErrorAndFinish();
        }
    }

    private void loadIconBitmap(String iconUrl, final IconCallback callback) {
        // When the activity is no longer alive, neither callback method runs.
        if (!isActivityAlive()) {
            return;
        }
        // An empty URL is reported through the same failure callback as a failed download.
        if (TextUtils.isEmpty(iconUrl)) {
            if (callback != null) {
                callback.onLoadFailed2();
            }
            return;
        }

        // SIZE_ORIGINAL keeps Glide from scaling the image to a view size, so the share image
        // keeps its full resolution.
        Glide.with(this).asBitmap().load(Uri.parse(iconUrl))
            .listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model,
                    Target<Bitmap> target,
                    DataSource dataSource, boolean isFirstResource) {
                    FastAppLog.debug(TAG, "RequestListener" +
                        "------------------------------>onResourceReady");
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                    Target<Bitmap> target,
                    boolean isFirstResource) {
                    FastAppLog.debug(TAG, "RequestListener"
                        + "------------------------------>onLoadFailed");
                    // The listener reports the failure itself, because the SimpleTarget below
                    // overrides only the success path.
                    if (callback != null) {
                        callback.onLoadFailed2();
                    }
                    return false;
                }
            }).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource,
                    @Nullable Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onLoaded(resource);
                    }
                }
            });
    }

    /**
     * Used only by preloadAppIcon, for H5 apps whose icon URL is empty.
     */
    private String getDefaultIconUrl() {
        return "android.resource://com.huawei.fastapp.dev/1896350397";
    }

    /**
     * For each call to loadIconBitmap, at most one of these methods runs, on success or on
     * failure; both take place on the Glide callback path.
     */
    interface IconCallback {
        void onLoaded(Bitmap resource);

        void onLoadFailed2();
    }

}
