/*
 * Builds the shared parts of an app distribution card: the download button, the line under the
 * title that shows a reserve hint or an upgrade size, and banner images sized to the screen.
 * setCardData runs first. It shows or hides downBtn from the bean and stores the status that
 * refreshStatus returns in downStatus. It then hands the bean to the base card. createCardDesc
 * later reads downStatus through getInfoContent to pick the description. Upgrade sizes come from
 * the app status service, asked for a recommended update first and a non-recommended one second.
 */
package com.huawei.appgallery.foundation.card.base.card;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.databinding.ViewDataBinding;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.NodeConfig;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.widget.button.DownloadButton;
import com.huawei.appgallery.foundation.ui.framework.widget.button.DownloadButtonStatus;
import com.huawei.appgallery.imageloader.api.IImageLoader;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.ServiceConnector;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.GeneralUtils;

import java.util.List;

public class BaseDistCard<T extends ViewDataBinding> extends BaseCard<T>
{

    /**
     * Stays null until setDownBtn is called, and every use checks for null first.
     */
    protected DownloadButton downBtn;

    /**
     * Starts as DOWNLOAD_APP, so the description stays null until setDownloadBtnVisible stores a
     * refreshed status.
     */
    protected DownloadButtonStatus downStatus = DownloadButtonStatus.DOWNLOAD_APP;
    private static final String TAG = "BaseDistCard";

    public BaseDistCard(Context context) {
        this.mContext = context;
    }

    /**
     * Uses the title's own text color when one is bound and differs from emui_black, so the
     * reserve hint matches the title. A reserve status gets the whole configured hint colored. A
     * plain download status gets null. Any other status falls through to the upgrade size text.
     */
    private SpannableString getInfoContent(BaseDistCardBean bean) {
        SpannableString spannable = null;
        Resources res = AppContextHolder.getInstance().getContext().getResources();
        int defaultTextColor = res.getColor(R.color.emui_black);
        if (title != null && title.getTextColors().getDefaultColor()
            != defaultTextColor) {
            defaultTextColor = title.getTextColors().getDefaultColor();
        }

        ForegroundColorSpan fcs = new ForegroundColorSpan(defaultTextColor);

        if (downStatus == DownloadButtonStatus.RESERVE_DOWNLOAD_APP) {
            spannable = new SpannableString(NodeConfig
                .getInstance().getReserveDownloadContent());
            spannable.setSpan(fcs, 0, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (downStatus == DownloadButtonStatus.DOWNLOAD_APP) {
            spannable = null;
        } else {
            spannable = getDiffDesc(bean, spannable);
        }

        return spannable;
    }

    /**
     * Joins the app ids of the dist beans with commas, and an entry with an empty id turns the
     * preceding comma into a semicolon. For ids "a", "", "c" the builder goes "a," then "a;" then
     * "a;c". A leading empty id deletes nothing and gives ";". Entries that are not dist beans add
     * nothing, so a comma written before them can stay at the end.
     */
    protected String beanToString(List<CardBean> list) {

        if (ListUtils.isEmpty(list)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof BaseDistCardBean) {
                if (TextUtils.isEmpty(((BaseDistCardBean) list.get(i))
                    .getAppid_())) {
                    if (builder.length() != 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    builder.append(";");
                } else {
                    builder.append(((BaseDistCardBean) list.get(i)).getAppid_());
                    if (i != (list.size() -1)) {
                        builder.append(",");
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Only a dist bean gets a description; any other bean, or null, is logged and yields null.
     */
    @Override
    protected SpannableString createCardDesc(BaseCardBean bean) {
        if (bean instanceof BaseDistCardBean) {
            return getInfoContent((BaseDistCardBean) bean);
        } else {
            AppLogger.warnLog(TAG, "setCardData, data : "
                + (bean == null ? "null" : bean.getClass().getSimpleName()));
            return null;
        }
    }

    /**
     * 根据 CardBean 数据设置
     *
     * @param bean
     *            数据
     */
    @Override
    protected void setCardData(BaseCardBean bean) {

        if (bean instanceof BaseDistCardBean) {
            BaseDistCardBean cardBean = (BaseDistCardBean) bean;
            setDownloadBtnVisible(cardBean);
            // The disable step comes after setDownloadBtnVisible, so it acts on the button after
            // refreshStatus has run.
            if (!cardBean.isDldBtnEnabled() && downBtn != null) {
                downBtn.setButtonDisable();
            }
        } else {
            AppLogger.verboseLog(TAG, "setCardData, data : "
                + (bean == null ? "null" : bean.getClass().getSimpleName()));
        }
        // downStatus is already updated when the base card receives the bean.
        super.setCardData(bean);
    }

    /**
     * Returns null when no title view is bound.
     */
    public String getAppName() {
        return title != null ? title.getText()
            .toString() : null;
    }

    /**
     * Reuses the view's existing params, or creates match-parent/wrap-content ones, and always
     * forces the width to match the parent. The height is the screen width divided by landRatio in
     * landscape or foldable full-screen mode, and by ratio otherwise. The int cast truncates: 1080
     * / 2.0 gives 540, and 1080 / 2.3 gives 469.
     */
    protected ViewGroup.LayoutParams getBannerLayoutParams(ImageView view) {
        LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        }

        int screenWidth = ScreenUiHelper.getScreenWidth(view.getContext());
        layoutParams.width = LayoutParams.MATCH_PARENT;
        if (Configuration.ORIENTATION_LANDSCAPE == NodeConfig.getInstance()
            .getScreenOrientation()
            || DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode()) {
            layoutParams.height = (int) ((double) screenWidth / landRatio);

        } else {
            layoutParams.height = (int) ((double) screenWidth / ratio);
        }
        return layoutParams;
    }

    /**
     * Returns desc unchanged when there is no upgrade, or when the diff size is not positive.
     * Otherwise it builds "<diff> <full>" and strikes through the full size. The span starts one
     * past the diff text, skipping the space: a 4-character diff string starts it at index 5. The
     * package is looked up from the card's bound bean.
     */
    protected SpannableString getDiffDesc(BaseDistCardBean bean, SpannableString desc) {
        ApkUpgradeInfo apkUpgradeInfo = getUpgradeInfo(this.bean.getPackage_());
        if (null != apkUpgradeInfo && apkUpgradeInfo.getDiffSize_() > 0) {
            String fullAppSize;
            String diffLineSize;
            // With packing type 3 and a positive obb size, the obb size is added to the diff size;
            // the full size is formatted the same way in both branches.
            if (apkUpgradeInfo.getPackingType_() == 3 && apkUpgradeInfo.getObbSize() > 0) {
                fullAppSize = GeneralUtils.formatSize(bean.getFullSize());
                diffLineSize = GeneralUtils.formatSize(
                        apkUpgradeInfo.getDiffSize_() + apkUpgradeInfo.getObbSize());
            } else {
                fullAppSize = GeneralUtils.formatSize(bean.getFullSize());
                diffLineSize = GeneralUtils.formatSize(apkUpgradeInfo.getDiffSize_());
            }
            desc = new SpannableString(diffLineSize + " " + fullAppSize);
            desc.setSpan(NodeConfig.CARD_STRIKETHROUGH_SPAN, diffLineSize.length() + 1,
                    desc.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return desc;
    }

    public DownloadButton getDownBtn() {
        return downBtn;
    }

    public DownloadButtonStatus getDownStatus() {
        return downStatus;
    }

    /**
     * An empty or null package name returns null without calling the service.
     */
    protected ApkUpgradeInfo getUpgradeInfo(String packageName) {

        if (TextUtils.isEmpty(packageName)) {
            AppLogger.verboseLog(TAG, "package name is empty");
            return null;
        }
        ApkUpgradeInfo rInfo = InterfaceBusManager.callMethod(IAppStatusManage.class).getRecomUpdate(packageName, false, 0);
        if (rInfo != null) {
            return rInfo;
        }
        return InterfaceBusManager.callMethod(IAppStatusManage.class).getNotRecomUpdate(packageName, false, 0);
    }

    /**
     * Protected so subclasses can change how banners load. setBannerIcon routes here when
     * forceRemeasure is true.
     */
    protected void loadBannerImage(ImageView view, String imageUrl,
        @DrawableRes int placeholderId, LayoutParams layoutParams) {
        IImageLoader iImageLoader = ServiceConnector.getServiceManager().lookup("ImageLoader")
            .create(IImageLoader.class);
        iImageLoader.asyncLoad(imageUrl,
            new ImageBuilder.Builder().setImageView(view)
                .setPlaceHolderResourceId(placeholderId)
                .build());
    }

    /**
     * 为广告卡片设置正确的宽高比
     *
     * @param view ImageView，banner 图标
     * @param icoUri 横屏图片URI
     * @param icoDefUri 竖屏图片URI，横屏图片URI为空时也使用该图片
     */
    protected void setBannerIcon(final ImageView view, final String icoUri, String icoDefUri) {
        setBannerIcon(view, icoUri, icoDefUri, true);
    }

    /**
     * Sets the computed layout params before loading, so the view has its ratio height before the
     * image arrives. In landscape or foldable full screen it uses the horizontal placeholder and
     * icoUri, falling back to icoDefUri when icoUri is empty. In portrait it always uses
     * icoDefUri.
     */
    protected void setBannerIcon(final ImageView view, final String icoUri, String icoDefUri,
                                 boolean forceRemeasure) {
        if(null == view) {
            return;
        }
        final LayoutParams layoutParams = getBannerLayoutParams(view);
        view.setLayoutParams(layoutParams);
        @DrawableRes int placeholderId;
        String iconUrl = icoUri;
        if (Configuration.ORIENTATION_LANDSCAPE == NodeConfig.getInstance()
            .getScreenOrientation()
            || DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode()) {
            placeholderId = R.drawable.placeholder_base_banner_h;
            if (TextUtils.isEmpty(iconUrl)) {
                // 如果横图为空则取默认竖图
                iconUrl = icoDefUri;
            }
        } else {
            iconUrl = icoDefUri;
            placeholderId = R.drawable.placeholder_base_banner;
        }
        if (forceRemeasure) {
            loadBannerImage(view, iconUrl, placeholderId, layoutParams);
        } else {
            // With forceRemeasure false the loader is called directly, so an override of
            // loadBannerImage is skipped.
            IImageLoader iImageLoader = ServiceConnector.getServiceManager().lookup("ImageLoader")
                .create(IImageLoader.class);
            iImageLoader.asyncLoad(iconUrl,
                new ImageBuilder.Builder().setImageView(view)
                    .setPlaceHolderResourceId(placeholderId).build());
        }
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
    }

    public void setDownBtn(DownloadButton btn) {
        downBtn = btn;
    }

    public void setDownStatus(DownloadButtonStatus status) {
        this.downStatus = status;
    }

    /**
     * Does nothing without a button. The button is shown only when the bean has a download URL or
     * its ctype is 14 or 4. In that case it gets the bean before refreshStatus runs, and the
     * status is kept in downStatus.
     */
    protected void setDownloadBtnVisible(BaseDistCardBean cardBean) {
        if (null != downBtn) {
            if (cardBean.getDownurl_() != null
                    || cardBean.getCtype_() == 14
                    || cardBean.getCtype_() == 4) {
                downBtn.setVisibility(View.VISIBLE);
                downBtn.setParam(cardBean);
                setDownStatus(downBtn.refreshStatus());
            } else {
                downBtn.setVisibility(View.GONE);
            }
        }
    }
}
