/*
 * Shows toast, loading, action sheet and modal overlays described by JSON parameter strings. Each
 * overlay is a view added to the TouchInterceptLayout host, and outcomes are reported through a
 * DataResultCallback. Only one ToastView is tracked, in currentToast: showing a new toast hides
 * the previous one, and displayMode records whether it came from showToast or showLoading, so
 * hideToast and hideLoading each dismiss only their own kind. Loading is a toast with a forced
 * loading icon and a very long duration. Action sheets and modals are not tracked; each removes
 * itself from the host when one of its buttons, or the sheet background, is clicked. Masked toasts
 * set host.intercepting while attached.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cocos.game.HostActivity;
import com.dralenor.R;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.ui.widget.GifImageView;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.math.BigInteger;
import java.util.WeakHashMap;

/**
 * 用于管理业务接口提示页面
 */
class ShowUiManager {
    private static final String TAG = "f";
    private static final int VALUE_TWO = 2;
    private static final int VALUE_ONE = 1;
    /**
     * Set after each successful show, and compared by hideToast and hideLoading before they
     * dismiss the current toast.
     */
    private DisplayMode displayMode = DisplayMode.SHOW_TOAST;
    /**
     * The toast currently attached, or null. ToastView.hide clears it, so after a replacement it
     * points only at the newest toast.
     */
    private ToastView currentToast;
    private Context context;
    private TouchInterceptLayout host;
    private String baseUrl;

    ShowUiManager(Context context, TouchInterceptLayout host, FastAppInfo currentAppInfo) {
        this.context = context;
        this.host = host;
        // Prefix for toast image paths, so an image "img.png" becomes "<appId>/img.png". The app
        // info must be non-null here.
        this.baseUrl = currentAppInfo.getAppId() + "/";
    }

    void showToast(String params, HostActivity.DataResultCallback callback) throws JSONException {
        // A parse failure throws the declared JSONException; only a well-formed non-object gets
        // the "params error" result.
        Object parse = JSON.parse(params);
        if (!(parse instanceof JSONObject)) {
            callback.onStringResult("params error");
            return;
        }
        JSONObject jsonObject = (JSONObject) parse;
        String title;
        //图标，预定义三种：success, loading, none
        String icon;
        String image;
        int duration;
        boolean masked;
        try {
            title = jsonObject.getString("title");
            icon = jsonObject.getString("icon");
            image = jsonObject.getString("image");
            // duration is required; a missing value ends with "params error" and nothing is shown.
            // mask defaults to false when absent.
            Integer durationValue = jsonObject.getInteger("duration");
            if (durationValue == null) {
                callback.onStringResult("params error");
                return;
            }
            duration = durationValue;
            masked = jsonObject.getBooleanValue("mask");
        } catch (JSONException e) {
            callback.onStringResult("params error");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            callback.onStringResult("title is null");
            return;
        }
        // A masked toast turns on host.intercepting at construction, before it is shown.
        ToastView toastView = new ToastView(context, masked);
        //初始化gifImageView
        final GifImageView imageView = (GifImageView) toastView.findViewById(R.id.image);
        TextView message = toastView.findViewById(R.id.message);
        // A custom image wins over icon. If setting its path throws, the image view is hidden and
        // the toast still shows the text.
        if (!TextUtils.isEmpty(image) && baseUrl != null) {
            try {
                imageView.setImagePath(baseUrl + image);
            } catch (Exception e) {
                FastAppLog.error(TAG, image + " is invalid!");
                imageView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.GONE);
            }
        } else if ("loading".equals(icon)) {
            imageView.setImageResource(com.alibaba.weex.R.drawable.loading);
        } else if ("none".equals(icon)) {
            imageView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(com.alibaba.weex.R.drawable.success);
        }
        // With icon "none" the message may use 2 lines. Otherwise titles of 7 or more characters
        // are cut to their first 7, for example "Uploading" becomes "Uploadi", and only shorter
        // titles get a 1-line limit.
        if ("none".equals(icon)) {
            message.setMaxLines(VALUE_TWO);
        } else {
            if (title != null && title.length() >= 7) {
                title = title.substring(0, 7);
            } else {
                message.setMaxLines(VALUE_ONE);
            }
        }
        // The previous toast's hide cancels its pending timer and clears currentToast before the
        // new toast takes its place.
        final ToastView oldToast = currentToast;
        if (oldToast != null) {
            oldToast.hide();
        }
        message.setText(title);
        currentToast = toastView;
        // The toast hides itself after duration milliseconds through its Handler.
        currentToast.show(duration);
        displayMode = DisplayMode.SHOW_TOAST;
    }

    /**
     * A non-object parse result returns with no callback at all, unlike showToast.
     */
    void showLoading(String params, HostActivity.DataResultCallback callback) throws JSONException {
        Object parse = JSON.parse(params);
        if (!(parse instanceof JSONObject)) {
            return;
        }
        JSONObject jsonObject = (JSONObject) parse;
        try {
            if (TextUtils.isEmpty(jsonObject.getString("title"))) {
                callback.onStringResult("showLoading title is empty");
                return;
            }
        } catch (JSONException e) {
            callback.onStringResult("showLoading fail");
            return;
        }
        // Forces the loading icon and drops any image. The duration is Integer.MAX_VALUE / 2 =
        // 1073741823 ms, about 12.4 days, so the toast in effect stays until hideLoading.
        jsonObject.put("icon", "loading");
        jsonObject.put("image", null);
        jsonObject.put("duration", Integer.MAX_VALUE / 2);
        showToast(jsonObject.toString(), callback);
        // Must come after showToast, which sets SHOW_TOAST itself; this overwrite lets
        // hideLoading, and not hideToast, dismiss it.
        displayMode = DisplayMode.SHOW_LOADING;
    }

    /**
     * Does nothing when the current toast came from showToast.
     */
    void hideLoading() {
        final ToastView oldToast = currentToast;
        if (oldToast != null && displayMode == DisplayMode.SHOW_LOADING) {
            oldToast.hide();
            currentToast = null;
        }
    }

    void showActionSheet(HostActivity.DataResultCallback callback, String params) throws JSONException {
        Object parse = JSON.parse(params);
        if (!(parse instanceof JSONObject)) {
            return;
        }
        JSONObject data = (JSONObject) parse;
        JSONArray itemList = data.getJSONArray("itemList");
        final String itemColor = data.getString("itemColor");
        int length = itemList.size();
        // The item list must hold 1 to 6 entries; otherwise an error string is reported and
        // nothing is shown.
        if (length <= 0) {
            callback.onStringResult("showActionSheet:fail parameter error: parameter.itemList "
                    + "should have at least 1 item;");
            return;
        }
        if (itemList.size() > 6) {
            callback.onStringResult("showActionSheet:fail parameter error: "
                    + "itemList should not be large than 6");
            return;
        }
        FastAppLog.debug("other case");
        final ActionSheetView actionSheet = new ActionSheetView(context);
        // A tap on the sheet background cancels it the same way the cancel button does, reporting
        // through both onError and onStringResult.
        actionSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.removeView(actionSheet);
                callback.onError("showActionSheet:fail cancel");
                callback.onStringResult("showActionSheet:fail cancel");
            }
        });

        Button cancelButton = actionSheet.findViewById(com.alibaba.weex.R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.removeView(actionSheet);
                callback.onError("showActionSheet:fail cancel");
                callback.onStringResult("showActionSheet:fail cancel");
            }
        });

        final WeakHashMap<Button, Integer> map = new WeakHashMap<Button, Integer>();
        LinearLayout itemLayout = actionSheet.findViewById(com.alibaba.weex.R.id.item_layout);
        // Walks from the last item to the first and inserts each button at index 0, so the buttons
        // end in list order. For [A, B, C], C is added, then B goes before it, then A.
        for (int i = length - 1; i >= 0; i--) {
            String itemName = itemList.getString(i);
            Button itemButton = new Button(context);
            if (!TextUtils.isEmpty(itemColor)) {
                // The color is a hex RGB string given a fully opaque alpha. For example "336699"
                // becomes FF336699, parsed in base 16, and intValue keeps the low 32 bits as the
                // ARGB color.
                itemButton.setTextColor(new BigInteger("FF" + itemColor, 16).intValue());
            }
            itemButton.setText(itemName);
            itemButton.setBackground(
                    context.getResources().getDrawable(com.alibaba.weex.R.drawable.show_action_sheet_button_background));
            itemLayout.addView(itemButton, 0);
            // Maps each button back to its item index for the shared click handling below.
            map.put(itemButton, i);
            itemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View w) {
                    int index = map.get(w);
                    host.removeView(actionSheet);
                    // The chosen item's index is reported, followed by success.
                    callback.onLongResult(index);
                    callback.success();
                }
            });
        }
        host.addView(actionSheet);
    }

    void showModal(HostActivity.DataResultCallback callback, String params) throws JSONException {
        Object parse = JSON.parse(params);
        if (!(parse instanceof JSONObject)) {
            return;
        }
        JSONObject data = (JSONObject) parse;
        String title = data.getString("title");
        String showCancel;
        boolean ifShowCancel = true;
        // The cancel button is hidden only when showCancel is present and empty or "false"; a
        // missing key keeps it.
        if (data.containsKey("showCancel")) {
            showCancel = data.getString("showCancel");
            if (TextUtils.isEmpty(showCancel) || "false".equals(showCancel)) {
                ifShowCancel = false;
            }
        }
        String cancelText = data.getString("cancelText");
        // Empty or missing button texts fall back to the app's string resources.
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = context.getResources().getString(com.alibaba.weex.R.string.dialog_cancel);
        }
        String cancelColor = data.getString("cancelColor");

        String confirmText = data.getString("confirmText");
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = context.getResources().getString(com.alibaba.weex.R.string.known_ok);
        }

        final ModalView modal = new ModalView(context);
        TextView titleView = modal.findViewById(androidx.media.R.id.title);
        titleView.setText(title);

        String callback1 = data.getString("content");
        TextView contentView = modal.findViewById(R.id.content);
        contentView.setText(callback1);

        Button cancelButton = modal.findViewById(com.alibaba.weex.R.id.cancel_button);
        cancelButton.setText(cancelText);
        if (ifShowCancel) {
            if (!TextUtils.isEmpty(cancelColor)) {
                cancelButton.setTextColor(new
                        BigInteger("FF" + cancelColor, 16).intValue());
            }
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.removeView(modal);
                    // Cancel reports false, confirm reports true; both remove the modal first.
                    callback.onBooleanResult(false);
                    callback.success();
                }
            });
        } else {
            // Without a cancel button, it is removed from its LinearLayout parent and the confirm
            // button gets the single-button background.
            LinearLayout layout = IntentUtils.cast(cancelButton
                    .getParent(), LinearLayout.class, false);
            layout.removeView(cancelButton);
        }
        String confirmColor = data.getString("confirmColor");
        Button confirmButton = modal.findViewById(com.alibaba.weex.R.id.confirm_button);
        confirmButton.setText(confirmText);
        if (!TextUtils.isEmpty(confirmColor)) {
            confirmButton.setTextColor(new BigInteger("FF" + confirmColor, 16).intValue());
        }
        if (!ifShowCancel) {
            confirmButton.setBackgroundDrawable(context.getResources()
                    .getDrawable(com.alibaba.weex.R.drawable.show_modal_single_confirm_background));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.removeView(modal);
                callback.onBooleanResult(true);
                callback.success();
            }
        });
        host.addView(modal);
    }

    /**
     * Does nothing when the current toast is a loading toast.
     */
    void hideToast() {
        final ToastView oldToast = currentToast;
        if (oldToast != null && displayMode == DisplayMode.SHOW_TOAST) {
            oldToast.hide();
            currentToast = null;
        }
    }

    /**
     * 模态窗组件
     */
    static class ModalView extends RelativeLayout {
        public ModalView(@NonNull Context context) {
            super(context);
            RelativeLayout.inflate(getContext(), com.alibaba.weex.R.layout.show_modal, this);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }
    }

    /**
     * 操作列表组件
     */
    static class ActionSheetView extends RelativeLayout {
        public ActionSheetView(Context context) {
            super(context);
            RelativeLayout.inflate(getContext(), com.alibaba.weex.R.layout.show_action_sheet, this);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }
    }

    /**
     * An inner, not static, class because it reads host and the outer currentToast. A non-null
     * hideTask means the toast is shown and not yet hidden.
     */
    class ToastView extends RelativeLayout {
        private final String logTag = ToastView.class.getSimpleName();
        private Runnable hideTask;
        private boolean masked;
        private Handler handler;

        public ToastView(Context context, boolean masked) {
            super(context);
            this.masked = masked;
            handler = new Handler();
            RelativeLayout.inflate(getContext(), com.alibaba.weex.R.layout.show_toast, this);
            if (this.masked) {
                host.intercepting = true;
            }
        }

        /**
         * A toast can be shown only once; a second call logs a warning and returns.
         */
        public void show(int duration) {
            if (hideTask != null) {
                FastAppLog.warn(logTag, "TostView is showed!");
                return;
            }
            hideTask = new Runnable() {
                @Override
                public void run() {
                    // Hides whichever toast is current. A replaced or hidden toast has already
                    // removed this task, so it runs for the toast that posted it.
                    currentToast.hide();
                }
            };
            // Masked toasts block touches on the host for as long as they are attached.
            if (masked) {
                host.intercepting = true;
            }
            host.addView(this);
            handler.postDelayed(hideTask, duration);
        }

        /**
         * Clears interception for masked toasts whenever the toast leaves the window, including
         * through hide.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (masked) {
                host.intercepting = false;
            }
        }

        /**
         * Cancels the pending timer, clears currentToast and detaches the view. A second call only
         * logs a warning.
         */
        public void hide() {
            if (hideTask == null) {
                FastAppLog.warn(logTag, "TostView is canceled!");
                return;
            }
            handler.removeCallbacks(hideTask);
            hideTask = null;
            currentToast = null;
            host.removeView(this);
        }
    }

    /**
     * Marks whether the current toast came from showToast or from showLoading.
     */
    private enum DisplayMode {
        SHOW_TOAST,
        SHOW_LOADING
    }
}
