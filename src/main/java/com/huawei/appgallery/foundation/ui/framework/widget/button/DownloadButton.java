/*
 * Shows an app's download state on a progress button, driven by a card bean and a delegate. After
 * setParam supplies the card, refreshStatus asks the delegate for the status, prompt and percent.
 * It then picks a Style from buttonStyle for that status, draws the progress and text, and applies
 * the enable rules, which read bit flags from getBtnDisable_(). setDownloadProgress updates the
 * bar directly while a download runs, and clicks pass through SingleClickProxy to the delegate. A
 * static list holds the attached buttons whose status is paused-download or diff-merge; the attach
 * and detach callbacks and monitorButtonStatus keep it current.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSViewProxy;
import com.huawei.appgallery.foundation.ui.css.RenderListener;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;
import com.huawei.appgallery.foundation.ui.framework.widget.TextTypefaceUtil;
import com.huawei.appgallery.foundation.ui.support.widget.SingleClickProxy;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.fastapp.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载按钮，根据卡片数据刷新状态进行渲染.
 *
 */
public class DownloadButton extends BaseDownloadButton implements RenderListener, View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 650;

    /**
     * 没开始进度下载置为-1
     */
    @Deprecated
    public static final int NOT_START_DOWNLOAD = -1;

    /**
     * Has the same value as NOT_START_DOWNLOAD; refreshStatus compares percent against it to
     * decide whether to reset the bar.
     */
    public static final int NO_PROGRESS = -1;

    protected BaseDistCardBean cardBean;

    protected DownloadButtonStatus status = DownloadButtonStatus.DOWNLOAD_APP;

    protected CharSequence prompt = "";

    protected int percent = NOT_START_DOWNLOAD;
  
    private static final float BUTTON_ENABLE_ALPHA = 1.0f;

    private static final float BUTTON_DISABLE_ALPHA = 0.38f;

    /**
     * Shared by every instance. It holds only attached buttons whose status is PAUSE_DOWNLOAD_APP
     * or MEGER_DIFF_APP, and ButtonFactory.getDownloadingButtons returns it directly.
     */
    static final List<DownloadButton> DOWNLOAD_BUTTON_LIST = new ArrayList <> ();

    private static String TAG = "DownloadButton";

    private static final int DRAWABLE_FULL_ALPHA = 255;

    protected DefaultDownloadButtonStyle buttonStyle = new DefaultDownloadButtonStyle();

    protected IButtonDelegate buttonDelegate;

    protected boolean eventProcessing = false;

    private IDownloadListener mDownloadListener;

    private boolean isImmersion = false;

    private boolean isAttached = false;

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    static
    {
        // Runs once, the first time the class is initialized, so
        // ButtonFactory.registerButtonInitialization must be called before any DownloadButton is
        // created or referenced.
        IButtonInit buttonInit = ButtonFactory.getButtonInitImpl();
        if (buttonInit != null) {
            buttonInit.init();
        } else {
            AppLogger.warnLog(TAG, "button not init,can not use");
        }
    }

    private static void add(DownloadButton button) {
        // The contains check keeps a button from appearing twice when both onAttachedToWindow and
        // monitorButtonStatus add it.
        if (DOWNLOAD_BUTTON_LIST.contains(button)) {
            return;
        }
        DOWNLOAD_BUTTON_LIST.add(button);
    }

    private void checkDownloadDisable() {
        if (cardBean != null && (cardBean.getBtnDisable_() & 2) != 0) {
            setButtonDisable();
        }
    }

    private void checkFastAppOpenDisable() {
        // Mask 7 tests the three lowest bits, so any of the values 1, 2 or 4 disables a fast-app
        // button. By contrast, checkDownloadDisable tests only 2 and checkOpenDisable tests only
        // 1.
        if (cardBean != null && (cardBean.getBtnDisable_() & 7) != 0) {
            setButtonDisable();
        }
    }

    private void checkOpenDisable() {
        if (cardBean != null && (cardBean.getBtnDisable_() & 1) != 0) {
            setButtonDisable();
        }
    }

    private void init() {
        setOnClickListener(new SingleClickProxy(this ,  MIN_CLICK_DELAY_TIME));
        isImmersion = false;
        // The superclass constructor has already run initBtnWidth and initBtnTextInfo. This
        // setEnabled call still uses the field-initialized style with status DOWNLOAD_APP, because
        // the delegate's style is installed only a few lines later.
        setEnabled(true);
        setClickable(true);

        TextTypefaceUtil.setSubTextType(getPercentage());

        buttonDelegate = ButtonFactory.createDelegate(DownloadButton.class, getContext());

        // Replaces the placeholder style with the delegate's; with the default delegate this is
        // just another empty style.
        buttonStyle = buttonDelegate.createDefaultDownloadStyle();
        if(getProgressBar() != null)
        {
            getProgressBar().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Lists the statuses whose disabling depends on bit 2 of getBtnDisable_(), checked through
     * checkDownloadDisable.
     */
    private boolean needCheckDownloadDisable() {
        return (DownloadButtonStatus.DOWNLOAD_APP == status)
                || (DownloadButtonStatus.GOOGLE_PLAY == status)
                || (DownloadButtonStatus.DEEPLINK_ORDER == status)
                || (DownloadButtonStatus.INSTALL_APP == status)
                || (DownloadButtonStatus.UPGRADE_APP == status)
                || (DownloadButtonStatus.SMART_UPGRADE_APP == status)
                || (DownloadButtonStatus.PRE_DOWNLAD_APP == status)
                || (DownloadButtonStatus.NO_APK_APP == status)
                || (DownloadButtonStatus.WISH_APP_ADD == status)
                || (DownloadButtonStatus.WISH_APP_CHECK == status)
                || (DownloadButtonStatus.RESUME_DONWLOAD_APP == status);
    }

    private boolean needCheckOpenDisabled() {
        return (DownloadButtonStatus.OPEN_APP == status)
                || (DownloadButtonStatus.H5_APP == status);
    }

    private boolean needCheckTryGameDisabled() {
        return DownloadButtonStatus.TRY_PLAY_NO_PERMISSION == status;
    }

    private static void remove(DownloadButton button) {
        DOWNLOAD_BUTTON_LIST.remove(button);
    }

    /**
     *
     * 取消safeAlpha
     *
     */
    protected void cancelAlphaStyle() {
        if (getProgressBar() != null && getProgressBar().getProgressDrawable() != null
                && getPercentage() != null) {
            getProgressBar().getProgressDrawable().setAlpha(DRAWABLE_FULL_ALPHA);
            getPercentage().setAlpha(BUTTON_ENABLE_ALPHA);
        }
    }

    public IDownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    public String getPackage() {
        if (cardBean != null) {
            return cardBean.getPackage_();
        }
        return "";
    }



    /**
     * Lists the statuses that always disable the button in setEnableByStatus, whatever the card's
     * flags say.
     */
    protected boolean isButtonDisable() {
        return this.status == DownloadButtonStatus.WAIT_INSTALL_APP
                || this.status == DownloadButtonStatus.INSTALLING_APP
                || this.status == DownloadButtonStatus.UNINSTALLING_APP
                || this.status == DownloadButtonStatus.WAIT_UNINSTALL_APP
                || this.status == DownloadButtonStatus.MEGER_DIFF_APP
                || this.status == DownloadButtonStatus.VAN_ATTEND_OFF;
    }

    public boolean isEventProcessing() {
        return eventProcessing;
    }

    /**
     * 监控按钮的状态，暂停或合并补丁状态下加入进行中按钮列表
     */
    protected void monitorButtonStatus() {
        // Keeps list membership in step with status: a button stays listed only while it is
        // attached and paused or merging, and any other status removes it.
        if (this.status == DownloadButtonStatus.PAUSE_DOWNLOAD_APP
                || this.status == DownloadButtonStatus.MEGER_DIFF_APP)
        {
            if (isAttached) {
                add(this);
            } else {
                remove(this);
            }
        }else {
            remove(this);
        }
    }

    /**
     * 屏幕可见时调用
     * 
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        if (this.status == DownloadButtonStatus.PAUSE_DOWNLOAD_APP
                || this.status == DownloadButtonStatus.MEGER_DIFF_APP) {

            add(this);
        }
    }

    /**
     * 处理按钮事件
     */
    @Override
    public void onClick(View v) {

        // The delegate receives the card and the status set by the last refreshStatus or
        // setDownloadProgress.
        buttonDelegate.onClick(this, this.cardBean, this.status);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        remove(this);
    }

    /**
     * css回调，区分沉浸式卡片，沉浸式卡片根据字体颜色创建按钮样式
     */
    @Override
    public boolean onRenderReady(CSSViewProxy cSSViewProxy) {
        CSSRule cssRule = cSSViewProxy.getRule();
        if (cssRule.getStyleDeclaration() == null) {
    
            return false;
        }
        CSSValue cssValue = cssRule.getStyleDeclaration().getPropertyValue("fontColor");
        if (!(cssValue instanceof CSSMonoColor)) {

            return false;
        }
        // Every path returns false. Only a fontColor given as CSSMonoColor switches the button to
        // immersive mode, and that same color is passed as both the font and the background
        // argument of the delegate's style.
        this.isImmersion = true;
        CSSMonoColor cssMonoColor = (CSSMonoColor) cssValue;
        this.buttonStyle = buttonDelegate.createDownloadStyle(cssMonoColor.getColor(),
            cssMonoColor.getColor());

        return false;
    }

    /**
     * 根据card的状态更新本地按钮状态
     */
    public DownloadButtonStatus refreshStatus() {
        // Status is reset before the checks, so on the two early returns this.status stays
        // DOWNLOAD_APP even though APP_INVALIED is returned.
        this.status = DownloadButtonStatus.DOWNLOAD_APP;
        if (!eventProcessing) {

            setButtonEnabled(true);
        }

        if (cardBean == null) {

            AppLogger.warnLog(TAG, "refreshStatus error:cardBean is null");
            return DownloadButtonStatus.APP_INVALIED;
        }

        // A missing package name is tolerated only for cards whose getCtype_() is 1 or 14.
        if ((cardBean.getPackage_() == null)
            && (cardBean.getCtype_() != 1)
            && (cardBean.getCtype_() != 14)) {

            AppLogger.warnLog(TAG, "refreshStatus error:getPackage_ is null");
            return DownloadButtonStatus.APP_INVALIED;
        }

        Status statusModel = buttonDelegate.refreshStatus(cardBean);
        status = statusModel.getStatus();
        prompt = statusModel.getPrompt();
        percent = statusModel.getPercent();

        Style style = buttonStyle.getStyle(status);
        //　如果是沉浸式卡片
        setIsImmersionByStyle(style);

        // setProgressDrawable maps out-of-range percents to 0. For example, NO_PROGRESS (-1) first
        // triggers resetUpdate and then draws progress 0.
        if (percent == NO_PROGRESS) {
       
            resetUpdate();
        }
        setProgressDrawable(style.getBackground(), percent);
        prompt = buttonDelegate.redressPrompt(cardBean, status, prompt, getPercentage());
        // A text color of 0 is treated as unset and leaves the current color in place.
        if (style.getTextColor() != 0) {
           
            setTextColor(style.getTextColor());
        }

        setText(prompt);
    
        monitorButtonStatus();
        // Runs after the text and color are set, so the disable styling (alpha or the disable
        // style's colors) overrides them.
        setEnableByStatus();
        // 获取焦点分享按钮内容
        setContentDescription(prompt);

        return status;
    }

    protected void setAlphaStyle() {
        if (getProgressBar() != null && getProgressBar().getProgressDrawable() != null
                && getPercentage() != null) {
            getProgressBar().getProgressDrawable().setAlpha(DRAWABLE_FULL_ALPHA);
            getPercentage().setAlpha(BUTTON_DISABLE_ALPHA);
        }
    }

    public void setButtonDisable() {

        if (buttonStyle != null && this.isImmersion) {

            Style style = buttonStyle.getDisableStyle();
            setTextColor(style.getTextColor());
            setProgressDrawable(style.getBackground());
         
        } else {
            // Without immersion the drawable stays fully opaque and only the label drops to 0.38
            // alpha.
            setAlphaStyle();
        }

        // TRY_PLAY_NO_PERMISSION looks disabled but keeps the superclass enabled, so clicks still
        // reach the delegate.
        if (DownloadButtonStatus.TRY_PLAY_NO_PERMISSION != status) {
            setSupperEnabled(false);
        }
    }

    /**
     *
     * 设置按钮的可用性，子类可重写该方法
     *
     */
    protected void setButtonEnabled(boolean enabled) {

        setEnabled(enabled);
    }

    /**
     * 设置按钮的样式
     */
    public void setButtonStyle(DefaultDownloadButtonStyle buttonStyle) {
      
        // invalidate only redraws; the new style's colors and background are applied at the next
        // refreshStatus or setEnabled(true).
        this.buttonStyle = buttonStyle;
        invalidate();
    }

    public void setDownloadListener(IDownloadListener listener) {
        this.mDownloadListener = listener;
    }

    // 更新下载进度
    public void setDownloadProgress(int progress) {
     
        this.percent = progress;
        // Forces the paused-download status, but this call does not update the shared list. The
        // next attach, detach or refreshStatus does that.
        this.status = DownloadButtonStatus.PAUSE_DOWNLOAD_APP;
        if (!isEnabled()) {
            setButtonEnabled(true);
        }
        setProgress(progress);
     
        this.prompt = FormatUtils.formatPercent(progress);
        setText(this.prompt);
     
        // The accessibility description puts the install_progress string in front of the formatted
        // percent.
        setContentDescription(getResources().getString(R.string.install_progress) + this.prompt);
    }

    protected void setEnableByStatus() {
        // The first matching branch wins. For example, UPGRADE_APP with getBtnDisable_() of 3
        // reaches checkDownloadDisable, and since 3 & 2 is nonzero the button is disabled.
        // OPEN_APP with 2 gives 2 & 1 = 0, so it stays enabled.
        if (isButtonDisable()) {
            setButtonDisable();
        } else if (needCheckDownloadDisable()) {
            checkDownloadDisable();
        } else if (needCheckOpenDisabled()) {
            checkOpenDisable();
        } else if (DownloadButtonStatus.FAST_APP == status) {
            checkFastAppOpenDisable();
        } else if (needCheckTryGameDisabled() || DownloadButtonStatus.PASSIVE_RESERVED_DISABLE == status) {
            setButtonDisable();
        }
    }

    /**
     * 设置按钮的Enabled、disable状态
     */
    @Override
    public void setEnabled(boolean enabled) {
   
        // Every disable, including setButtonEnabled(false), goes through setButtonDisable, so the
        // disabled look depends on isImmersion.
        if (!enabled) {
            setButtonDisable();
            return;
        }

        Style style = buttonStyle.getStyle(status);
        // Restores full label alpha before re-applying the current status's style.
        cancelAlphaStyle();
        setSupperEnabled(true);
        if (style != null && style.getBackground() != null) {
            setProgressDrawable(style.getBackground());
        }
        if (style != null && style.getTextColor() != 0) {
            setTextColor(style.getTextColor());
        }
    }

    public void setEventProcessing(boolean eventProcessing) {
        this.eventProcessing = eventProcessing;
    }

    public void setIsImmersion(boolean isImmersion) {
        this.isImmersion = isImmersion;
    }

    protected void setIsImmersionByStyle(Style style) {
        if (style.getBackground() == null) {
    
            isImmersion = false;
        }
    }

    public void setParam(BaseDistCardBean cardBean) {
        this.cardBean = cardBean;

    }

    protected void setProgressDrawable(Drawable drawable) {
        setProgressDrawable(drawable, NOT_START_DOWNLOAD);
    }

    protected void setProgressDrawable(Drawable drawable, int percent) {

        // For a value from 0 to 100, the bar is first incremented by one and then set to that
        // value. Any other value, such as -1, is drawn as 0.
        if (percent >= 0 && percent <= 100) {
            incrementProgressBy(1);
        } else {
            percent = 0;
        }
        setProgress(percent);

        if (drawable != null && getProgressBar() != null) {
            getProgressBar().setProgressDrawable(drawable);
        }
    }

    protected void setSupperEnabled(boolean enabled) {
   
        super.setEnabled(enabled);
    }

    public void setTextColor(int color) {
        // Skips the call when the color is already the current one.
        if (getPercentage() != null && getPercentage().getCurrentTextColor() != color) {
            getPercentage().setTextColor(color);
        }
    }

    protected void setTextSize(int textSize) {
        if (getPercentage() != null) {
            // The argument is in dp and is converted to pixels before being applied.
            getPercentage().setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(getContext(), textSize));
        }
    }
    
 
}
