/*
 * Binds the common widgets of a list card (app icon, corner badge, fast-app badge, title, intro)
 * from a BaseCardBean and turns on-screen time into exposure records. setData casts the bean to
 * BaseCardBean, and setCardData fills only the widgets that subclasses have attached through the
 * setters. isNeedCalculateItemExposure chooses between two exposure paths. On the per-item path,
 * ExposureCalculator tracks the registered item views and calls back onItemExposed and
 * onItemAllExposed. On the whole-card path, detaching from the window records one detail for the
 * bean. Both paths append to the shared exposureDetailInfos list, which reportExposure copies and
 * hands to the exposure manager and onViewDetachedFromWindow clears.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.card;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.exposure.CalculatorCallback;
import com.huawei.appgallery.foundation.ui.framework.cardframe.exposure.ExposureCalculator;
import com.huawei.appgallery.foundation.ui.framework.cardframe.exposure.PullUpListViewScrollListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IRefreshListener;
import com.huawei.appgallery.foundation.ui.support.widget.SingleClickProxy;
import com.huawei.appgallery.imageloader.api.IImageLoader;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.AnalyticStepManager;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.RemoteConnector;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.VideoUtil;
import com.huawei.secure.android.common.util.i;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类包括一些常用组件的赋值。<br>
 * 如果用到了一些常用组件类似app列表的appicon/title/info等，可以找到对应的setter方法。
 */
public abstract class BaseCard<T extends ViewDataBinding> extends AbsCard implements
    PullUpListViewScrollListener, CalculatorCallback {

    /**
     * Rotation in degrees that setAppIconFlag applies to the corner badge when the layout is
     * right-to-left.
     */
    private static final int ICON_FLAG_ROTATION_ANGLE = 90;
    protected ImageView appicon;
    protected View container;

    protected TextView title;
    protected TextView info;

    /** 用于显示快应用标签的控件 */
    protected ImageView fastAppIconFlag;
    protected ImageView appiconFlag;

    protected double ratio = 3;

    protected double landRatio = 6;

    protected Context mContext;
    private static final String TAG = "BaseCard";
    private T cardBinding;

    /**
     * Receives this card as its CalculatorCallback; the methods below drive it only when
     * isNeedCalculateItemExposure returns true.
     */
    protected ExposureCalculator exposureCalculator = new ExposureCalculator(this);
    /**
     * Stays -1 until setExposureAreaPercent is called; reportSimpleCardExposeDetail copies it into
     * the record as the area.
     */
    private int exposureAreaPercent = -1;
    /**
     * The begin and end timestamps are only stored and returned through their accessors; nothing
     * else in this class reads them.
     */
    private long exposureBeginTime;
    private long exposureEndTime;

    /**
     * Pending exposure records shared by both exposure paths; they are cleared on detach or by
     * clearItemExposureData, and setExposureDetailInfos can replace the list entirely.
     */
    protected ArrayList<ExposureDetailInfo> exposureDetailInfos = new ArrayList<>();

    /**
     * reportExposure uses this context to find the activity for the service type; the no-argument
     * constructor leaves it null.
     */
    public BaseCard(Context context) {
        this.mContext = context;
    }

    public BaseCard() {

    }

    /**
     * Log label made of the bean name plus the default object string, or only the object string
     * when no bean is bound.
     */
    private String getCardInfo() {
        if (getBean() != null) {
            return getBean().getName_() + ", " + toString();
        } else {
            return toString();
        }
    }

    /**
     * Start time of a view's exposure: the Long stored under the exposure_visible_time tag, or
     * else the bean's card show time when the tag is missing, not a Long, or 0. For example, a tag
     * of 1000 read at 4000 gives a 3000 ms exposure. Returns 0 when neither source is available.
     */
    private long getViewStartShowTime(View view) {
        long visibleTime = 0;
        Object obj = null;
        if (view != null) {
            obj = view.getTag(R.id.exposure_visible_time);
        }
        if (obj instanceof Long) {
            visibleTime = (long) obj;
        }
        // 未记录可见时间时使用卡片的展示时间
        if (visibleTime == 0 && bean != null) {
            visibleTime = bean.getCardShowTime();
        }
        return visibleTime;
    }

    /**
     * Layout id sent with the report; without a bound bean it logs a trace and falls back to the
     * subclass's simple name.
     */
    private String getLayoutID() {
        if (getBean() != null) {
            return getBean().getLayoutID();
        } else {
            AppLogger.traceLog(TAG, "getLayoutId, bean is null, card: " + toString());
            return getClass().getSimpleName();
        }
    }

    /**
     * Unlike getLayoutID, this also falls back to the simple name when the bean's layout name is
     * empty.
     */
    private String getLayoutName() {
        if (getBean() != null && !TextUtils.isEmpty(getBean().getLayoutName())) {
            return getBean().getLayoutName();
        } else {
            AppLogger.traceLog(TAG, "getLayoutName is null, card: " + toString());
            return getClass().getSimpleName();
        }
    }

    /**
     * Runs only when debug logging is on. It calls length() on the record's detail id, so that id
     * must not be null.
     */
    private void printExposureInfo(ExposureDetailInfo exposureDetailInfo) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG,
                    "ExposureDetailInfo generated:" + ", detailId:" + (exposureDetailInfo.getDetailId().length() > 30 ?
                            i.c(exposureDetailInfo.getDetailId(), 0, 30) :
                            exposureDetailInfo.getDetailId()) + ", time:" + exposureDetailInfo.getTime() + ", area:"
                            + exposureDetailInfo.getArea() + ", card:" + getCardInfo());
        }
    }

    /**
     * Appends without reporting; the record goes out with the next reportExposure call.
     */
    public void addExposureDetailInfo(ExposureDetailInfo exposureDetailInfo) {
        exposureDetailInfos.add(exposureDetailInfo);
    }

    public void addExposureItemView(View view) {
        exposureCalculator.addItemView(view);
    }

    /**
     * The default returns null rather than this card.
     */
    public BaseCard bindCard(View view) {
        return null;
    }


    public void bindCardBinding(T binding) {

    }

    public void clearExposureItemViewList() {
        exposureCalculator.clearViewList();
    }

    public void clearItemExposureData() {
        exposureDetailInfos.clear();
    }

    /**
     * The default null makes setIntro fall back to the bean's plain intro text.
     */
    protected SpannableString createCardDesc(BaseCardBean cardBean) {
        return null;
    }


    /**
     * Whole-card path: the duration is now minus the bean's card show time, so a card shown at
     * 10000 and detached at 12500 gives 2500 ms. A bean that is not a BaseCardBean produces no
     * record.
     */
    public void generateSimpleCardExposure() {

        if (bean instanceof BaseCardBean) {
            long now = System.currentTimeMillis();
            long exposureTime = now - bean.getCardShowTime();
            reportSimpleCardExposeDetail((BaseCardBean) bean, exposureTime);
        }
        if (getBean() != null) {
            AppLogger.traceLog(TAG, "onViewDetachedFromWindow cardName " + getBean().getName_());
        }
    }

    public ImageView getAppIconFlag() {
        return appiconFlag;
    }

    public T getCardBinding() {
        return cardBinding;
    }

    @Override
    public View getContainer() {
        return container;
    }

    public int getExposureAreaPercent() {
        return exposureAreaPercent;
    }

    public long getExposureBeginTime() {
        return exposureBeginTime;
    }

    public ArrayList<ExposureDetailInfo> getExposureDetailInfos() {
        return exposureDetailInfos;
    }

    public long getExposureEndTime() {
        return exposureEndTime;
    }

    public ImageView getFastAppIconFlag() {
        return fastAppIconFlag;
    }

    public ImageView getImage() {
        return appicon;
    }

    public TextView getInfo() {
        return info;
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * Detail id of the bound bean, or null when none is bound.
     */
    public String getUri() {
        return bean == null ? null : bean.getDetailId_();
    }

    public void initExposureItemViewVisibility() {
        exposureCalculator.cardVisible();
    }

    /**
     * The divider shows only for a bound bean that is neither the last on its page nor the last in
     * its chunk.
     */
    protected boolean isDivideLineVisiable() {
        return bean != null && (!(bean.isPageLast() || bean.isChunkLast()));
    }

    /**
     * The default false selects the whole-card exposure path; subclasses return true to let
     * ExposureCalculator track individual item views.
     */
    public boolean isNeedCalculateItemExposure() {
        return false;
    }

    @Override
    public void notifyItemViewVisible(View view) {

    }

    /**
     * Event type passed to the CardEventListener on a click; the default is 0.
     */
    protected int onGetCardEventType() {
        return 0;
    }


    /**
     * Batch form of onItemExposed that also reports once at the end.
     */
    @Override
    public void onItemAllExposed(List<View> views) {
        // The loop runs over a copy, so it is unaffected if the passed list changes meanwhile.
        List<View> exposedViews = new ArrayList<>(views);
        // A single timestamp for the whole batch, so every view's duration is measured against the
        // same instant.
        long now = System.currentTimeMillis();
        for (int i = 0; i < exposedViews.size(); i++) {
            View view = exposedViews.get(i);
            if (view != null) {
                // Views without a detail id produce no record, but their start time is still reset
                // to 0.
                if (view.getTag(R.id.exposure_detail_id) == null) {
                    view.setTag(R.id.exposure_visible_time, (long) 0);
                    AppLogger.traceLog(TAG,
                            "onItemAllExposed: detailId == null, should not be monitored, card:" + getCardInfo());
                    continue;
                }
                ExposureDetailInfo exposureDetailInfo =
                        new ExposureDetailInfo((String) view.getTag(R.id.exposure_detail_id));
                exposureDetailInfo.setTime(now - getViewStartShowTime(view));
                exposureDetailInfo.setExposureType(getLayoutName());
                exposureDetailInfos.add(exposureDetailInfo);
                // With the tag at 0, the next measurement falls back to the card show time unless
                // a new visible time is stored first.
                view.setTag(R.id.exposure_visible_time, (long) 0);
                printExposureInfo(exposureDetailInfo);
            }
        }
        // Sends every pending record, including those added earlier by onItemExposed.
        reportExposure();
    }

    @Override
    public void onItemExposed(View view) {
        // Records one item's exposure without reporting it; the record waits in
        // exposureDetailInfos for the next reportExposure call. A null view is ignored.
        if (view == null) {
            return;
        }
        if (view.getTag(R.id.exposure_detail_id) == null) {
            view.setTag(R.id.exposure_visible_time, (long) 0);
            AppLogger.traceLog(TAG, "onItemExposed: detailId == null, should not be monitored, card:" + getCardInfo());
            return;
        }

        ExposureDetailInfo exposureDetailInfo = new ExposureDetailInfo((String) view.getTag(R.id.exposure_detail_id));
        exposureDetailInfo.setTime(System.currentTimeMillis() - getViewStartShowTime(view));
        exposureDetailInfo.setExposureType(getLayoutName());

        exposureDetailInfos.add(exposureDetailInfo);
        view.setTag(R.id.exposure_visible_time, (long) 0);
        printExposureInfo(exposureDetailInfo);
    }


    @Override
    public void onPullUpListViewScrolled() {

        // Scroll updates reach the calculator only on the per-item path.
        if (isNeedCalculateItemExposure()) {
            exposureCalculator.cardScrolled();
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "onViewAttachedToWindow layoutName:" + getCardInfo());
        }

        // On reattach, the per-item path restarts tracking by resetting the calculator before
        // marking the card visible again.
        if (isNeedCalculateItemExposure()) {
            exposureCalculator.reset();
            exposureCalculator.cardVisible();
        }

        if (getBean() != null) {
            // reportExposure later copies this analytic step into the ExposureDetail when it is
            // non-zero.
            getBean().setStep(AnalyticStepManager.getStep());
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "onViewDetachedFromWindow layoutName:" + getCardInfo());
        }

        // The per-item path marks the card invisible. The whole-card path records one detail
        // unless the container's visible percent is negative; in that case it returns before the
        // pending records are cleared.
        if (isNeedCalculateItemExposure()) {
            exposureCalculator.cardInvisible();
        }
        if (!isNeedCalculateItemExposure()) {
            int percent = VideoUtil.getVisiblePercent(getContainer());
            if (percent < 0) {
                return;
            }
            generateSimpleCardExposure();
        }
        // Drops the pending records after either path, so none carry over to the card's next
        // attachment.
        clearItemExposureData();
    }

    public boolean removeExposureItemView(View view) {
        return exposureCalculator.removeItemView(view);
    }

    public void reportExposure() {
        // Does nothing when no records are pending. Otherwise it sends a copy of the list tagged
        // with the layout id, the bean's step (only when non-zero) and the card show time. The
        // service type comes from the activity behind mContext. The list itself is not cleared
        // here.
        if (ListUtils.isEmpty(exposureDetailInfos)) {
            return;
        }

        ExposureDetail exposureDetail = new ExposureDetail(new ArrayList<>(exposureDetailInfos));
        exposureDetail.setLayoutId_(getLayoutID());
        CardBean cardBean = getBean();
        if (cardBean != null) {
            if (cardBean.getStep() != 0) {
                exposureDetail.setStep(cardBean.getStep());
            }
            exposureDetail.setLayoutTime(cardBean.getCardShowTime());
        }
        ExposureHelper.getExposureManager().addExposure(
                GameCenterManager.getServiceType2(ActivityStateUtils.getActivity(mContext)),
                exposureDetail);
    }

    /**
     * Switches the width to WRAP_CONTENT; a null view is ignored.
     */
    protected void resetTextWidth(TextView textView) {
        if (textView == null) {
            return;
        }
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(params);
    }

    private void reportSimpleCardExposeDetail(BaseCardBean bean, long time) {
        // Skipped when the bean has no detail id. The exposure type falls back to the subclass's
        // simple name, as in getLayoutName. The record is added and reported at once, so any item
        // records already pending go out with it.
        if (StringCheckUtils.isEmpty(bean.getDetailId_())) {
            return;
        }
        ExposureDetailInfo exposureDetailInfo = new ExposureDetailInfo(bean.getDetailId_());
        exposureDetailInfo.setTime(time);
        exposureDetailInfo.setArea(exposureAreaPercent);
        String exposureType = !TextUtils.isEmpty(bean.getLayoutName()) ?
                bean.getLayoutName() :
                getClass().getSimpleName();
        exposureDetailInfo.setExposureType(exposureType);
        printExposureInfo(exposureDetailInfo);
        exposureDetailInfos.add(exposureDetailInfo);
        reportExposure();
    }

    /**
     * 设置应用角标的显示与隐藏。
     */
    public void setAppIconFlag() {
        // The cast assumes the bound bean is a BaseCardBean. Only the first label URL is shown; a
        // null or empty label list hides the badge.
        BaseCardBean data = (BaseCardBean) this.bean;
        if (this.appiconFlag != null) {
            String icon = null;
            if (data.getLabelUrl_() != null && data.getLabelUrl_().size() > 0) {
                icon = data.getLabelUrl_().get(0);
            }
            if (icon != null) {
                appiconFlag.setVisibility(View.VISIBLE);
                // Loads asynchronously into the badge with the placeholder turned off.
                RemoteConnector.getServiceManager().lookup("ImageLoader").create(IImageLoader.class).asyncLoad(
                        icon, new ImageBuilder.Builder().setImageView(appiconFlag).setNeedPlaceHolder(false).build());
                if (FormatUtils.isRtlLayout(AppEnvironment.getInstance().getContext())) {
                    appiconFlag.setRotation(ICON_FLAG_ROTATION_ANGLE);
                }
            } else {
                appiconFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * filed: appiconFlag bind interface
     */
    public void setAppIconFlag(ImageView appiconFlag) {
        this.appiconFlag = appiconFlag;
    }

    public void setCardBinding(T cardBinding) {
        this.cardBinding = cardBinding;
    }

    /**
     * The bean is stored before the null check, so a null bean still replaces the previous one
     * while the widgets are left as they were.
     */
    protected void setCardData(BaseCardBean bean) {
        this.bean = bean;
        if (null == bean) {
            return;
        }
        // Each widget is filled only if a subclass attached it; the two badge setters do their own
        // null checks.
        if (appicon != null) {
            setIcon();
        }

        setAppIconFlag();//角标
        setFastAppIconFlag();

        // A null name hides the title, while an empty name still shows it.
        if (title != null) {
            if (this.bean.getName_() != null) {
                title.setText(this.bean.getName_());
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
        }
        if (info != null) {
            setIntro();
        }

    }

    public void setContainer(View view) {
        container = view;
    }

    @Override
    public void setData(CardBean bean) {
        // Casts to BaseCardBean, so any other CardBean type throws ClassCastException.
        super.setData(bean);
        setCardData((BaseCardBean) bean);
    }

    public void setExposureAreaPercent(int percentage) {
        this.exposureAreaPercent = percentage;
    }

    public void setExposureBeginTime(long exposureBeginTime) {
        this.exposureBeginTime = exposureBeginTime;
    }

    public void setExposureDetailInfos(ArrayList<ExposureDetailInfo> exposureDetailInfos) {
        // Replaces the shared list itself, so later adds and clears act on the caller's list.
        this.exposureDetailInfos = exposureDetailInfos;
    }

    public void setExposureEndTime(long exposureEndTime) {
        this.exposureEndTime = exposureEndTime;
    }

    public void setFastAppIconFlag() {
        // A non-empty fast-app icon URL shows the badge and loads it without a placeholder; a null
        // or empty one hides it.
        BaseCardBean data = (BaseCardBean) this.bean;
        if (fastAppIconFlag == null) {
            return;
        }

        String icon = data.getFastAppIcon_();
        if (!TextUtils.isEmpty(icon)) {
            fastAppIconFlag.setVisibility(View.VISIBLE);
            RemoteConnector.getServiceManager().lookup("ImageLoader").create(IImageLoader.class).asyncLoad(
                icon, new ImageBuilder.Builder().setImageView(fastAppIconFlag).setNeedPlaceHolder(
                    false).build());
        } else {
            fastAppIconFlag.setVisibility(View.GONE);
        }
    }

    /**
     * filed: fastAppIconFlag bind interface
     */
    public void setFastAppIconFlag(ImageView fastAppIconFlag) {
        this.fastAppIconFlag = fastAppIconFlag;
    }

    /**
     * Called from setCardData only when appicon is set; unlike the badges, the placeholder setting
     * keeps the builder's default.
     */
    protected void setIcon() {
        RemoteConnector.getServiceManager().lookup("ImageLoader").create(IImageLoader.class).asyncLoad(
            bean.getIcon_(), new ImageBuilder.Builder().setImageView(appicon).build());
    }

    public void setImage(ImageView view) {
        this.appicon = view;
    }

    public void setInfo(TextView view) {
        info = view;
    }

    public void setIntro() {
        // A description from createCardDesc takes priority over the bean's intro text. info must
        // not be null; setCardData checks it before calling.
        BaseCardBean bean = (BaseCardBean) this.bean;
        SpannableString desc = createCardDesc(bean);

        if (desc != null) {
            info.setText(desc);
        } else {
            info.setText(bean.getIntro_());
        }
    }

    @Override
    public void setOnClickListener(CardEventListener cel) {
        // Clicks pass through SingleClickProxy to a CardClickListener; nothing is attached while
        // no container is set.
        View container = this.getContainer();
        if (container != null) {
            container.setOnClickListener(new SingleClickProxy(new CardClickListener(cel, this)));
        }
    }

    @Override
    public void setPosition(int position) {

    }

    @Override
    public void setRefreshListener(IRefreshListener refresh) {

    }

    /**
     * Returns false without changes when tag is null. Otherwise it first resets info's width to
     * WRAP_CONTENT, then hides tag and returns false for an empty string, or shows str and returns
     * true.
     */
    protected boolean setTagInfoText(TextView tag, String str) {
        if (tag == null) {
            return false;
        }
        if (info != null) {
            ViewGroup.LayoutParams params = info.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            info.setLayoutParams(params);
        }
        if (StringCheckUtils.isEmpty(str)) {
            tag.setVisibility(View.GONE);
            return false;
        }
        tag.setVisibility(View.VISIBLE);
        tag.setText(str);
        return true;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    /**
     * Static nested listener that holds the card through an explicit field and forwards the card's
     * event type and the card itself to the CardEventListener.
     */
    private static class CardClickListener implements View.OnClickListener {

        private CardEventListener listener;

        private BaseCard baseCard;

        private CardClickListener(CardEventListener listener, BaseCard baseCard) {
            this.listener = listener;
            this.baseCard = baseCard;
        }

        @Override
        public void onClick(View v) {
            if (baseCard != null && listener != null) {
                listener.onClick(baseCard.onGetCardEventType(), baseCard);
            }
        }
    }
}
