package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.graphics.Color;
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
import com.cocos.game.b;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.AppUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ui.widget.GifImageView;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.utils.WXResourceUtils;

import java.math.BigInteger;
import java.util.WeakHashMap;

/**
 * Manager to show toast, loading, modal and action sheet views
 * in the container to make an effect on User Interface.
 */
class FeedbackUiManager {
    /**
     * Tag for error logs written by this manager.
     */
    private static final String LOG_TAG = "l";
    /**
     * Max lines of {@link R.id#message} when no image displayed.
     */
    private static final int MAX_LINES_NONE = 2;
    /**
     * Max lines of {@link R.id#message}.
     */
    private static final int MAX_LINES_SINGLE = 1;
    /**
     * Context to inflater the layout of the views to show.
     */
    private Context context;
    /**
     * Container to add the views to show.
     */
    private TouchInterceptLayout container;
    /**
     * The base URL to build the absolute URL of an image.
     */
    private String baseUrl;
    /**
     * View to show as a Toast.
     */
    private ToastView toastView;
    /**
     * Current status of displaying.
     */
    private DisplayState displayState = DisplayState.SHOW_TOAST;

    /**
     * FeedbackUiManager Constructor.
     *
     * @param context
     *            context to inflater the view layout.
     * @param container
     *            Container to add the views.
     * @param app
     *            the rpk application.
     */
    FeedbackUiManager(Context context, TouchInterceptLayout container, RpkAppInfo app) {
        this.context = context;
        this.container = container;
        // Image paths in toast params are resolved against this prefix, e.g. app id
        // "com.example.demo" and image "img/ok.gif" give "com.example.demo/img/ok.gif".
        this.baseUrl = app.getAppId() + "/";
    }

    /**
     * Pages whose min platform version is at least 1078 get a JSON string passed to l; otherwise,
     * or when there is no top page, the bare boolean goes to e. In the JSON, confirm and cancel
     * are always opposites, e.g. isConfirm false gives {"confirm":false,"cancel":true}.
     */
    private void invokeCallback(b.f mCallback, boolean isConfirm) {
        com.huawei.fastapp.core.RuntimeAppInfo sCurPage = AppRuntime.INSTANCE.getTopPage();
        if (sCurPage != null && sCurPage.getMinPlatformVersion() >= 1078) {
            JSONObject object = new JSONObject();
            if (isConfirm) {
                object.put("confirm", isConfirm);
                object.put("cancel", !isConfirm);
            } else {
                object.put("confirm", isConfirm);
                object.put("cancel", !isConfirm);
            }
            mCallback.l(object.toJSONString());
        } else {
            mCallback.e(isConfirm);
        }
    }

    /**
     * Hide the Loading View displayed previously.
     */
    void hideLoading() {
        // Acts only while the current view was shown as loading, so a plain toast stays up.
        // dismiss() already clears this field; the assignment keeps it null either way.
        if (toastView != null && displayState == DisplayState.SHOW_LOADING) {
            toastView.dismiss();
            toastView = null;
        }
    }

    /**
     * Hide the Toast View displayed previously.
     */
    void hideToast() {
        // Acts only while the current view was shown as a toast, so a loading view is left to
        // hideLoading().
        if (toastView != null && displayState == DisplayState.SHOW_TOAST) {
            toastView.dismiss();
            toastView = null;
        }
    }

    /**
     * Show an action sheet to ask User select an operation.
     *
     * @param mCallback
     *            Instance of Callback to invoke after event occurred.
     * @param params
     *            Parameters of the action sheet display like item list, item color and so on.
     * @throws JSONException
     *             throw a JSONException if some necessary items not existed in json.
     */
    void showActionSheet(b.f mCallback, String params) throws JSONException {
        // Input that is not a JSON object returns without any callback.
        Object obj = JSON.parse(params);
        if (!(obj instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) obj;
        JSONArray itemList = json.getJSONArray("itemList");
        String itemColor = json.getString("itemColor");
        // Before 1078 the color is parsed as bare hex with "FF" prepended, which cannot take a
        // '#', so such values, and a missing color, become "000000".
        if (AppUtils.getCurrentRpkVersion() < 1078) {
            if (itemColor == null || itemColor.startsWith("#")) {
                itemColor = "000000";
            }
        }
        // itemList is required: its size is read without a null check.
        int itemNums = itemList.size();
        // Between 1 and 6 items are accepted; any other count is reported through a and nothing is
        // shown.
        if (itemNums <= 0) {
            mCallback.a("showActionSheet:fail parameter error: parameter.itemList should have at least 1 item;");
            return;
        } else if (itemList.size() > 6) {
            mCallback.a("showActionSheet:fail parameter error: itemList should not be large than 6");
            return;
        }
        FastLogUtils.d("other case");
        ActionSheetView actionSheet = new ActionSheetView(context);
        // Tapping the sheet backdrop and the cancel button both remove the sheet and report cancel
        // to both l and a.
        actionSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(actionSheet);
                mCallback.l("showActionSheet:fail cancel");
                mCallback.a("showActionSheet:fail cancel");
            }
        });
        Button cancelButton = (Button) actionSheet.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(actionSheet);
                mCallback.l("showActionSheet:fail cancel");
                mCallback.a("showActionSheet:fail cancel");
            }
        });

        // Maps each button to its index in itemList; weak keys let entries go with the buttons
        // when the sheet is dropped.
        WeakHashMap<Button, Integer> maps = new WeakHashMap<Button, Integer>();
        LinearLayout layout = (LinearLayout) actionSheet.findViewById(R.id.item_layout);
        // Walks backwards and inserts every button at position 0, so on-screen order matches
        // itemList: for [A, B, C], C goes in first, then B and then A in front of it.
        for (int i = itemNums - 1; i >= 0; i--) {
            String item = itemList.getString(i);
            // additional int to
            // identify which is
            // clicked.
            Button button = new Button(context);
            int localColor;
            // From 1078 a missing or unparseable color falls back to black. Below 1078 "FF" adds
            // full alpha to six hex digits, e.g. "336699" gives 0xFF336699.
            if (AppUtils.getCurrentRpkVersion() >= 1078) {
                localColor = WXResourceUtils.getColor(itemColor, Color.BLACK);
            } else {
                localColor = new BigInteger("FF" + itemColor,
                        16).intValue();
            }
            button.setTextColor(localColor);
            button.setText(item);
            button.setBackground(context.getResources().getDrawable(R.drawable.show_action_sheet_button_background));
            layout.addView(button, 0);
            maps.put(button, i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported index is the item's position in itemList, not its position in
                    // the layout.
                    int idx = maps.get(v);
                    container.removeView(actionSheet);
                    // From 1078 the index goes to l as {"tapIndex": idx}; older versions pass it
                    // to d. success() follows in both cases.
                    if (AppUtils.getCurrentRpkVersion() >= 1078) {
                        JSONObject object = new JSONObject();
                        object.put("tapIndex", idx);
                        mCallback.l(object.toJSONString());
                    } else {
                        mCallback.d(idx);
                    }
                    mCallback.success();
                }
            });
        }
        // The sheet is attached only after all item buttons are built.
        container.addView(actionSheet);
    }

    /**
     * Show Loading animation view to inform to User to wait.
     *
     * @param params
     *            Parameters of the loading display like title, icon and so on.
     * @param mCallback
     *            Instance of Callback to invoke after event occurred.
     * @throws JSONException
     *             throw a JSONException if some necessary items not existed in json.
     */
    void showLoading(String params, b.f mCallback) throws JSONException {
        Object obj = JSON.parse(params);
        if (!(obj instanceof JSONObject)) {
           return;
        }
        JSONObject json = (JSONObject) obj;
        String title;
        // A missing or empty title is reported through a and nothing is shown.
        try {
            title = json.getString("title");
            if (TextUtils.isEmpty(title)) {
                mCallback.a("showLoading title is empty");
                return;
            }
        } catch (JSONException e) {
            mCallback.a("showLoading fail");
            return;
        }
        // Forces the spinner, drops any image so the icon is used, and sets 1073741823 ms (about
        // 12.4 days), so the view stays until hideLoading().
        json.put("icon", "loading");
        json.put("image", null);
        json.put("duration", Integer.MAX_VALUE >> 1); // need to hide manually.
        showToast(json.toString(), mCallback);
        // Must follow showToast(), which ends by setting SHOW_TOAST; in the reverse order
        // hideLoading() would not dismiss this view.
        displayState = DisplayState.SHOW_LOADING;
    }

    /**
     * Show Modal pop-up, which indicated user to finish some required operation.
     *
     * @param mCallback
     *            Instance of Callback to invoke after event occurred.
     * @param params
     *            Parameters of the modal display like title, cancel text, content and so on.
     * @throws JSONException
     *             throw a JSONException if some necessary items not existed in json.
     */
    void showModal(b.f mCallback, String params) throws JSONException {
        Object obj = JSON.parse(params);
        if (!(obj instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) obj;
        // The cancel button is shown by default; only an empty value or the string "false" hides
        // it, so "0" still shows it.
        boolean showCancel = true;
        if (json.containsKey("showCancel")) {
            String s = json.getString("showCancel");
            if (TextUtils.isEmpty(s) || "false".equals(s)) {
                showCancel = false;
            }
        }

        // Empty cancel and confirm texts fall back to string resources.
        String cancelText = json.getString("cancelText");
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = context.getResources().getString(R.string.dialog_cancel);
        }
        String cancelTextColor = json.getString("cancelColor");
        if (AppUtils.getCurrentRpkVersion() < 1078) {
            if (cancelTextColor == null || cancelTextColor.startsWith("#")) {
                cancelTextColor = "000000";
            }
        }
        String title = json.getString("title");
        String confirmText = json.getString("confirmText");
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = context.getResources().getString(R.string.known_ok);
        }
        ModalView modal = new ModalView(context);
        TextView titleText = (TextView) modal.findViewById(R.id.title);
        titleText.setText(title);
        String content = json.getString("content");
        TextView contentText = (TextView) modal.findViewById(R.id.content);
        contentText.setText(content);
        Button cancelButton = (Button) modal.findViewById(R.id.cancel_button);
        cancelButton.setText(cancelText);
        // The cancel color is applied only when the button stays. When it is hidden, the button is
        // removed from its LinearLayout parent so confirm stands alone.
        if (showCancel) {
            int localColor;
            if (AppUtils.getCurrentRpkVersion() >= 1078) {
                localColor = WXResourceUtils.getColor(cancelTextColor, Color.BLACK);
            } else {
                localColor = new BigInteger("FF" + cancelTextColor,
                        16).intValue();
            }
            cancelButton.setTextColor(localColor);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(modal);
                    // Cancel is reported as confirm false, then success() runs as for confirm.
                    invokeCallback(mCallback, false);
                    mCallback.success();
                }
            });
        } else {
            LinearLayout layout = CommonUtils.castTo(cancelButton.getParent(), LinearLayout.class, false);
            layout.removeView(cancelButton);
        }
        String confirmTextColor = json.getString("confirmColor");
        // Same bare-hex rule as the cancel color, with "576B95" as the replacement.
        if (AppUtils.getCurrentRpkVersion() < 1078) {
            if (confirmTextColor == null || confirmTextColor.startsWith("#")) {
                confirmTextColor = "576B95";
            }
        }
        Button confirmButton = (Button) modal.findViewById(R.id.confirm_button);
        confirmButton.setText(confirmText);
        int localColor;
        // From 1078 a missing or unparseable confirm color falls back to #576B95.
        if (AppUtils.getCurrentRpkVersion() >= 1078) {
            localColor = WXResourceUtils.getColor(confirmTextColor, WXResourceUtils.getColor("#576B95"));
        } else {
            localColor = new BigInteger("FF" + confirmTextColor, 16).intValue();
        }
        confirmButton.setTextColor(localColor);
        // A single confirm button gets its own background.
        if (!showCancel) {
            confirmButton.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.show_modal_single_confirm_background));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(modal);
                invokeCallback(mCallback, true);
                mCallback.success();
            }
        });
        container.addView(modal);
    }

    /**
     * Show view like toast to give User some obvious mind that some operation has
     * been finished.
     *
     * @param params
     *            Parameters of the toast display like title, icon and so on.
     * @param mCallback
     *            Instance of Callback to invoke after event occurred.
     * @throws JSONException
     *             throw a JSONException if some necessary items not existed in json.
     */
    void showToast(String params, b.f mCallback) throws JSONException {
        // Unlike the other show methods, non-object input is reported through a.
        Object obj = JSON.parse(params);
        if (!(obj instanceof JSONObject)) {
            mCallback.a("params error");
            return;
        }
        JSONObject json = (JSONObject) obj;
        String title;
        String icon;
        String image;
        int duration;
        boolean mask;
        // Any JSONException while reading the fields is reported as "params error".
        try {
            title = json.getString("title");
            icon = json.getString("icon");
            image = json.getString("image");
            duration = json.getIntValue("duration");
            mask = json.getBooleanValue("mask");
        } catch (JSONException e) {
            mCallback.a("params error");
            return;
        }
        // Obtain message or title.
        if (TextUtils.isEmpty(title)) {
            // "message" is read only when "title" is empty. Only in that case is duration mapped:
            // 0 becomes 2000 ms, 1 becomes 3500 ms, and any other value is kept in ms.
            title = json.getString("message");
            if (TextUtils.isEmpty(title)) {
                mCallback.a("title is null");
                return;
            }
            if (duration == 0) {
                // short
                duration = 2000;
            } else if (1 == duration) {
                duration = 3500;
            } else {
                FastLogUtils.d("keep duration.");
            }
        }
        // A masked toast sets container.intercepting as soon as it is built. onDetachedFromWindow()
        // clears it.
        ToastView toastView = new ToastView(context, mask);
        GifImageView toastImage = (GifImageView) toastView.findViewById(R.id.image);
        TextView message = (TextView) toastView.findViewById(R.id.message);
        // An image takes priority over icon. If loading it throws, the image view ends up GONE and
        // the text is still shown.
        if (!TextUtils.isEmpty(image) && baseUrl != null) {
            try {
                toastImage.setImagePath(baseUrl + image);
            } catch (Exception e) {
                FastLogUtils.e(LOG_TAG, image + " is invalid!");
                toastImage.setVisibility(View.INVISIBLE);
                toastImage.setVisibility(View.GONE);
            }
        } else {
            // deal with icon.
            if ("loading".equals(icon)) {
                toastImage.setImageResource(R.drawable.loading);
            } else if ("none".equals(icon)) {
                // empty image.
                toastImage.setVisibility(View.INVISIBLE);
                toastImage.setVisibility(View.GONE);
            } else {
                // for both the icon value is whether "success" or empty,
                // set success image.
                toastImage.setImageResource(R.drawable.success);
            }
        }

        // no icon;
        if ("none".equals(icon)) {
            // With icon "none" two lines are allowed. Otherwise titles under 7 characters are
            // limited to one line, and longer ones are cut to their first 7 characters, e.g.
            // "Download complete" becomes "Downloa".
            message.setMaxLines(MAX_LINES_NONE);
        } else { // need truncate the message to single line display.
            if (title == null || title.length() < 7) {
                message.setMaxLines(MAX_LINES_SINGLE);
            } else {
                title = title.substring(0, 7);
            }
        }

        // Only one toast or loading view is shown at a time. dismiss() also clears this field
        // before it is reassigned below.
        if (null != this.toastView) {
            this.toastView.dismiss();
        }
        message.setText(title);
        this.toastView = toastView;
        toastView.show(duration);
        // Set after show() so that hideToast() can dismiss this view.
        this.displayState = DisplayState.SHOW_TOAST;
    }
    
    /**
     * Status of the view to display: Toast or Loading.
     *
     */
    private enum DisplayState {
        /**
         * Decides whether hideToast() or hideLoading() may dismiss the current view.
         */
        SHOW_TOAST, SHOW_LOADING,
    }

    /**
     * ActionSheet view layout to inflater.
     *
     */
    static class ActionSheetView extends RelativeLayout {

        /**
         * The layout is inflated into this view, so findViewById on the sheet reaches its
         * children.
         */
        public ActionSheetView(Context context) {
            super(context);
            RelativeLayout.inflate(getContext(), R.layout.show_action_sheet, this);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }
    }

    /**
     * Modal view layout to inflater.
     *
     */
    static class ModalView extends RelativeLayout {

        /**
         * The layout is inflated into this view, so findViewById on the modal reaches its
         * children.
         */
        public ModalView(@NonNull Context context) {
            super(context);
            RelativeLayout.inflate(getContext(), R.layout.show_modal, this);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }
    }

    /**
     * Toast view layout to inflater.
     *
     */
    class ToastView extends RelativeLayout {
        /**
         * mask flag to judge if the background should be shade by a transparent view.
         */
        private boolean mask;

        private final String logTag = ToastView.class.getSimpleName();

        private Handler handler;

        private Runnable dismissTask;

        /**
         * new Handler() binds to the constructing thread's Looper, so the auto-dismiss runs on
         * that thread.
         */
        public ToastView(Context context, boolean mask) {
            super(context);
            this.mask = mask;
            this.handler = new Handler();
            RelativeLayout.inflate(getContext(), R.layout.show_toast, this);
            if (this.mask) {
                container.intercepting = true;
            }
        }

        /**
         * Hide this view immediately.
         */
        public void dismiss() {
            // Calling this before show() or a second time only logs, so the view is never removed
            // twice.
            if (dismissTask == null) {
                FastLogUtils.w(logTag, "TostView is canceled!");
                return;
            }
            handler.removeCallbacks(dismissTask);
            dismissTask = null;
            // Clears the manager's field so that later hide calls and the next showToast() do not
            // act on this view.
            toastView = null;
            container.removeView(this);
        }

        /**
         * Show this view,
         * and will hide automatically after given delay(ms).
         *
         * @param delay
         *            the delay milliseconds to dismiss this view.
         */
        public void show(int delay) {
            // Each instance is shown at most once.
            if (dismissTask != null) {
                FastLogUtils.w(logTag, "TostView is showed!");
                return;
            }
            dismissTask = new Runnable() {
                @Override
                public void run() {
                    // Refers to the manager's current toastView. Tasks of earlier toasts are
                    // removed in dismiss(), so only the current one's task stays pending.
                    toastView.dismiss();
                }
            };
            container.addView(this);
            if (this.mask) {
                container.intercepting = true;
            }
            // The delay is in milliseconds.
            handler.postDelayed(dismissTask, delay);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Runs on any detach, whether or not it came from dismiss(), so the mask flag is
            // always reset.
            if (this.mask) {
                container.intercepting = false;
            }
        }
    }
}
