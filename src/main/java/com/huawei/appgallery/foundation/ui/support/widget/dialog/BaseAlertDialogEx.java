/*
 * Shows a configurable alert dialog hosted in a DialogFragment. Callers set the title and message
 * through the newInstance arguments, and set button texts, visibility, styles, a center view or
 * layout id and listeners through setters. They then call show or saveShow to add the fragment
 * under a tag. onCreateDialog builds an AlertDialog through initDialogBuilder, and onStart, once
 * the buttons exist, applies the custom labels, styles and key listener. Each button click runs
 * onclickListener, then dialogOnClickListener, then dismisses the dialog. Because of
 * setRetainInstance, only the center layout id is written to the saved state.
 */
package com.huawei.appgallery.foundation.ui.support.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.context.SdkContext;

import java.util.HashMap;
import java.util.Map;

import v1.app.base.ui.support.dialog.AlbumPicker;
import v1.app.base.ui.support.dialog.DialogClickListener;
import com.huawei.appmarket.support.widget.dialog.ICloseDlgListener;
import app.common.util.ActivityUtil;

public class BaseAlertDialogEx extends DialogFragment {
    /**
     * Bundle key shared by onSaveInstanceState and onCreateDialog for centerViewLayoutId.
     */
    private static final String CENTERVIEW_LAYOUTID = "centerview_layoutid";
    private static final String TAG = "BaseAlertDialogEx";
    /**
     * 确定按钮文字
     */
    protected CharSequence confirmBtnText;

    /**
     * 取消按钮文字
     */
    protected CharSequence cancelBtnText;

    /**
     * 中立按钮文字
     */
    protected CharSequence neutralBtnText;

    /**
     * 标题内容
     */
    protected CharSequence tileContent;

    /**
     * 提示内容
     */
    protected CharSequence content;

    /**
     * 确定按钮可见
     */
    protected int confirmBtnVisible = View.VISIBLE;

    /**
     * 取消按钮可见
     */
    protected int cancelBtnVisible = View.VISIBLE;

    /**
     * 中立按钮可见
     */
    protected int neutralBtnVisible = View.GONE;

    /**
     * 用户自定义的View
     */
    protected View contentView;


    /**
     * Called after onclickListener with the host activity, the dialog and the BUTTON_* constant of
     * the clicked button; onCancel also reaches it.
     */
    public DialogClickListener dialogOnClickListener;
    private DialogInterface.OnCancelListener mCancelListener;

    /**
     * Keyed by the DialogInterface.BUTTON_* constant passed to AlertDialog.getButton; adding a
     * second style for the same key replaces the first.
     */
    private Map<Integer, ButtonStyle> mButtonStyles = new HashMap<>();
    private ICloseDlgListener iCloseDlgListener = null;
    private DialogInterface.OnDismissListener mDismissListener = null;

    /**
     * A zero in either field means that attribute of the button is left as the platform drew it.
     */
    public static class ButtonStyle {
        private int textColor;
        private int backgroundRes;

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public void setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }
    }

    /**
     * Passed to AlbumPicker.setAllCaps on every onStart, before the window is adjusted; it
     * defaults to true.
     */
    private boolean mIsAllCaps = true;

    
    public void setIsAllCaps(boolean isAllCaps) {
        mIsAllCaps = isAllCaps;
    }

    /**
     * Styles are only stored here and take effect in the next onStart, so they must be added
     * before the dialog starts; a null style is stored but skipped.
     */
    public void addButtonStyle(int buttonType, ButtonStyle buttonStyle) {
        mButtonStyles.put(buttonType, buttonStyle);
    }

    /**
     * Works only on an AlertDialog. For example, a style with textColor 0 and a nonzero background
     * changes only the background of that button.
     */
    private void addButtonStyle(Dialog dialog) {
        if (mButtonStyles.size() <= 0) {
            return;
        }

        AlertDialog ad = null;
        if (dialog != null && dialog instanceof AlertDialog) {
            ad = (AlertDialog) dialog;
        }

        if (ad == null) {
            return;
        }

        for (Map.Entry<Integer, ButtonStyle> entry : mButtonStyles.entrySet()) {
            int buttonType = entry.getKey();
            ButtonStyle buttonStyle = entry.getValue();
            if (buttonStyle == null) {
                continue;
            }

            // getButton returns null for a button the builder never added, such as the neutral one
            // while neutralBtnVisible is GONE, so its style is skipped.
            Button btn = ad.getButton(buttonType);
            if (btn != null) {
                if (buttonStyle.getTextColor() != 0) {
                    btn.setTextColor(buttonStyle.getTextColor());
                }

                if (buttonStyle.getBackgroundRes() != 0) {
                    btn.setBackgroundResource(buttonStyle.getBackgroundRes());
                }
            }
        }
    }

    /**
     * A view set here wins over centerViewLayoutId, because inflation happens only while
     * contentView is null. It is not saved to the bundle and relies on the retained instance.
     */
    public void addCenterView(View view) {
        this.contentView = view;
    }

    /**
     * Looks the fragment up by tag in the activity's FragmentManager. A non-Activity context or a
     * tag held by another fragment type does nothing. An IllegalStateException from the dismiss is
     * logged as a warning and any other exception as an error, so nothing reaches the caller.
     */
    public static void closeDialog(Context context, String dialogTag) {
        try {
            if (null != context && context instanceof Activity) {
                Activity activity = (Activity) context;
                FragmentManager fragmentManager = activity.getFragmentManager();
                Fragment preFragment = fragmentManager.findFragmentByTag(dialogTag);
                if (preFragment != null && preFragment instanceof BaseAlertDialogEx) {
                    BaseAlertDialogEx dialog = (BaseAlertDialogEx) preFragment;
                    try {
                        dialog.dismissAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        HiAppLogger.warn2(TAG, e.toString());
                    }
                }
            }
        } catch (Exception e) {
            HiAppLogger.errorWithThrowable(TAG, "BaseAlertDialogEx dismiss Exception:", e);
        }
    }

    /**
     * 初始化centerView，从Bundle中取出的LayoutId
     */
    private void initCentervViewFromLayoutId(Context context) {
        // Inflates only when no view was set directly and the id is nonzero, and inflates without
        // a parent. The cast below requires the context to be an Activity. The side padding is
        // applied left and right, and top and bottom are set to 0.
        if (contentView == null && centerViewLayoutId != 0) {
            contentView = LayoutInflater.from(context).inflate(centerViewLayoutId, null);
            if (contentView != null) {
                int sidePadding = AlbumPicker.getSidePadding((Activity) context);
                contentView.setPadding(sidePadding, 0, sidePadding, 0);
            }
        }
    }

    /**
     * 判断dialog是否已显示
     */
    public static boolean isShow(Context context, String tag) {
        // Returns true for any fragment found under the tag, whatever its type and whether or not
        // its dialog is on screen yet; a null or non-Activity context gives false.
        if (context == null || !(context instanceof Activity)) {
            return false;
        }

        Activity activity = (Activity) context;
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment preFragment = fragmentManager.findFragmentByTag(tag);

        if (preFragment == null) {
            return false;
        }
        return true;
    }

    /**
     * 负责按钮事件的回调处理，左按钮
     */
    private void negativeButtonCallback(DialogInterface dialog) {
        // Runs from the negative click handler before the dismiss, with the fragment-level
        // listener first and then the DialogClickListener with BUTTON_NEGATIVE.
        if (onclickListener != null) {
            onclickListener.performCancel();
        }

        if (dialogOnClickListener != null) {
            dialogOnClickListener.onClick(getActivity(), dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * 负责按钮事件的回调处理，中间按钮
     */
    private void neutralButtonCallback(DialogInterface dialog) {
        // Same order as the other button callbacks: performNeutral first, then onClick with
        // BUTTON_NEUTRAL.
        if (onclickListener != null) {
            onclickListener.performNeutral();
        }

        if (dialogOnClickListener != null) {
            dialogOnClickListener.onClick(getActivity(), dialog, DialogInterface.BUTTON_NEUTRAL);
        }
    }

     /**
     * 创建BaseAlertDialogEx实例
     * @param title 标题
     * @param content 提示内容
     */

    public static <T extends BaseAlertDialogEx> BaseAlertDialogEx newInstance(CharSequence title,
                                                                              CharSequence content) {
        // Delegates with a null context and the base class, so the result is a plain
        // BaseAlertDialogEx carrying both texts in its arguments.
        return newInstance(null, BaseAlertDialogEx.class, title, content);
    }


    /**
     * 负责按钮事件的回调处理，右按钮
     */
    private void positiveButtonCallback(DialogInterface dialog) {
        // Runs performConfirm first, then onClick with BUTTON_POSITIVE, before the click handler
        // dismisses the dialog.
        if (onclickListener != null) {
            onclickListener.performConfirm();
        }

        if (dialogOnClickListener != null) {
            dialogOnClickListener.onClick(getActivity(), dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * 当显示弹框时，将系统的button的字体修改掉
     *
     * @param dialogInterface 弹框
     */
    private void setButtonTextColor(Dialog dialogInterface) {
        // Replaces button labels, not colors. It swaps the builder's default exit_confirm and
        // exit_cancel labels for the custom texts when they are non-empty, then fits the text to
        // the button using the application context.
        AlertDialog ad = null;

        if (dialogInterface != null && dialogInterface instanceof AlertDialog) {
            ad = (AlertDialog) dialogInterface;
        }

        if (ad == null) {
            return;
        }

        Button positiveBtn = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveBtn != null && !TextUtils.isEmpty(confirmBtnText)) {
            positiveBtn.setText(confirmBtnText);
            AlbumPicker.fitButtonText(SdkContext.getInstance().getContext(), positiveBtn, confirmBtnText.toString());
        }
        Button negativeBtn = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeBtn != null && !TextUtils.isEmpty(cancelBtnText)) {
            negativeBtn.setText(cancelBtnText);
            AlbumPicker.fitButtonText(SdkContext.getInstance().getContext(), negativeBtn, cancelBtnText.toString());
        }
        Button neutralBtn = ad.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutralBtn != null && !TextUtils.isEmpty(neutralBtnText)) {
            neutralBtn.setText(neutralBtnText);
            AlbumPicker.fitButtonText(SdkContext.getInstance().getContext(), neutralBtn, neutralBtnText.toString());
        }
    }

    /**
     * 交互回调
     */
    public BaseAlertDialogClickListener onclickListener;

    /**
     * 初始化Dialog Builder
     *
     * @param context 上下文对象
     */
    protected AlertDialog.Builder initDialogBuilder(Context context) {
        // Values from the arguments bundle overwrite any tileContent or content set directly.
        // Without a bundle, the fields keep their current values.
        Bundle data = getArguments();
        if (data != null) {
            tileContent = data.getCharSequence("tileContent");
            content = data.getCharSequence("content");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(tileContent);

        // Null and empty content both lead to setMessage(null), so an empty string is never passed
        // as the message.
        if(TextUtils.isEmpty(content)){
            builder.setMessage(null);
        }else {
            builder.setMessage(content);
        }

        // Only the exact value VISIBLE adds the button, so INVISIBLE behaves like GONE. The label
        // starts as exit_confirm and is replaced in onStart when confirmBtnText is set.
        if (confirmBtnVisible == View.VISIBLE) {
            builder.setPositiveButton(R.string.exit_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Checked first, so neither callback runs nor the dismiss happens once the
                    // host activity is finishing.
                    if (ActivityUtil.isActivityFinished(getActivity())) {
                        // activity 已经finish了，无需进行后面逻辑
                        return;
                    }
                    positiveButtonCallback(dialog);
                    try {
                        // dismissAllowingStateLoss lets a click that comes after the activity
                        // saved its state still close the dialog; any IllegalStateException is
                        // only logged.
                        dismissAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        HiAppLogger.warn2(TAG, e.toString());
                    }
                }
            });
        }

        if (cancelBtnVisible == View.VISIBLE) {
            builder.setNegativeButton(R.string.exit_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ActivityUtil.isActivityFinished(getActivity())) {
                        // activity 已经finish了，无需进行后面逻辑
                        return;
                    }
                    negativeButtonCallback(dialog);

                    try {
                        dismissAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        HiAppLogger.warn2(TAG, e.toString());
                    }
                }
            });
        }

        // Hidden by default, so the neutral button appears only after
        // setButtonVisible(BUTTON_NEUTRAL, VISIBLE). Its label comes straight from neutralBtnText,
        // which must therefore be set before onCreateDialog.
        if (neutralBtnVisible == View.VISIBLE) {
            builder.setNeutralButton(neutralBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ActivityUtil.isActivityFinished(getActivity())) {
                        // activity 已经finish了，无需进行后面逻辑
                        return;
                    }
                    neutralButtonCallback(dialog);

                    try {
                        dismissAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        HiAppLogger.warn2(TAG, e.toString());
                    }
                }
            });
        }

        // The center view is resolved after the buttons and is set on the builder only when one
        // exists.
        initCentervViewFromLayoutId(context);
        if (contentView != null) {
            builder.setView(contentView);
        }
        return builder;
    }

    /**
     * 重写OnCancel事件，捕获取消事件
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, for example by back or by an outside touch, and not
        // after button clicks, which dismiss instead. The listeners are called in order: close,
        // cancel, then DialogClickListener, and the platform handling comes last.
        if (iCloseDlgListener != null) {
            iCloseDlgListener.onCloseDlg();
        }
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
        if (dialogOnClickListener != null) {
            dialogOnClickListener.onCancel(getActivity(), dialog);
        }
        super.onCancel(dialog);
    }

    /**
     * Called to do initial creation of a fragment. This is called after onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup,Bundle). Note that this can be called while the fragment's activity is still in the process of being created. As such, you can not rely on things like the activity's content view hierarchy being initialized at this point. If you want to do work once the activity itself is created, see onActivityCreated(Bundle).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment object across configuration changes, so listeners, texts and
        // contentView survive without being saved to the bundle.
        setRetainInstance(true);
    }

    /**
     * 重写onCreateDialog方法，创建Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //如果savedInstanceState不为空,说明该Fragment之前已经初始化过, 那么重新初始化CenterViewLayoutID
        if (null != savedInstanceState) {
            // Restores the id written by onSaveInstanceState; the default of 0 means no layout is
            // inflated.
            centerViewLayoutId = savedInstanceState.getInt(CENTERVIEW_LAYOUTID, 0);
        }
        // The dialog is built from the host activity, and its window is then laid out into the
        // display cutout.
        Dialog dialog = initDialogBuilder(getActivity()).create();
        CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(dialog.getWindow());
        return dialog;
    }

    /**
     * 在onDestroyView中从父布局移除自定义view
     */
    @Override
    public void onDestroyView() {

        Dialog dialog = getDialog();

        // For a retained instance, clearing the dismiss message stops the dialog's destruction
        // during a configuration change from dismissing the fragment itself.
        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();

        // Detaches contentView from the old dialog's hierarchy so the dialog rebuilt later can add
        // it again; a view with a parent cannot be added elsewhere.
        if (this.contentView != null) {
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(contentView);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // The platform handling runs first, then the dismiss listener. An exception from
            // either is logged instead of thrown.
            super.onDismiss(dialog);
            if (mDismissListener != null) {
                mDismissListener.onDismiss(dialog);
            }
        } catch (Exception e) {
            HiAppLogger.errorWithThrowable(TAG, "onDismiss error", e);
        }
    }

    /**
     * 保存centerView的布局ID，用作Activity意外销毁时再创建数据恢复
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the layout id is saved. Titles come back from the arguments, and the other fields
        // rely on the retained instance.
        outState.putInt(CENTERVIEW_LAYOUTID, centerViewLayoutId);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // Runs in onStart because AlertDialog buttons exist only once the dialog is shown; before
        // that, the styling and label changes below would find no buttons.
        AlbumPicker.setAllCaps(mIsAllCaps);
        AlbumPicker.adjustDialogWindow(dialog);

        CutoutUtils.setFullScreenWindowLayoutInDisplayCutout((dialog == null) ? null : dialog.getWindow());

        if (dialog != null) {
            // Labels are set before styles, and the label fitting uses only the text, not the
            // style.
            setButtonTextColor(dialog);
            addButtonStyle(dialog);
            // Reapplied on every start, so a listener set after the first show takes effect the
            // next time the dialog starts.
            if (mOnKeyListener != null) {
                dialog.setOnKeyListener(mOnKeyListener);
            }
        }
    }

    /**
     * 保存对话框
     */
    public void saveShow(Context context, String dialogTag) {
        // Unlike show, this adds the fragment with its own committed transaction and calls
        // addToBackStack only when a fragment already holds the tag; that earlier fragment is
        // removed in the same transaction. commitAllowingStateLoss lets the add go through after
        // the activity saved its state. A non-Activity context is only logged.
        if ((context instanceof Activity)) {
            Activity activity = (Activity) context;
            if (ActivityUtil.isActivityFinished(activity)) {
                return;
            }

            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag(dialogTag);
            if (prev != null) {
                transaction.remove(prev);
                // 添加这句代码后点击backbutton关闭本对话框而不是context所在的activity
                transaction.addToBackStack(null);
                transaction.add(this, dialogTag);
                transaction.commitAllowingStateLoss();
            } else {
                transaction.add(this, dialogTag);
                transaction.commitAllowingStateLoss();
            }
        } else {
            HiAppLogger.warn2(TAG, "context instance type isn't Activity, instance:" + context);
        }
    }

    /**
     * 设置按钮文字
     *
     * @param which Button1，Button2，Button3所代表的整型常量
     * @param text  文本内容
     */
    public void setButtonText(int which, CharSequence text) {
        // Any other value of which is ignored. The positive and negative texts are applied in
        // onStart, while the neutral text is read by the builder in onCreateDialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            confirmBtnText = text;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            cancelBtnText = text;
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            neutralBtnText = text;
        }
    }

    /**
     * 设置按钮可见
     *
     * @param which   Button1，Button2，Button3所代表的整型常量
     * @param visible 可见属性，VISIBLE、INVISIBLE、GONE
     */
    public void setButtonVisible(int which, int visible) {
        // Read only in initDialogBuilder, so a change must come before onCreateDialog; a later
        // call does not add or remove a button.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            confirmBtnVisible = visible;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            cancelBtnVisible = visible;
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            neutralBtnVisible = visible;
        }
    }

    /**
     * 设置弹框的通用回调事件
     *
     * @param onclickListener 回调对象
     */
    public void setOnclickListener(BaseAlertDialogClickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    /**
     * 中间布局的layout Id。
     */
    private int centerViewLayoutId = 0;

    /**
     * 按key事件监听
     */
    private DialogInterface.OnKeyListener mOnKeyListener;

    /**
     * 设置中间内容的layout Id
     *
     * @param layoutId centerViewLayoutId
     */
    public void setCenterViewLayoutId(int layoutId) {
        // Ignored when a view was given through addCenterView. Otherwise it is inflated in
        // onCreateDialog and saved across activity recreation.
        this.centerViewLayoutId = layoutId;
    }

    /**
     * 设置弹框监听对象
     *
     * @param onClickListener DialogClickListener
     */
    public void setDialogOnClickListener(DialogClickListener onClickListener) {
        this.dialogOnClickListener = onClickListener;
    }

    public void setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.mCancelListener = onCancelListener;
    }

    public void setOnKeyListenter(DialogInterface.OnKeyListener onKeyListener) {
        this.mOnKeyListener = onKeyListener;
    }

    public void setICloseDlgListener(ICloseDlgListener closeDlgListener) {
        this.iCloseDlgListener = closeDlgListener;
    }

    public void setDismissDlgListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }


    /**
     * Using the class's simple name as the tag lets isShow and closeDialog find this dialog with
     * that same name.
     */
    public void show(Context context) {
        //集中处理对话框显示
        show(context, BaseAlertDialogEx.class.getSimpleName());
    }

    /**
     * 弹框共用fragment基类
     *
     * @param commonFragmentClass 实际的Fragment
     * @param tileContent         标题
     * @param content             显示内容
     * @param <T>                 Fragment泛型
     */
    public static <T extends BaseAlertDialogEx> BaseAlertDialogEx newInstance(Context context, Class<T> commonFragmentClass,
                                                                              CharSequence tileContent,
                                                                              CharSequence content) {
        // Creates the subclass through its public no-argument constructor. If that fails, it falls
        // back to a plain BaseAlertDialogEx without arguments, so the title and content are
        // dropped. The context parameter is not used.
        BaseAlertDialogEx t;
        try {
            t = commonFragmentClass.newInstance();
            Bundle args = new Bundle();
            args.putCharSequence("tileContent", tileContent);
            args.putCharSequence("content", content);
            t.setArguments(args);
        } catch (Fragment.InstantiationException | java.lang.InstantiationException | IllegalAccessException e) {
            t = new BaseAlertDialogEx();
        }
        return t;
    }

    /**
     * 集中处理对话框显示
     */
    public void show(Context context, String dialogTag) {
        // Returns early for a null or non-Activity context and when this fragment is already
        // added, so a second call does not add it twice.
        if (context == null || !(context instanceof Activity) || isAdded()) {
            HiAppLogger.warn2(TAG, "context instance type isn't FragmentActivity, instance:" + context +
                    ",isAdded: " + isAdded());
            return;
        }

        //当前activity已经finish时不显示dialog
        Activity activity = (Activity) context;
        if (ActivityUtil.isActivityFinished(activity)) {
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(dialogTag);
        // An earlier fragment under the same tag is removed only when it is not added; an added
        // one stays, and this dialog is added next to it.
        if (prev != null && !prev.isAdded()) {
            //如果prev不为空且没有被添加到Fragment，需要移除prev
            transaction.remove(prev);
        }
        // 添加这句代码后点击backbutton关闭本对话框而不是context所在的activity
        transaction.addToBackStack(null);
        try {
            // DialogFragment.show adds and commits the transaction; an IllegalStateException, such
            // as from committing after state was saved, is logged instead of thrown.
            this.show(transaction, dialogTag);
        } catch (IllegalStateException e) {
            HiAppLogger.warn2(TAG, "show dialog error " + e.toString());
        }
    }

}
