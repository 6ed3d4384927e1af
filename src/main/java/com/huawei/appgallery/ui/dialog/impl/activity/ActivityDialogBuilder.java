/*
 * Collects an alert dialog's settings (texts, per-button parameters, button styles, listeners, a
 * custom view or layout) in public fields and shows them by starting DialogActivity, which hosts
 * an AGFragmentDialog built from this object. show and getPendingIntent put the builder itself
 * into ObjectPool, and the Intent carries only the returned task id for DialogActivity to look it
 * up. While referenceDialog holds a live fragment whose dialog is an AlertDialog, setTitle,
 * setContent and setButtonEnabled also change the dialog already on screen. isShowing and
 * dismissDialog find the fragment by tag in an activity's fragment manager.
 */
package com.huawei.appgallery.ui.dialog.impl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorRes;
import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleEventObserver;

import com.huawei.appgallery.ui.dialog.AGDialogDefine;
import com.huawei.appgallery.ui.dialog.AGDialogLog;
import com.huawei.appgallery.ui.dialog.api.IAlertDialog;
import com.huawei.appgallery.ui.dialog.api.OnClickListener;
import com.huawei.appgallery.ui.dialog.api.OnCustomViewInitListener;
import com.huawei.appgallery.ui.dialog.impl.AGFragmentDialog;
import com.huawei.appgallery.ui.dialog.util.DialogUtil;
import com.huawei.appgallery.ui.dialog.util.ObjectPool;
import com.huawei.hmf.annotation.ApiDefine;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@Keep
@ApiDefine(uri = IAlertDialog.class, alias = "Activity")
public class ActivityDialogBuilder implements IAlertDialog {

    private static final String TAG = "ActivityDialogBuilder";

    public String mContent;

    public String mTitle;

    public int mCustomViewLayoutId;

    public View mCustomView;

    /**
     * The constructor creates an entry for each of the three AlertDialog button constants, so a
     * setter that passes isBtnVaild finds an entry to change.
     */
    public final HashMap<Integer, ButtonParams> btnParamsMap = new HashMap<>();

    public boolean mCancelable = true;

    public OnClickListener onClickListener;

    /**
     * Unlike btnParamsMap, keys here are not checked against the three button constants.
     */
    public Map<Integer, ButtonStyle> mButtonStyles = new HashMap<>();

    public DialogInterface.OnCancelListener onCancelListener;

    public DialogInterface.OnKeyListener onKeyListener;

    public DialogInterface.OnDismissListener onDismissListener;

    public DialogInterface.OnShowListener onShowListener;

    public OnCustomViewInitListener onCustomViewInitListener;

    /**
     * Accumulated by addDialogActivityFlags and added to the launch Intent in both show and
     * getPendingIntent.
     */
    public int mFlags;

    // Fragment tag used when the dialog is shown in DialogActivity
    public String mDialogTag = null;

    public LifecycleEventObserver lifecycleEventObserver;

    /**
     * Held weakly so the builder, which sits in ObjectPool, does not keep the fragment reachable;
     * DialogActivity clears it in onDestroy.
     */
    public WeakReference<AGFragmentDialog> referenceDialog;

    public ActivityDialogBuilder() {
        btnParamsMap.put(AlertDialog.BUTTON_NEGATIVE, new ButtonParams());
        btnParamsMap.put(AlertDialog.BUTTON_POSITIVE, new ButtonParams());
        btnParamsMap.put(AlertDialog.BUTTON_NEUTRAL, new ButtonParams());
    }

    /**
     * Accepts only BUTTON_NEGATIVE (-2), BUTTON_POSITIVE (-1) and BUTTON_NEUTRAL (-3); each
     * per-button setter throws IllegalArgumentException for any other value.
     */
    private boolean isBtnVaild(int whichButton) {
        return whichButton == AlertDialog.BUTTON_NEGATIVE
                || whichButton == AlertDialog.BUTTON_POSITIVE
                || whichButton == AlertDialog.BUTTON_NEUTRAL;
    }

    @Override
    public IAlertDialog setButtonText(int whichButton, String text) {
        if (!isBtnVaild(whichButton)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        btnParamsMap.get(whichButton).text = text;
        return this;
    }

    @Override
    public IAlertDialog setButtonText(int whichButton, @StringRes int textResId) {
        if (!isBtnVaild(whichButton)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        // The text is resolved from AGDialogDefine's dialog context, not from a caller's context.
        Context dialogContext = AGDialogDefine.getDialogContext();
        btnParamsMap.get(whichButton).text = dialogContext.getResources().getString(textResId);
        return this;
    }

    @Override
    public IAlertDialog setButtonTextColor(int whichButton, @ColorRes int buttonColorResId) {
        if (!isBtnVaild(whichButton)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        btnParamsMap.get(whichButton).buttonColorResId = buttonColorResId;
        return this;
    }

    @Override
    public IAlertDialog setButtonVisibility(int whichButton, int visibility) {
        if (!isBtnVaild(whichButton)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        btnParamsMap.get(whichButton).visibility = visibility;
        return this;
    }

    @Override
    public IAlertDialog setButtonAllCaps(int whichButton, boolean allCaps) {
        if (!isBtnVaild(whichButton)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        btnParamsMap.get(whichButton).allCaps = allCaps;
        return this;
    }

    @Override
    public IAlertDialog setDismissWhenButtonClick(int whichButton, boolean clickDismis) {
        if (!isBtnVaild(whichButton)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        btnParamsMap.get(whichButton).clickDismis = clickDismis;
        return this;
    }

    @Override
    public IAlertDialog setButtonEnabled(int whichButton, boolean enabled) {
        if (!isBtnVaild(whichButton)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }
        btnParamsMap.get(whichButton).enabled = enabled;
        // Besides storing the value for a later build, it is applied to the button of a dialog
        // already shown. getButton returns null when that button was not created, hence the check.
        if (referenceDialog != null) {
            AGFragmentDialog dialog = referenceDialog.get();
            if (dialog != null && dialog.getDialog() instanceof AlertDialog) {
                Button btn = ((AlertDialog) dialog.getDialog()).getButton(whichButton);
                if (btn != null) {
                    btn.setEnabled(enabled);
                }
            }
        }
        return this;
    }

    @Override
    public IAlertDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    @Override
    public IAlertDialog setContent(@StringRes int contentResId) {
        // Goes through setContent(String), so a subclass override of that method receives the
        // resolved text; CheckBoxActivityDialogBuilder stores it in its own field instead of
        // mContent.
        setContent(AGDialogDefine.getDialogContext().getResources().getString(contentResId));
        return this;
    }

    @Override
    public IAlertDialog setContent(String content) {
        mContent = content;
        if (referenceDialog != null) {
            AGFragmentDialog dialog = referenceDialog.get();
            if (dialog != null && dialog.getDialog() instanceof AlertDialog) {
                ((AlertDialog) dialog.getDialog()).setMessage(content);
            }
        }
        return this;
    }

    @Override
    public IAlertDialog setCustomView(View customView) {
        this.mCustomView = customView;
        return this;
    }

    @Override
    public IAlertDialog setCustomViewLayoutId(@LayoutRes int customViewLayoutId) {
        mCustomViewLayoutId = customViewLayoutId;
        return this;
    }

    @Override
    public IAlertDialog setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    @Override
    public IAlertDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    public IAlertDialog setOnCustomViewInitListener(OnCustomViewInitListener onCustomViewInitListener) {
        this.onCustomViewInitListener = onCustomViewInitListener;
        return this;
    }

    @Override
    public IAlertDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    @Override
    public IAlertDialog setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
        return this;
    }

    @Override
    public IAlertDialog setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
        return this;
    }

    @Override
    public IAlertDialog setTitle(@StringRes int titleResId) {
        // Resolves the string from the dialog context and returns whatever setTitle(String)
        // returns.
        return setTitle(AGDialogDefine.getDialogContext().getResources().getString(titleResId));
    }

    @Override
    public IAlertDialog setTitle(String title) {
        mTitle = title;
        if (referenceDialog != null) {
            AGFragmentDialog dialog = referenceDialog.get();
            if (dialog != null && dialog.getDialog() instanceof AlertDialog) {
                ((AlertDialog) dialog.getDialog()).setTitle(title);
            }
        }
        return this;
    }

    @Override
    public IAlertDialog addDialogActivityFlags(int flags) {
        // Flags only accumulate by OR: adding FLAG_ACTIVITY_CLEAR_TOP and then
        // FLAG_ACTIVITY_SINGLE_TOP leaves both set, and no method clears one.
        mFlags |= flags;
        return this;
    }

    @Override
    public IAlertDialog setButtonStyle(int whichButton, ButtonStyle buttonStyle) {
        // A null style is ignored, so any style set earlier for that button stays.
        if (buttonStyle == null) {
            return this;
        }
        mButtonStyles.put(whichButton, buttonStyle);
        return this;
    }

    @Override
    public IAlertDialog setLifecycleObserver(LifecycleEventObserver lifecycleObserver) {
        this.lifecycleEventObserver = lifecycleObserver;
        return this;
    }

    @Override
    public void show(Context context, String dialogTag) {
        mDialogTag = dialogTag;
        // The builder object does not travel in the Intent; only the pool id does, and
        // DialogActivity reads the builder from the pool by it.
        long taskID = ObjectPool.getInstance().put(this);
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(DialogActivity.DIALOG_ACTIVITY_TASK_ID, taskID);
        intent.addFlags(mFlags);
        // mFlags are added first, then no-animation; the activity context check below may add
        // FLAG_ACTIVITY_NEW_TASK as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
        // Android throw, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isShowing(Context context, String dialogTag) {
        // Checks the activity derived from the given context, not this builder's own fragment; it
        // returns false when DialogUtil.getActivity gives null.
        Activity activity = DialogUtil.getActivity(context);
        return activity != null && activity.getFragmentManager().findFragmentByTag(dialogTag) != null;
    }

    @Override
    public boolean isShowing(String dialogTag) {
        // Uses the activity of the referenced fragment, so it returns false before that fragment
        // is known or after the reference is cleared.
        Activity activity = getActivity();
        return activity != null && activity.getFragmentManager().findFragmentByTag(dialogTag) != null;
    }

    @Override
    public PendingIntent getPendingIntent(Context activity) {
        // Same pool registration as show, but no FLAG_ACTIVITY_NEW_TASK is added here whatever the
        // context.
        long taskID = ObjectPool.getInstance().put(this);
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra(DialogActivity.DIALOG_ACTIVITY_TASK_ID, taskID);
        intent.addFlags(mFlags);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The request code is always 0 and the flags include FLAG_UPDATE_CURRENT, so a later call reuses
        // the same PendingIntent. It replaces the task id extra of one created earlier.
        return PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void dismissDialog(Context activity, String dialogTag) {
        // Any exception from the lookup or dismissal is logged and swallowed, so callers never see
        // it.
        try {
            Activity realActivity = DialogUtil.getActivity(activity);
            if (realActivity != null) {
                Fragment fragment = realActivity.getFragmentManager().findFragmentByTag(dialogTag);
                // dismissAllowingStateLoss lets the dismissal proceed even after the activity has
                // saved its state; a fragment under the tag that is not a DialogFragment is left
                // alone.
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            AGDialogLog.LOG.e(TAG, "dismiss dialog Exception:", e);
        }
    }

    @Override
    public void dismissDialog(String dialogTag) {
        try {
            Activity realActivity = getActivity();
            if (realActivity != null) {
                Fragment fragment = realActivity.getFragmentManager().findFragmentByTag(dialogTag);
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            AGDialogLog.LOG.e(TAG, "dismiss dialog Exception:", e);
        }
    }

    /**
     * Returns null when no reference was set, when the fragment has been collected or cleared, or
     * when the fragment has no activity.
     */
    private Activity getActivity() {
        if (referenceDialog == null) {
            return null;
        }
        AGFragmentDialog dialog = referenceDialog.get();
        if (dialog == null) {
            return null;
        }
        return dialog.getActivity();
    }
}
