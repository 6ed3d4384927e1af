/*
 * Shows an ActivityDialogBuilder's settings as a framework AlertDialog inside a retained
 * DialogFragment. The fragment drives its own LifecycleRegistry from its callbacks, so an observer
 * stored in the builder receives those events. onCreateDialog builds the dialog from the builder.
 * onStart then takes over each visible button's clicks, colours and styles. The builder's state is
 * written to and read back from the instance-state bundle through SaveAndRevertDlgData. setBuilder
 * must be called before the fragment is shown, because every step reads that builder.
 */
package com.huawei.appgallery.ui.dialog.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.huawei.appgallery.agdialog.R;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.ui.dialog.AGDialogDefine;
import com.huawei.appgallery.ui.dialog.AGDialogLog;
import com.huawei.appgallery.ui.dialog.api.IAlertDialog;
import com.huawei.appgallery.ui.dialog.api.OnClickListener;
import com.huawei.appgallery.ui.dialog.api.OnCustomViewInitListener;
import com.huawei.appgallery.ui.dialog.impl.activity.ActivityDialogBuilder;
import com.huawei.appgallery.ui.dialog.impl.activity.ButtonParams;
import com.huawei.appgallery.ui.dialog.impl.activity.DialogActivity;
import com.huawei.appgallery.ui.dialog.util.DialogUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AGFragmentDialog extends DialogFragment implements LifecycleOwner {
    private static final String TAG = "AGDialogFragment";

    /**
     * All rendering and callbacks read this builder, and the fragment writes back into it: default
     * button texts, the inflated custom view and a reference to itself.
     */
    private ActivityDialogBuilder builder = new ActivityDialogBuilder();

    private LifecycleRegistry mLifecycleRegistry;

    /**
     * Kept so that button callbacks pass the same dialog object that onCreateDialog created.
     */
    private Dialog mDialog;

    public void setBuilder(ActivityDialogBuilder buider){
        this.builder = buider;
    }

    public AGFragmentDialog() {
        super();
        initLifecycle();
    }

    /**
     * Applies per-button styles last, so they override the colours set earlier in onStart. A value
     * of 0 means unset, so a style with textColor 0xFF000000 is applied, but one with textColor 0
     * leaves the colour unchanged.
     */
    private void initButtonStyle(AlertDialog dialog) {
        for (Map.Entry<Integer, IAlertDialog.ButtonStyle> entry : builder.mButtonStyles.entrySet()) {
            int id = entry.getKey();
            IAlertDialog.ButtonStyle style = entry.getValue();
            if (style == null) {
                continue;
            }
            Button btn = dialog.getButton(id);
            if (btn == null) {
                continue;
            }
            if (style.getTextColor() != 0) {
                btn.setTextColor(style.getTextColor());
            }
            if (style.getBackgroundRes() != 0) {
                btn.setBackgroundResource(style.getBackgroundRes());
            }
        }
    }

    /**
     * Expects btnParamsMap to hold entries for the positive, negative and neutral ids, because
     * each entry is dereferenced. Buttons get null listeners here because setButtonParams installs
     * the real handlers once the buttons exist.
     */
    private AlertDialog.Builder initDialogBuilder(Context context) {
        AlertDialog.Builder builder = DialogUtil.getDialogBuilder(context);
        builder.setTitle(this.builder.mTitle);
        builder.setMessage(this.builder.mContent);
        ButtonParams btnPositive = this.builder.btnParamsMap.get(DialogInterface.BUTTON_POSITIVE);
        ButtonParams btnNegative = this.builder.btnParamsMap.get(DialogInterface.BUTTON_NEGATIVE);
        ButtonParams btnNeutral = this.builder.btnParamsMap.get(DialogInterface.BUTTON_NEUTRAL);
        if (btnPositive.visibility == View.VISIBLE) {
            String text = btnPositive.text;
            // An empty text falls back to the confirm string. That text is written back into the
            // params, so saved state and later reads see the label actually shown.
            if (TextUtils.isEmpty(text)) {
                text = context.getString(R.string.agdialog_confirm);
            }
            builder.setPositiveButton(text, null);
            btnPositive.text = text;
        }
        if (btnNegative.visibility == View.VISIBLE) {
            String text = btnNegative.text;
            if (TextUtils.isEmpty(text)) {
                text = context.getString(R.string.agdialog_cancel);
            }
            builder.setNegativeButton(text, null);
            btnNegative.text = text;
        }
        // The neutral button has no fallback text and uses whatever text is stored.
        if (btnNeutral.visibility == View.VISIBLE) {
            builder.setNeutralButton(btnNeutral.text, null);
        }
        // Inflating a layout id replaces any custom view set directly. The init listener runs
        // before setView, so the view it receives is already in place.
        initCustomViewById(context);
        if (this.builder.mCustomView != null) {
            if (this.builder.onCustomViewInitListener != null) {
                this.builder.onCustomViewInitListener.onInited(this.builder.mCustomView);
            }
            builder.setView(this.builder.mCustomView);
        }
        builder.setOnKeyListener(this.builder.onKeyListener);
        return builder;
    }

    private void initCustomViewById(Context context) {
        if (builder.mCustomViewLayoutId != 0) {
            builder.mCustomView = LayoutInflater.from(context).inflate(builder.mCustomViewLayoutId, null);
            if (builder.mCustomView != null) {
                // Horizontal padding always comes from the activity, and bottom padding is always
                // 0. Top padding is used only when title and content are both empty; for example,
                // a padding of 24 then gives 24, 24, 24, 0.
                int padding = DialogUtil.getDilaogPadding(getActivity());
                int paddingTop = 0;
                // top padding only when there is neither title nor content above the custom view
                if (TextUtils.isEmpty(builder.mTitle) && TextUtils.isEmpty(builder.mContent)) {
                    paddingTop = padding;
                }
                builder.mCustomView.setPadding(padding, paddingTop, padding, 0);
            }
        }
    }

    private void initLifecycle() {
        mLifecycleRegistry = new LifecycleRegistry(this);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the same fragment and builder across configuration changes.
        // The bundle restore below only takes effect when the fragment itself was recreated.
        setRetainInstance(true);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        if (null != savedInstanceState) {
            // A restore failure is logged, not thrown, and the builder keeps whatever state it
            // already had.
            try {
                SaveAndRevertDlgData.revertDataFromBundle(this, builder, savedInstanceState);
            } catch (Exception e) {
                AGDialogLog.LOG.e(TAG, "revertDataFromBundle error: " + e.toString());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (builder.lifecycleEventObserver != null) {
            // Registers the builder's observer with this fragment's registry. The registry ignores
            // an observer that is already registered, so recreating the view does not add a
            // duplicate.
            getLifecycle().addObserver(builder.lifecycleEventObserver);
        }
        // A weak reference lets the builder reach this fragment without keeping it alive after it
        // is destroyed.
        builder.referenceDialog = new WeakReference<>(this);
        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mDialog = initDialogBuilder(getActivity()).create();
        mDialog.setOnShowListener(builder.onShowListener);
        // Touching outside never cancels the dialog. Back-key cancelling follows the builder's
        // cancelable flag, set on the fragment.
        mDialog.setCanceledOnTouchOutside(false);
        setCancelable(builder.mCancelable);
        return mDialog;
    }

    @Override
    public void onStart() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        super.onStart();
        Dialog dialog = getDialog();
        Window window = null;
        if (dialog != null) {
            window = dialog.getWindow();
        }
        CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(window);

        // Order matters here. The shared colour is applied first, then each button's own colour
        // resource, then the button style, so the most specific setting wins.
        DialogUtil.setButtonTextColor(getActivity(), dialog);
        setButtonParams(dialog, Dialog.BUTTON_POSITIVE);
        setButtonParams(dialog, Dialog.BUTTON_NEGATIVE);
        setButtonParams(dialog, Dialog.BUTTON_NEUTRAL);
        // The cast holds because onCreateDialog always returns an AlertDialog.
        initButtonStyle((AlertDialog)dialog);
    }

    @Override
    public void onPause() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }


    @Override
    public void onResume() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        super.onResume();
    }

    @Override
    public void onStop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            SaveAndRevertDlgData.saveBundle(builder , outState);
        } catch (Exception e) {
            AGDialogLog.LOG.e(TAG, "onSaveInstanceState error: " + e.toString());
        }
    }

    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Clearing the dismiss message stops a retained fragment's view teardown, such as on
        // rotation, from sending a dismiss. That dismiss would otherwise reach onDismiss, run the
        // dismiss listener and finish the host activity.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
        // A view can have only one parent, so the custom view is detached here to let the next
        // dialog instance add it again.
        if (this.builder.mCustomView != null) {
            ViewGroup customContainerView = (ViewGroup) this.builder.mCustomView.getParent();
            if (customContainerView != null) {
                customContainerView.removeView(this.builder.mCustomView);
            }
        }
    }

    @Override
    public void onDestroy() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (builder.onCancelListener != null) {
            builder.onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            super.onDismiss(dialog);
        } catch (Exception e) {
            AGDialogLog.LOG.e(TAG, "onDismiss error: " + e.toString());
        }
        if (builder.onDismissListener != null) {
            builder.onDismissListener.onDismiss(dialog);
        }
        // When the dialog is hosted by a DialogActivity, that activity closes with the dialog. If
        // the activity is alone in its task, the task is removed as well.
        if (getActivity() instanceof DialogActivity) {
            if(DialogUtil.isSingleInTask(getActivity())){
                getActivity().finishAndRemoveTask();
            }else{
                getActivity().finish();
            }
        }
    }

    private void buttonClick(int which) {
        ButtonParams param = this.builder.btnParamsMap.get(which);
        // Dismissing happens before the click listener runs, so the listener is called after
        // dismissal has been requested.
        if (param.clickDismis) {
            dismissDialog();
        }
        if (this.builder.onClickListener != null) {
            this.builder.onClickListener.onClick(getActivity(), mDialog, which);
        }
    }

    private void setButtonParams(Dialog dialog, final int which) {
        ButtonParams param = this.builder.btnParamsMap.get(which);
        if (param.visibility == View.VISIBLE) {
            if (dialog == null) {
                return;
            }
            Button btn = ((AlertDialog) dialog).getButton(which);
            if (btn == null) {
                return;
            }
            if (which == DialogInterface.BUTTON_POSITIVE) {
                btn.requestFocus();
            }
            btn.setEnabled(param.enabled);
            // Replacing the button view's click handler bypasses AlertDialog's built-in automatic
            // dismissal. Whether a click closes the dialog therefore depends only on clickDismis.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonClick(which);
                }
            });
            btn.setAllCaps(param.allCaps);
            // Loaded through the application context's resources, so it does not depend on the
            // fragment still being attached.
            if (param.buttonColorResId != 0) {
                btn.setTextColor(AGDialogDefine.getDialogContext().getResources().getColor(param.buttonColorResId));
            }
        }
    }

    public void dismissDialog() {
        // Skipped once the activity is destroyed. Dismissing with state loss allowed still works
        // after the state has been saved, and any remaining exception is logged.
        if (DialogUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            AGDialogLog.LOG.e(TAG, e.toString());
        }
    }
}
