package com.huawei.appgallery.ui.dialog.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * Dialog api
 *
 */
public interface IAlertDialog {

    /**
     * 设置标题，你可以在运行自定义View初始化方法时，通过{@link OnCustomViewInitListener#onInited(View)}中的参数重置标题，
     * 防止一不小心把我们的自定义View信息给覆盖了。
     *
     * @param title 标题
     * @return 当前AlertDialog
     */
    IAlertDialog setTitle(@StringRes int title);

    /**
     * 设置标题，你可以在运行自定义View初始化方法时，通过{@link OnCustomViewInitListener#onInited(View)}中的参数重置标题，
     * 防止一不小心把我们的自定义View信息给覆盖了。
     *
     * @param title 标题
     * @return 当前AlertDialog
     */
    IAlertDialog setTitle(String title);

    /**
     * 设置内容，你可以在运行自定义View初始化方法时，通过{@link OnCustomViewInitListener#onInited(View)}中的参数重置内容，
     * 防止一不小心把我们的自定义View信息给覆盖了。
     *
     * @param content 内容
     * @return 当前AlertDialog
     */
    IAlertDialog setContent(@StringRes int content);

    /**
     * 设置内容，你可以在运行自定义View初始化方法时，通过{@link OnCustomViewInitListener#onInited(View)}中的参数重置内容，
     * 防止一不小心把我们的自定义View信息给覆盖了。
     *
     * @param content 内容
     * @return 当前AlertDialog
     */
    IAlertDialog setContent(String content);

    /**
     * 设置自定义View
     *
     * @param customView 自定义View
     * @return 当前AlertDialog
     */
    IAlertDialog setCustomView(View customView);

    /**
     * 设置设置自定义View的LayoutId
     * 你可以通过{@link #setOnCustomViewInitListener(OnCustomViewInitListener)}来处理自定义View
     *
     * @param layoutId 自定义View的LayoutId
     * @return 当前AlertDialog
     */
    IAlertDialog setCustomViewLayoutId(@LayoutRes int layoutId);

    /**
     * 设置是否可以取消
     *
     * @param cancelable 是否可以取消
     * @return 当前AlertDialog
     */
    IAlertDialog setCancelable(boolean cancelable);

    /**
     * 添加Dialog Activity的flags, 不用外部调用
     * @param activityFlags Activity的flags
     * @return 当前AlertDialog
     */
    IAlertDialog addDialogActivityFlags(int activityFlags);

    /**
     * 设置 Button 的文字
     *
     * @param btnId 按钮id: {@link DialogInterface#BUTTON_POSITIVE},{@link DialogInterface#BUTTON_NEGATIVE},{@link DialogInterface#BUTTON_NEUTRAL}
     * @param btnTxt 按钮文字
     * @return 当前AlertDialog
     */
    IAlertDialog setButtonText(int btnId, @StringRes int btnTxt);

    /**
     * 设置 Button 的文字
     *
     * @param btnId 按钮id: {@link DialogInterface#BUTTON_POSITIVE},{@link DialogInterface#BUTTON_NEGATIVE},{@link DialogInterface#BUTTON_NEUTRAL}
     * @param btnTxt 按钮文字
     * @return 当前AlertDialog
     */
    IAlertDialog setButtonText(int btnId, String btnTxt);

    /**
     * 设置 Button 是否全大写
     *
     * @param btnId 按钮id: {@link DialogInterface#BUTTON_POSITIVE},{@link DialogInterface#BUTTON_NEGATIVE},{@link DialogInterface#BUTTON_NEUTRAL}
     * @param isAllCaps 是否全大写
     * @return 当前AlertDialog
     */
    IAlertDialog setButtonAllCaps(int btnId, boolean isAllCaps);

    /**
     * 设置 Button 是否 enabled
     *
     * @param btnId 按钮ID
     * @param enabled 是否 enabled
     * @return 当前AlertDialog
     */

    IAlertDialog setButtonEnabled(int btnId, boolean enabled);

    /**
     * 设置 Button 是否可见
     *
     * @param btnId 按钮ID
     * @param visibility 是否可见
     * @return 当前AlertDialog
     */
    IAlertDialog setButtonVisibility(int btnId, int visibility);

    /**
     * 设置 Button 点击后 dialog 是否消失
     *
     * @param btnId 按钮ID
     * @param dismiss 点击后是否消失
     * @return 当前AlertDialog
     */
    IAlertDialog setDismissWhenButtonClick(int btnId, boolean dismiss);

    /**
     * 设置 Button 文字颜色
     *
     * @param btnId 按钮ID
     * @param resId 文字色值
     * @return 当前AlertDialog
     */
    IAlertDialog setButtonTextColor(int btnId, @ColorRes int resId);

    /**
     * 设置dialog监听器
     *
     * @param listener 监听
     * @return 当前AlertDialog
     */
    IAlertDialog setOnShowListener(DialogInterface.OnShowListener listener);

    /**
     * 设置监听器
     *
     * @param listener 监听
     * @return 当前AlertDialog
     */
    IAlertDialog setOnClickListener(OnClickListener listener);

    /**
     * 设置自定义view初始化监听器，该方法优先级高于{@link #setTitle(String)}和{@link #setContent(String)}
     *
     * @param listener 监听器
     * @return 当前AlertDialog
     */
    IAlertDialog setOnCustomViewInitListener(OnCustomViewInitListener listener);

    /**
     * 设置取消监听器
     *
     * @param listener 监听器
     * @return 当前AlertDialog
     */
    IAlertDialog setOnCancelListener(DialogInterface.OnCancelListener listener);

    /**
     * 设置消失监听器
     *
     * @param listener 监听器
     * @return 当前AlertDialog
     */
    IAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener);

    /**
     * 监听点击按键事件
     * @param listener 监听器
     * @return 当前AlertDialog
     */
    IAlertDialog setOnKeyListener(DialogInterface.OnKeyListener listener);

    /**
     * 绑定生命周期
     * @param observer 生命周期观察者
     * @return 当前AlertDialog
     */
    IAlertDialog setLifecycleObserver(LifecycleEventObserver observer);

    /**
     * dialog 是否正在显示
     * @param context 当前上下文
     * @param dialogTag dialog tag 标识
     * @return boolean
     */
    boolean isShowing(Context context, String dialogTag);

    /**
     * dialog 是否正在显示
     * @param dialogTag dialog tag 标识
     * @return boolean
     */
    boolean isShowing(String dialogTag);

    /**
     * An empty or null dialogTag falls back to the builder's own class tag in the fragment
     * builders. isShowing and dismissDialog take the same tag.
     */
    void show(Context context, String dialogTag);

    /**
     * dialog 消失
     * @param context 当前上下文
     * @param dialogTag dialog tag 标识
     */
    void dismissDialog(Context context, String dialogTag);

    /**
     * dialog 消失
     * @param dialogTag dialog tag 标识
     */
    void dismissDialog(String dialogTag);

    /**
     * 获取pendingIntent
     * @param context 当前上下文
     * @return PendingIntent
     */
    PendingIntent getPendingIntent(Context context);

    /**
     * 设置Button的背景、字体颜色等
     * @param btnId 按钮ID
     * @param style 传入Button的样式
     * @return 当前AlertDialog
     */
    IAlertDialog setButtonStyle(int btnId, ButtonStyle style);

    /**
     * Per-button overrides applied after the dialog starts. A field left at 0 means the button
     * keeps its current value for that property.
     */
    class ButtonStyle {
        private int backgroundRes;
        private int textColor;

        public int getBackgroundRes() {
            return backgroundRes;
        }

        /**
         * This is a resolved color value, not a resource id, unlike setButtonTextColor, which
         * takes a color resource.
         */
        public int getTextColor() {
            return textColor;
        }

        /**
         * A drawable resource id. 0 means the background is not replaced.
         */
        public void setBackgroundRes(@DrawableRes int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        /**
         * Pass the color value itself (for example 0xFF000000), not an R.color id, because it is
         * handed straight to Button.setTextColor.
         */
        public void setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
        }
    }
}
