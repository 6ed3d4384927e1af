/*
 * Shows toast messages requested from card scripts, with an optional gravity and a duration.
 * showToast unwraps the options, cancels any toast still active and builds a new themed toast. It
 * then either shows the toast once, for durations 0 or 1, or starts a main-looper handler that
 * re-shows it at most every second until the duration runs out. The current toast is held in a
 * static field shared by all instances and the handler, so a successful new call replaces whatever
 * toast is on screen.
 */
package com.huawei.quickcard.promptability.prompt;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.fastapp.BaseGlobalAbility;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.GravityUtils;
import com.huawei.fastapp.QuickCardLogger;
import com.huawei.fastapp.PropertyValue;
import com.huawei.quickcard.base.interfaces.JsObject;
import com.huawei.quickcard.extension.global.api.IGlobalFunction;

/**
 * toast api
 *
 */
public class PromptAbilityImpl extends BaseGlobalAbility implements IPromptAbility {
    private static final String tag = "PromptAbilityImpl";

    /**
     * Upper bound for the repeat loop: a duration of 15000 is cut to 10000 before the first loop
     * message is sent.
     */
    private static final int maxDurationMs = 10000;

    /**
     * Message id of the repeat loop; the same value 1 is also the threshold between show-once and
     * looped durations in initHandler and displayToast.
     */
    private static final int msgShowToast = 1;

    private static final int loopIntervalMs = 1000;

    /**
     * Static, so the handler (a static nested class) and every instance read and replace the same
     * current toast.
     */
    private static Toast toast;

    /**
     * Created only for durations above 1 and kept afterwards; cancelToast uses it to drop pending
     * loop messages.
     */
    private Handler handler;

    public PromptAbilityImpl(@NonNull IGlobalFunction jsFunction) {
        super(jsFunction);
    }

    @Override
    public void showToast(Object messageParam) {
        // Anything that is not a script object is rejected with an error log and no toast is
        // shown.
        PropertyValue value = wrapJsValue(messageParam);
        if (!value.isJsObject()) {
            QuickCardLogger.error(tag, "show toast fail cause value wrap error");
            return;
        }
        Context context = getAndroidContext();
        if (context == null) {
            return;
        }
        // Runs before the message check, so a call with an empty message still cancels the toast
        // already showing.
        cancelToast();
        JsObject params = value.getJsObject();
        String message = params.getText(PromptKeys.messageKey);
        if (TextUtils.isEmpty(message)) {
            QuickCardLogger.logToLoggers(Log.ERROR, "prompt", "[showToast] param 'message' is empty.");
            return;
        }
        String gravity = params.getText(PromptKeys.gravityKey);
        // A missing duration counts as 0 and negatives are raised to 0, so duration is never below
        // 0 from here on.
        int duration = params.getIntOrDefault(PromptKeys.durationKey, 0);
        duration = duration >= 0 ? duration : 0;
        toast = createToast(context, message, duration, gravity);
        // The handler must exist before displayToast runs, because scheduleToastLoop does nothing
        // while it is null.
        initHandler(duration);
        displayToast(duration);
    }

    @Override
    public void showContextMenu(Object optionsWrapper) {
    }

    @Override
    public void showDialog(Object optionsWrapper) {
    }

    @Override
    public void showLoading(Object optionsWrapper) {
    }

    @Override
    public void hideLoading() {
    }

    private void initHandler(int duration) {
        if (duration <= msgShowToast) {
            return;
        }
        handler = new ToastHandler(Looper.getMainLooper());
    }

    /**
     * The platform length is clamped between LENGTH_SHORT and LENGTH_LONG, so 0 gives a short
     * toast and any duration of 1 or more a long one; longer display times come from the loop.
     */
    private Toast createToast(Context context, String message, int duration, String gravityStr) {
        Context localContext = wrapWithTheme(context);
        Toast result = Toast.makeText(localContext, message,
                Math.min(Toast.LENGTH_LONG, Math.max(Toast.LENGTH_SHORT, duration)));
        int gravity = GravityUtils.parseGravity(gravityStr);
        if (gravity > 0) {
            result.setGravity(gravity, 0, 0);
        }
        return result;
    }

    /**
     * Clears both pending loop messages and the visible toast, so an old loop cannot re-show a
     * replaced toast.
     */
    private void cancelToast() {
        if (handler != null) {
            handler.removeMessages(msgShowToast);
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Posts the first loop message at once, with arg1 carrying the milliseconds still to cover,
     * capped at maxDurationMs.
     */
    private void scheduleToastLoop(int duration) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = msgShowToast;
        msg.arg1 = Math.min(duration, maxDurationMs);
        handler.sendMessage(msg);
    }

    /**
     * Captures the toast now and shows it on the UI thread only if it is still the current one, so
     * a cancel or newer toast in between suppresses it.
     */
    private void showToastOnce() {
        Toast current = toast;
        ExecutorHolder.runOnUiThread(() -> {
            if (current != null && toast == current) {
                current.show();
            }
        });
    }

    private void displayToast(int duration) {
        if ((duration >= 0) && (duration <= msgShowToast)) {
            showToastOnce();
        } else {
            scheduleToastLoop(duration);
        }
    }

    /**
     * Looks up a platform theme resource by name; an id of 0 means it is absent, and lookup errors
     * are logged, both cases keeping the plain context.
     */
    private Context wrapWithTheme(Context context) {
        Context localContext = context;
        Resources resources = localContext.getResources();
        int emuiThemeId;
        if (resources != null) {
            try {
                emuiThemeId = resources.getIdentifier("androidhwext:style/Theme.Emui", null, null);
                if (emuiThemeId != 0) {
                    localContext = new ContextThemeWrapper(context, emuiThemeId);
                }
            } catch (Exception e) {
                QuickCardLogger.error(tag, "wrap context fail");
            }
        }
        return localContext;
    }

    /**
     * Runs on the main looper and drives the repeat loop on the static toast, stopping once the
     * toast is cleared or a message with another id arrives.
     */
    private static class ToastHandler extends Handler {
        public ToastHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (toast == null || msg.what != msgShowToast) {
                return;
            }
            // A copy is sent because the looper recycles the delivered message once handleMessage
            // returns.
            Message tmp = Message.obtain(msg);
            if (tmp.arg1 > 0) {
                toast.show();
                // Worked example for 2500: the toast is shown at 0, 1000 and 2000 ms with 1500,
                // 500 and 0 left, and the message at 2500 ms cancels it.
                int interval = Math.min(tmp.arg1, loopIntervalMs);
                tmp.arg1 = tmp.arg1 > loopIntervalMs ? (tmp.arg1 - loopIntervalMs) : 0;
                sendMessageDelayed(tmp, interval);
            } else {
                // Clearing the static field ends the loop for any later message and makes
                // showToastOnce skip a stale toast.
                toast.cancel();
                toast = null;
            }
        }
    }
}
