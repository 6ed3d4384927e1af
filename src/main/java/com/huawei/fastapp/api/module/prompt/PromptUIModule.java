/*
 * Provides the JS-callable prompt features of a page: toasts, context menus, alert and privacy
 * dialogs, and a full-window loading overlay. Toast requests are parsed on the calling thread, the
 * image is decoded and a themed context resolved on a background executor, and the toast is built
 * and shown on the main looper; long durations are kept up by re-showing the toast through a
 * self-reposting handler message. Dialogs are tracked in one field so that a repeated request with
 * the same JSON can be ignored and an open dialog can be dismissed on destroy. The loading overlay
 * is a view added directly to the activity's WindowManager and must be removed with the same
 * manager, which is cached in a field between showLoading, hideLoading and onActivityDestroy.
 */
package com.huawei.fastapp.api.module.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.BackgroundExecutor;
import com.huawei.fastapp.ButtonStyle;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.DialogCallbackInfo;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.PageConfig;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.CardUriParser;
import com.huawei.fastapp.FastAppSdkInstance;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.utils.ToastUtils;
import com.huawei.uikit.hwprogressbar.graphics.drawable.HwLoadingDrawableImpl;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.utils.WXResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PromptUIModule extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "PromptUIModule";

    /**
     * default item color ARGB, opaque black。
     */
    public static final String DEFAULT_ITEM_COLOR = "#ff000000";
    public static final String DEFAULT_ITEM_COLOR_DARK = "#ffffffff";

    public static final String ITEM_LIST = "itemList";

    public static final String ITEM_TXT_COLOR = "itemColor";

    protected static final String LOADING_MESSAGE = "message";
    protected static final String LOADING_MASK = "mask";
    protected static final String LOADING_PROGRESS_BAR_COLOR = "loadingColor";

    /**
     * Upper bound in milliseconds for a looped toast; larger requested durations are clamped to
     * this before the loop starts.
     */
    protected static final int MAX_DURATION = 10000;
    /**
     * Longest step in milliseconds between two re-shows of a looped toast; the remaining time in
     * arg1 shrinks by at most this much per step.
     */
    private static final int TIME_INTERVAL = 1000;

    // 默认上下边距或左右边距
    protected static final float DEFAULT_MARGIN_H = 0.0f;
    protected static final float DEFAULT_MARGIN_V = 0.1f;
    /**
     * show toast
     */
    public static final String MESSAGE = "message";
    public static final String IMAGE = "image";
    public static final String DURATION = "duration";
    public static final String GRAVITY = "gravity";

    public static final String BUTTONS = "buttons";
    public static final String TITLE = "title";
    public static final String BUTTON_TXT = "text";
    public static final String BUTTON_COLOR = "color";

    /**
     * Message id used only for the toast re-show loop, so stopShowToast can remove pending loop
     * messages without touching others.
     */
    private static final int HANDLER_MSG_ID_SHOWTOAST = 3;

    /**
     * Toast currently shown or looping; set and cleared on the main thread, and the loop handler
     * ends its loop once it finds this null.
     */
    protected Toast toast;

    /**
     * Raw JSON of the last alert dialog request; an identical request is dropped while this is
     * set, and it is cleared when the tracked dialog is dismissed or the JSON fails to parse.
     */
    private String lastDialogParm;
    /**
     * Dialog last passed to tracking, dismissed in destroy if still showing; cleared by its
     * dismiss listener.
     */
    private Dialog activeDialog;
    /**
     * Loading overlay currently added to windowManager, or null; it is only set after
     * windowManager is known to be non-null, which removeLoadingView relies on.
     */
    private View loadingView;
    /**
     * Cached once from the activity and reused, so the overlay is removed through the same manager
     * that added it.
     */
    private WindowManager windowManager;

    /**
     * Runs on the main looper; arg1 carries the milliseconds still to cover, and each pass shows
     * the toast again and reposts itself. For 2500 ms: show, wait 1000, arg1 1500; show, wait
     * 1000, arg1 500; show, wait 500, arg1 0; then the toast is cancelled.
     */
    private Handler loopShowToastHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A null toast means stopShowToast or a new toast request already ended this loop, so
            // a late message simply stops here.
            if (toast == null) {
                return true;
            }
            if (msg == null || msg.what != HANDLER_MSG_ID_SHOWTOAST) {
                return true;
            }
            // A copy is needed because the handled message is recycled by the looper after
            // handleMessage returns and cannot be sent again.
            Message loopMsg = Message.obtain(msg);
            if (loopMsg.arg1 > 0) {
                showToastCatchException(toast);
                // Wait for the shorter of the interval and the remaining time, so the final step
                // ends exactly at the requested duration.
                int delay = loopMsg.arg1 > TIME_INTERVAL ? TIME_INTERVAL : loopMsg.arg1;
                loopMsg.arg1 = loopMsg.arg1 > TIME_INTERVAL ? loopMsg.arg1 - TIME_INTERVAL : 0;
                loopShowToastHandler.sendMessageDelayed(loopMsg, delay);
            } else {
                toast.cancel();
                toast = null;
            }
            return true;
        }
    });

    /**
     * Maps the JS gravity keyword to an Android Gravity constant; any other value, including the
     * empty default, gives -1, which callers treat as "keep the toast's default position". Throws
     * if gravity is null because switch on a null String fails.
     */
    protected int getGravityInt(String gravity) {
        int gravityInt = -1;
        switch (gravity) {
            case "left":
                gravityInt = Gravity.LEFT;
                break;
            case "right":
                gravityInt = Gravity.RIGHT;
                break;
            case "center":
                gravityInt = Gravity.CENTER;
                break;
            case "top":
                gravityInt = Gravity.TOP;
                break;
            case "bottom":
                gravityInt = Gravity.BOTTOM;
                break;
            default:
                break;
        }
        return gravityInt;
    }

    /**
     * startLoopShowToast
     *
     * @param duration duration for show toast
     */
    protected void startLoopShowToast(int duration) {
        // Sends the first loop message immediately; the handler shows the toast on its first pass,
        // so the caller does not call show itself.
        Message message = new Message();
        message.what = HANDLER_MSG_ID_SHOWTOAST;
        message.arg1 = duration;
        loopShowToastHandler.sendMessage(message);
    }

    protected void stopShowToast() {
        // Removing pending loop messages first keeps an old loop from re-showing or cancelling the
        // toast about to replace it.
        loopShowToastHandler.removeMessages(HANDLER_MSG_ID_SHOWTOAST);
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * toast.show can throw on some contexts or states; the failure is only logged so the caller's
     * flow on the main thread continues.
     */
    protected void showToastCatchException(Toast toast) {
        try {
            toast.show();
        } catch (Exception e) {
            FastLogUtils.e("[PromptUIModule] showToast Exception", e);
        }
    }

    /**
     * Builds and shows the toast on the main looper from values prepared on a background thread.
     * Duration rules: zero or less shows LENGTH_SHORT once, exactly 1 shows LENGTH_LONG once,
     * anything else uses LENGTH_LONG and the re-show loop, e.g. 3000 loops for 3000 ms and 20000
     * is clamped to 10000.
     */
    protected void createToastInMainThread(Bitmap bitmap, Context context, String gravity, String message, int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // destroy toast
                stopShowToast();
                // create toast
                int gravityInt = getGravityInt(gravity);

                // If toast creation fails the decoded bitmap would otherwise never be used, so it
                // is recycled before giving up.
                if (toast == null) {
                    FastLogUtils.e(TAG, "[PromptUIModule] toast is null");
                    try {
                        toast = ToastUtils.makeTextToast(context, message, duration, true);
                    } catch (Exception e) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return;
                    }
                } else {
                    toast.setDuration(duration);
                    toast.setText(message);
                }

                // The custom view replaces the plain text view only when an image was decoded;
                // otherwise the toast keeps the text set above.
                View customToastView = createCustomToastView(bitmap, context, message);
                if (customToastView != null) {
                    toast.setView(customToastView);
                }

                // Gravity constants are positive, so -1 from getGravityInt skips positioning and
                // the margins that go with it.
                if (gravityInt > 0) {
                    toast.setGravity(gravityInt, 0, 0);
                    toast.setMargin(DEFAULT_MARGIN_H, DEFAULT_MARGIN_V);
                }

                if (duration <= 0) {
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else if (duration != 1) {
                    toast.setDuration(Toast.LENGTH_LONG);
                    startLoopShowToast(duration > MAX_DURATION ? MAX_DURATION : duration);
                    // The loop shows the toast itself, so returning here avoids a second show
                    // call.
                    return;
                } else {
                    toast.setDuration(Toast.LENGTH_LONG);
                }
                showToastCatchException(toast);
            }
        });
    }

    @Nullable
    protected View createCustomToastView(Bitmap bitmap, Context context, String message) {
        View toastView = null;
        if (bitmap != null) {
            toastView = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            ImageView imageView = null;
            TextView textView = null;
            if (toastView != null) {
                imageView = toastView.findViewById(R.id.iv_content);
                textView = toastView.findViewById(R.id.tv_content);
            }

            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                bitmap.recycle();
            }

            if (textView != null) {
                textView.setText(message);
            }
        }
        return toastView;
    }

    /**
     * Does the slow part of a toast request off the main thread: the image URI is turned into a
     * file path and decoded only when a path resolver exists and the file is present, and a decode
     * failure leaves the bitmap null so a text-only toast is shown. Then the context is resolved
     * and handed to createToastInMainThread.
     */
    protected void showToast(final AppPathResolver pathResolver, final Context context, final String message,
                             final int duration, final String image, final String gravity) {
        BackgroundExecutor.asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(image)) {
                    if (pathResolver != null) {
                        String imagePath = FileUriUtils.transformToPath(mWXSDKInstance, image);
                        if (imagePath != null) {
                            try {
                                File file = new File(imagePath);
                                if (file.exists()) {
                                    bitmap = BitmapFactory.decodeFile(imagePath);
                                }
                            } catch (Throwable e) {
                                FastLogUtils.e(TAG, "parse image failed.", e);
                            }
                        }
                    }
                }
                Context hostContext = context;
                // Falls back to the host's context when the page gives none; with neither, no
                // toast is shown.
                if (context == null) {
                    hostContext = (Context) AppRuntime.INSTANCE.getHostContext();
                }
                if (hostContext == null) {
                    return;
                }
                Resources resources = hostContext.getResources();
                if (resources != null) {
                    try {
                        // Looks up an extended system theme by name; an id of 0 means the resource
                        // is absent and the unwrapped context is used as is.
                        int styleId = resources.getIdentifier("androidhwext:style/Theme.Emui",
                                null, null);
                        if (styleId != 0) {
                            hostContext = new ContextThemeWrapper(hostContext, styleId);
                        }
                    } catch (Exception exception) {
                        FastLogUtils.e("[PromptUIModule] create theme context fail. ");
                    }
                }
                createToastInMainThread(bitmap, hostContext, gravity, message, duration);
            }
        });
    }

    /**
     * JS entry for toasts. The param is JSON with a required message and optional image, gravity
     * and duration; a parse error is logged and then treated like a missing message, so nothing is
     * shown. Prefetch-mode instances never show toasts.
     */
    @JSMethod(promise = false, uiThread = true)
    public void showToast(String param) {
        if (mWXSDKInstance == null || mWXSDKInstance.isPrefetchMode()) {
            return;
        }
        String message = "";
        int duration = 0;
        String image = "";
        String gravity = "";

        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                message = jsonObject.getString(MESSAGE);
                if (jsonObject.containsKey(IMAGE)) {
                    image = jsonObject.getString(IMAGE);
                }
                if (jsonObject.containsKey(GRAVITY)) {
                    gravity = jsonObject.getString(GRAVITY);
                }
                if (jsonObject.containsKey(DURATION)) {
                    // getInteger returns a boxed value, so a duration key holding null fails to
                    // unbox here and is caught as a parse error.
                    duration = jsonObject.getInteger(DURATION);
                }
            } catch (Exception exception) {
                FastLogUtils.e("[PromptUIModule] alert param parse error ", exception);
            }
        }
        if (TextUtils.isEmpty(message)) {
            FastLogUtils.e("[PromptUIModule] toast param parse is null ");
            FastLogUtils.print2Ide(Log.ERROR, "[showToast] param 'message' is empty.");
            return;
        }
        AppPathResolver resolver = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            resolver = ((FastSdkInstance) mWXSDKInstance).getCallbackHelper();
        }

        showToast(resolver, mWXSDKInstance.getContext(), message, duration, image, gravity);
    }

    /**
     * Display menu
     *
     * @param param    node
     * @param callback callback
     */
    @JSMethod(uiThread = true)
    public void showContextMenu(String param, final JSCallback callback) {
        // Proceeds when the context is an Activity or when the instance is a card instance; a card
        // instance is let through even without an Activity context.
        if ((mWXSDKInstance == null || !(mWXSDKInstance.getContext() instanceof Activity))
                && !CardUriParser.isCardInstance(mWXSDKInstance)) {
            FastLogUtils.e("[PromptUIModule] when call confirm mWXSDKInstance.getContext() must instanceof Activity");
            return;
        }
        if (TextUtils.isEmpty(param)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(param);
            // A missing itemList is reported to JS as a cancel result, while unparsable JSON is
            // only logged and the callback is not invoked.
            JSONArray array = jsonObject.getJSONArray(ITEM_LIST);
            if (array == null) {
                if (callback != null) {
                    callback.invoke(Result.builder().cancel("showContextMenu item list can not null"));
                }
                return;
            }
            String itemColor = jsonObject.getString(ITEM_TXT_COLOR);

            int size = array.size();
            List<String> items = new ArrayList<>();
            // Only string entries become menu items; numbers, objects and nulls in the array are
            // skipped, so the shown indexes can differ from the JS array indexes when such entries
            // are mixed in.
            for (int i = 0; i < size; i++) {
                Object itemObj = array.get(i);
                if (itemObj instanceof String) {
                    items.add((String) itemObj);
                }
            }
            DialogCallbackInfo dialogCallBackInfo = new DialogCallbackInfo();
            dialogCallBackInfo.setPathSegments(items);
            dialogCallBackInfo.setCallback(callback);
            dialogCallBackInfo.setRoute(itemColor);

            PageConfig pageConfig = null;
            if (mWXSDKInstance instanceof FastSdkInstance) {
                pageConfig = ((FastSdkInstance) mWXSDKInstance).getRenderHelper();
            }
            // Without a page config the list dialog is shown with display mode 1; otherwise the
            // page's own display mode is passed.
            if (pageConfig == null) {
                checkDialogIfNull(AlertDialogUtils.showListDialog(mWXSDKInstance, dialogCallBackInfo, true, true, 1));
            } else {
                checkDialogIfNull(AlertDialogUtils.showListDialog(mWXSDKInstance, dialogCallBackInfo, true, true,
                        pageConfig.getDisplayMode()));
            }
        } catch (Exception e) {
            FastLogUtils.e("[PromptUIModule] confirm param parse error ", e);
            FastLogUtils.print2Ide(Log.ERROR, "showContextMenu params parse error， please check params");
        }
    }

    /**
     * Only a non-null dialog is tracked, so a failed show leaves activeDialog as it was.
     */
    private void checkDialogIfNull(Dialog dialog) {
        if (dialog != null) {
            tracking(dialog);
        }
    }

    /**
     * Create custom loading view
     *
     * @param param node
     */
    @JSMethod(uiThread = true)
    public void showLoading(String param, JSCallback callback) {
        if (mWXSDKInstance == null || !(mWXSDKInstance.getContext() instanceof Activity)) {
            FastLogUtils.e("[PromptUIModule] when call showLoading mWXSDKInstance.getContext() must instanceof Activity");
            if (callback != null) {
                callback.invoke(Result.builder().fail("[PromptUIModule] showLoading error", 200));
            }
            return;
        }
        final Activity activity = (Activity) mWXSDKInstance.getContext();

        try {
            String message = "";
            String loadingColor = "";
            // The overlay masks the page by default; mask is only overridden when isValidParam
            // accepts the value, so e.g. "mask": "yes" keeps the mask on.
            boolean mask = true;
            if (!TextUtils.isEmpty(param)) {
                JSONObject jsonObject = JSON.parseObject(param);
                message = jsonObject.getString(LOADING_MESSAGE);
                loadingColor = jsonObject.getString(LOADING_PROGRESS_BAR_COLOR);
                if (jsonObject.containsKey(LOADING_MASK) && isValidParam(jsonObject)) {
                    mask = jsonObject.getBooleanValue(LOADING_MASK);
                }
            }

            windowManager = windowManager != null ? windowManager : getWindowManager(activity);
            if (windowManager == null) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("[PromptUIModule] showLoading error", 200));
                }
                return;
            }
            removeLoadingView();

            loadingView = LayoutInflater.from(activity).inflate(R.layout.prompt_loading, null);
            TextView tv = loadingView.findViewById(R.id.loading_text);
            HwProgressBar progressBar = loadingView.findViewById(R.id.progress_bar);

            if (!TextUtils.isEmpty(message)) {
                tv.setText(message);
            }

            if (!TextUtils.isEmpty(loadingColor)) {
                // The custom drawable is sized to the smaller of the bar's minimum width and
                // height so the spinner stays square; an unparsable color falls back to the
                // default loading color resource.
                int mpDefaultSize = Math.min(progressBar.getMinimumWidth(), progressBar.getMinimumHeight());
                progressBar.setIndeterminateDrawable(
                        new HwLoadingDrawableImpl(activity.getResources(),
                                mpDefaultSize, WXResourceUtils.getColor(loadingColor,
                                activity.getResources().getColor(R.color.prompt_loading_default_color))));
            }

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Typed as a sub-window with no explicit token and drawn at 80% opacity, wrap-sized
            // and centred.
            params.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
            // 设置透明度
            params.alpha = 0.8F;
            // 是否采用蒙层样式
            if (mask) {
                // With a mask the overlay keeps focus so it receives the back key; back on key-up
                // asks the instance whether to go back and finishes the activity if so. The key is
                // consumed only for FastSdkInstance pages, other pages let it pass on.
                loadingView.setFocusableInTouchMode(true);
                loadingView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            // 关闭应用的loading蒙层
                            if (mWXSDKInstance instanceof FastSdkInstance) {
                                ((FastSdkInstance) mWXSDKInstance).queryNeedBack(new FastSdkInstance.NeedBackCallback() {
                                    @Override
                                    public void onResult(boolean needBack, boolean needShow) {
                                        if (needBack && !activity.isFinishing()) {
                                            activity.finish();
                                        }
                                    }
                                });
                                return true;
                            }
                        }
                        return false;
                    }
                });
            } else {
                // Without a mask the overlay takes neither focus nor touches, so the page
                // underneath stays usable while it is shown.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }

            params.gravity = Gravity.CENTER;
            try {
                windowManager.addView(loadingView, params);
            } catch (RuntimeException addException) {
                // Clearing the field keeps removeLoadingView from later removing a view that was
                // never added; the rethrow lets the outer catch report code 202.
                loadingView = null;
                throw addException;
            }
        } catch (Exception exception) {
            FastLogUtils.e("[PromptUIModule] showLoading param parse error ");
            if (callback != null) {
                callback.invoke(Result.builder().fail("[PromptUIModule] showLoading error", 202));
            }
            return;
        }
    }

    /**
     * Accepts a mask value that is a Boolean or the string "true" or "false" in any case; anything
     * else, including a missing or null value, is rejected so the default mask stays.
     */
    private boolean isValidParam(JSONObject jsonObject) {
        try {
            Object maskObject = jsonObject.get(LOADING_MASK);
            if (maskObject instanceof Boolean) {
                return true;
            } else if (maskObject instanceof String) {
                String maskStr = (String) maskObject;
                if ("false".equalsIgnoreCase(maskStr) || "true".equalsIgnoreCase(maskStr)) {
                    return true;
                }
                return false;
            }
        } catch (Exception exception) {
            FastLogUtils.d(TAG, "isInvalidParam Exception");
        }
        return false;
    }

    /**
     * Returns null when the service is absent or not a WindowManager, which showLoading and
     * hideLoading report as failure code 200.
     */
    private WindowManager getWindowManager(Context context) {
        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager windowManager = null;
        if (windowService instanceof WindowManager) {
            windowManager = (WindowManager) windowService;
        }
        return windowManager;
    }

    @JSMethod(uiThread = true)
    public void hideLoading(JSCallback callback) {
        if (mWXSDKInstance == null || !(mWXSDKInstance.getContext() instanceof Activity)) {
            FastLogUtils.e("[PromptUIModule] when call hideLoading mWXSDKInstance.getContext() must instanceof Activity");
            if (callback != null) {
                callback.invoke(Result.builder().fail("[PromptUIModule] hideLoading error", 200));
            }
            return;
        }

        final Activity activity = (Activity) mWXSDKInstance.getContext();

        if (loadingView == null) {
            return;
        }

        windowManager = windowManager != null ? windowManager : getWindowManager(activity);
        if (windowManager == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("[PromptUIModule] hideLoading error", 200));
            }
            return;
        }
        removeLoadingView();
    }

    /**
     * Relies on windowManager being set whenever loadingView is non-null, which holds because
     * showLoading only assigns the view after that check.
     */
    private void removeLoadingView() {
        if (loadingView != null) {
            windowManager.removeView(loadingView);
            loadingView = null;
        }
    }

    /**
     * Finds the hosting Activity for FastSdkInstance pages: the context itself if it is one, or,
     * for card instances, the base context of a ContextWrapper. Any other instance, or a base
     * context that is not an Activity, yields null.
     */
    private Activity getActivityFormInstance(WXSDKInstance instance) {
        Activity activity = null;
        if (instance == null) {
            FastLogUtils.e("[PromptUIModule] when call confirm mWXSDKInstance.getContext() must instanceof Activity");
            return activity;
        }

        if (instance instanceof FastSdkInstance) {
            if (instance.getContext() instanceof Activity) {
                activity = (Activity) instance.getContext();
            } else if (CardUriParser.isCardInstance(instance)) {
                if (instance.getContext() instanceof ContextWrapper) {
                    Context context = ((ContextWrapper)instance.getContext()).getBaseContext();
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    }
                }
            } else {
                FastLogUtils.e(TAG, "get activity fail");
            }
        }
        return activity;
    }

    @JSMethod(uiThread = true)
    public void showDialog(String param, final JSCallback callback) {
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null");
            return;
        }
        if (mWXSDKInstance instanceof FastAppSdkInstance) {
            // 隐私弹窗,消息传递
            JSONObject jsonObject = JSON.parseObject(param);
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put(TITLE, ((FastAppSdkInstance) mWXSDKInstance).getAppInfo().getName());
            ((FastAppSdkInstance) mWXSDKInstance).showPrivacyDialog(jsonObject,
                    new FastAppSdkInstance.PluginListener.PrivacyCallback() {
                @Override
                public void onPrivacyResult(Bundle data) {
                    FastLogUtils.d(TAG, "onPrivacyAgreementResult()");
                    if (callback == null) {
                        return;
                    }
                    if (data == null) {
                        callback.invoke(Result.builder().fail());
                        return;
                    }
                    JSONObject json = new JSONObject();
                    // The privacy result is negated and reduced by one to form the button index:
                    // -1 gives 0, -2 gives 1, and 0 or a missing key gives -1.
                    int result = data.getInt("result") * (-1);
                    json.put("index", (result - 1));
                    callback.invoke(Result.builder().success(json));
                }
            });
            return;
        }
        // 非隐私弹框流程
        Activity activity;
        if (mWXSDKInstance.getContext() instanceof Activity) {
            if (mWXSDKInstance.isPrefetchMode()) {
                return;
            }
            activity = (Activity) mWXSDKInstance.getContext();
        } else if (CardUriParser.isCardInstance(mWXSDKInstance)) {
            activity = getActivityFormInstance(mWXSDKInstance);
            if (activity == null) {
                FastLogUtils.e("[PromptUIModule] context not a Activity");
                return;
            }
        } else {
            FastLogUtils.e("[PromptUIModule] when call confirm mWXSDKInstance.getContext() must instanceof Activity");
            return;
        }
        showDialogCommon(activity, param, callback);
    }

    /**
     * Builds the alert from JSON holding message, title and an optional buttons array of text and
     * color. An identical param string to the one last shown is dropped while it is still set. A
     * parse error clears that guard, and the dialog is still shown with whatever fields were set
     * before the error.
     */
    private void showDialogCommon(Activity activity, String param, JSCallback callback) {
        DialogCallbackInfo dialogCallBackInfo = getDialogEntityInstance();
        ButtonStyle[] buttons = null;

        if (!TextUtils.isEmpty(param)) {
            if (param.equals(lastDialogParm)) {
                FastLogUtils.w(TAG, "showDialog repeat");
                return;
            }
            // Stored before parsing so the duplicate check covers the dialog about to be shown;
            // the dismiss listener in tracking clears it again.
            lastDialogParm = param;
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                // 第一个是Message
                dialogCallBackInfo.setName(jsonObject.getString(MESSAGE));
                // 第二个是Title
                dialogCallBackInfo.setPath(jsonObject.getString(TITLE));
                JSONArray array = jsonObject.getJSONArray(BUTTONS);
                if (array != null) {
                    int size = array.size();
                    buttons = new ButtonStyle[size];
                    for (int i = 0; i < size; i++) {
                        ButtonStyle buttonStyle = new ButtonStyle();
                        // A non-object entry in the buttons array makes this or the getString
                        // below throw, which aborts parsing; the buttons array is then not passed
                        // to the dialog.
                        JSONObject item = array.getJSONObject(i);
                        buttonStyle.text = item.getString("text");
                        buttonStyle.color = getColorString(array, i);
                        buttons[i] = buttonStyle;
                    }
                }
            } catch (Exception e) {
                FastLogUtils.e("[PromptUIModule] confirm param parse error ", e);
                lastDialogParm = null;
            }
        }
        if (buttons != null) {
            dialogCallBackInfo.setParams(buttons);
        }
        dialogCallBackInfo.setCallback(callback);
        checkDialogIfNull(AlertDialogUtils.showAlertDialog(activity, dialogCallBackInfo, true, true));
    }

    /**
     * Creates a new info object for each alert; protected so a subclass can supply its own
     * instance.
     */
    protected DialogCallbackInfo getDialogEntityInstance() {
        return new DialogCallbackInfo();
    }

    /**
     * Returns the button's color, or opaque black only when the color is empty, the extended theme
     * resource is absent and the code is not running in the host app; in every other case an empty
     * or null color is returned unchanged.
     */
    private String getColorString(JSONArray array, int position) {
        String colorStr = array.getJSONObject(position)
                .getString(BUTTON_COLOR);
        Resources resources = Resources.getSystem();
        int emuiTheme = resources.getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (TextUtils.isEmpty(colorStr) && emuiTheme == 0 && !HostUtil.isHostApp()) {
            colorStr = DEFAULT_ITEM_COLOR;
        }
        return colorStr;
    }

    @Override
    public void destroy() {
        if (activeDialog != null && activeDialog.isShowing()) {
            FastLogUtils.w("Dismiss the active dialog");
            activeDialog.dismiss();
        }
    }

    /**
     * Keeps only the latest dialog; a newer one replaces the reference, and dismissing any tracked
     * dialog clears both the reference and the duplicate-request guard.
     */
    private void tracking(Dialog dialog) {
        activeDialog = dialog;
        activeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activeDialog = null;
                lastDialogParm = null;
            }
        });
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        hideLoading(null);
    }
}
