/*
 * Search-result card that renders a card script into an inner layout and reports the outcome
 * through an optional RenderCallback. loadCard rejects a card whose API level is too high, a
 * missing file or malformed parameter JSON. It then merges the two parameter sources and calls
 * renderCard. That method creates a FastCardInstance, registers a render listener and a
 * card-message handler, loads the script and posts the render. The listener places the created
 * view in contentLayout and reports its measured size. Card messages are parsed to detect failure
 * codes. A confirmed single tap reports a click event whose scene comes from the nearest
 * ContentSearchView ancestor.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.weex.R;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.ContentSearchCardParamsData;
import com.huawei.fastapp.ContentSearchView;
import com.huawei.fastapp.FastCardInstance;
import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.QuickCardCache;
import com.huawei.fastapp.RouterHelper;
import com.huawei.fastapp.ThreadHelper;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.bi.HiAnalyticsReporter;
import com.huawei.fastapp.app.ui.GestureLinearLayout;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastRenderListener;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRuntimeException;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class ContentSearchCardView extends LinearLayout {
    private static final String TAG = ContentSearchCardView.class.getSimpleName();

    /**
     * Scene reported for clicks when the enclosing ContentSearchView is in fuzzy search; otherwise
     * DEFAULT_SCENE is used.
     */
    private static final String QUICK_SEARCH_SCENE = "quickSearch";

    private static final String DEFAULT_SCENE = "search";

    /**
     * Hosts the rendered card view; assigned in inflateLayout during construction, and the render
     * listener and detachRenderer rely on it.
     */
    private GestureLinearLayout contentLayout;

    /**
     * Most recent instance from renderCard, replaced on each render and returned by
     * detachRenderer.
     */
    private FastCardInstance renderer;
    /**
     * Sent as detailId in click reports; null until setCardDetailId is called.
     */
    private String cardDetailId;

    public ContentSearchCardView(Context context) {
        this(context, null);
    }

    public ContentSearchCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentSearchCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ContentSearchCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflating first assigns contentLayout before any card can be loaded.
        inflateLayout(context);
        applyStandardWidth(context);
    }

    /**
     * Each notify helper posts through ThreadHelper instead of calling directly, so the callback
     * runs after the current call returns; a null callback is silently skipped.
     */
    private void notifyError(@Nullable RenderCallback callback, @NonNull ErrorCode errorCode, @NonNull String message) {
        if (callback != null) {
            ThreadHelper.post(() -> callback.onError(errorCode, message));
        }
    }

    private void notifySize(@Nullable RenderCallback callback, int contentWidth, int contentHeight) {
        if (callback != null) {
            ThreadHelper.post(() -> callback.onRefreshSize(contentWidth, contentHeight));
        }
    }

    private void notifySuccess(@Nullable RenderCallback callback) {
        if (callback != null) {
            ThreadHelper.post(callback::success);
        }
    }

    private void applyStandardWidth(Context context) {
        // The dimension is rounded to whole pixels and applied only if it fits the screen: at 1080
        // px on a 1080 px wide screen it is applied, and on a 720 px screen the current standard
        // width is kept.
        int cardPreferStandardWidth = Math.round(context.getResources().getDimension(R.dimen.card_width));
        if (cardPreferStandardWidth <= WXViewUtils.getScreenWidth()) {
            WXViewUtils.setStandardWidth(cardPreferStandardWidth);
        }
    }

    private void inflateLayout(Context context) {
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById below can locate the content layout.
        LayoutInflater.from(context).inflate(R.layout.view_content_search_card, this, true);

        this.contentLayout = findViewById(R.id.llContentSearchCardContent);
        // Single tap confirmed waits out the double-tap timeout, so a double tap reports no click.
        this.contentLayout.setSimpleOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                FastLogUtils.d(TAG, "onSingleTapConfirmed");
                reportCardClick(context);
                return super.onSingleTapConfirmed(event);
            }
        });
    }

    private void renderCard(@NonNull RuntimeAppInfo appInfo, @NonNull String cardFilePath, @Nullable JSONObject cardParamsJson, @Nullable RenderCallback callback) {
        // Page config is set before listeners are registered and before rendering starts.
        FastCardInstance cardInstance = QuickCardCache.getInstance().createCard(getContext());
        cardInstance.setPageConfig(appInfo);
        // Stored before the render is posted so detachRenderer can return the instance even while
        // rendering is still pending.
        this.renderer = cardInstance;

        cardInstance.registerFastRenderListener(new RenderListenerImpl(cardInstance, callback));
        cardInstance.registerFastCardMessageToHost(cardEvent -> {
            try {
                FastLogUtils.d(TAG, "card send message : " + cardEvent);
                // Each card message is a JSON object with code and message; a null parse result is
                // ignored and a JSONException is only logged, with no callback.
                RenderResult result = JSON.parseObject(cardEvent, RenderResult.class);
                if (result == null) {
                    return;
                }

                // Only code 0 counts as success and is just logged; any other code, such as 1 or
                // 500, is passed to the callback as ERROR_CODE_CARD_THROW.
                if (RenderResult.resolveResultCode(result) == RenderResult.ResultCode.SUCCESS) {
                    FastLogUtils.d(TAG, String.format(Locale.ROOT, "render success, file: %s, params: %s", cardFilePath, cardParamsJson));
                } else {
                    FastLogUtils.d(TAG, String.format(Locale.ROOT, "render failed, file: %s, params: %s, code: %s msg: %s", cardFilePath, cardParamsJson, result.getCode(), result.getMessage()));

                    notifyError(callback, ErrorCode.ERROR_CODE_CARD_THROW, result.toString());
                }
            } catch (JSONException e) {
                FastLogUtils.e(TAG, "on card message throw, exception: " + e.getMessage());
            }
        });

        try {
            // Sets the restriction level through a static registry call before the card source is
            // loaded.
            FastAppRegistry.setRestrictionLevel(FastAppRegistry.RestrictionLevel.RESTRICTION);

            // Only source loading and setup run inside this try; the render itself is posted and
            // runs later, outside it.
            String cardSrc = WXFileUtils.loadFileOrAsset(cardFilePath, getContext());
            // Anonymous HashMap subclass holding one entry, cardCreate = true; serialVersionUID is
            // declared because the subclass inherits Serializable from HashMap.
            Map<String, Object> extraData = new HashMap<String, Object>(1) {
                private static final long serialVersionUID = -6523639574465203128L;

                {
                    put("cardCreate", true);
                }
            };

            // Merged parameters are sent as a JSON string, or null when none were given.
            ThreadHelper.post(() -> cardInstance.render(getContext().getPackageName(),
                    cardSrc,
                    extraData,
                    cardParamsJson == null ? null : cardParamsJson.toJSONString(),
                    WXRenderStrategy.APPEND_ONCE));
        } catch (WXRuntimeException e) {
            FastLogUtils.e(TAG, "render card throw");
            notifyError(callback, ErrorCode.ERROR_CODE_CARD_THROW, String.format(Locale.ROOT, "exception when render, msg: %s", e.getMessage()));
        }
    }

    private void reportCardClick(Context context) {
        // LinkedHashMap keeps insertion order, so the logged and reported keys appear in the order
        // put.
        LinkedHashMap<String, String> extraValues = new LinkedHashMap<>();
        extraValues.put("detailId", getCardDetailId());
        extraValues.put("scene", getSearchScene());
        extraValues.put("userId", BiHelper.createBiConfig().getUserId());
        extraValues.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "cardClick", extraValues);

        FastLogUtils.i(TAG, "key:cardClick,KEY_CARD_CLICK :" + extraValues);
    }

    private boolean isValidJson(@Nullable String data) {
        return JSON.isValid(data);
    }

    public String getCardDetailId() {
        return cardDetailId;
    }

    /**
     * Walks up the parent chain until a parent is a ContentSearchView or is not a View. For
     * example, a card in a RecyclerView inside a fuzzy-search ContentSearchView yields
     * quickSearch; with no such ancestor the result is search.
     */
    public String getSearchScene(){
        View view = this;
        String mDefaultScene = DEFAULT_SCENE;
        while (true){
            try{
                if (!(view.getParent() instanceof View)){
                    mDefaultScene = DEFAULT_SCENE;
                    break;
                }
                View tempView = (View) view.getParent();
                if (tempView instanceof ContentSearchView){
                    ContentSearchView searchView = (ContentSearchView)tempView;
                    if (searchView.isFuzzySearch()){
                        mDefaultScene = QUICK_SEARCH_SCENE;
                    }else {
                        mDefaultScene = DEFAULT_SCENE;
                    }
                    break;
                }
                view = tempView;
            }catch (ClassCastException e){
                // The scene is only changed just before a break, so this path returns
                // DEFAULT_SCENE.
                FastLogUtils.w(TAG, "getCardScene ClassCastException");
                break;
            }
        }
        return mDefaultScene;
    }

    /**
     * Removes the card view from the layout but keeps the renderer field, so repeated calls return
     * the same instance, or null if nothing was rendered.
     */
    public FastCardInstance detachRenderer() {
        if (this.contentLayout != null) {
            this.contentLayout.removeAllViews();
        }

        return renderer;
    }

    public void loadCard(@NonNull RuntimeAppInfo appInfo, @NonNull File cardFile, @Nullable String cardParams, ContentSearchCardParamsData cardParamsData, @Nullable RenderCallback callback) {
        // Checked before any file access; a card needing API level above 1079 is rejected, and the
        // message quotes the app's minimum platform version.
        if (cardParamsData != null && cardParamsData.getApiLevel() > 1079) {
            notifyError(callback, ErrorCode.ERROR_CODE_CARD_MIN_ENGINE_VERSION_TOO_HIGH,
                    "min sdk version not support: " + appInfo.getMinPlatformVersion() + ",Platform.VERSION_CODE:1079");
            return;
        }

        String filePath = null;
        try {
            // When getCanonicalPath fails, filePath stays null and the empty-path check below ends
            // the load after the catch.
            filePath = cardFile.getCanonicalPath();
            if (!cardFile.exists()) {
                notifyError(callback, ErrorCode.ERROR_CODE_CARD_NOT_EXIST, "File don't exist, path: " + filePath);
                return;
            }
        } catch (SecurityException | IOException e) {
            notifyError(callback, ErrorCode.ERROR_CODE_CARD_NOT_EXIST, "File cannot be accessed, path: " + filePath);
        }

        // Null parameters are allowed; a non-null string that is not valid JSON aborts the whole
        // load.
        if (cardParams != null && !isValidJson(cardParams)) {
            FastLogUtils.e(TAG, "params json format invalid, data: " + cardParams);
            notifyError(callback, ErrorCode.ERROR_CODE_BAD_JSON_FORMAT, "params json format invalid, data: " + cardParams);
            return;
        }
        // Merge order matters: cardParamsData first, then cardParams overwrite duplicate keys, so
        // {a:1,b:2} plus {"b":3} gives {a:1,b:3}.
        JSONObject cardParamsJson = new JSONObject();
        if (cardParamsData != null && cardParamsData.getCardParams() != null) {
            try {
                cardParamsJson.putAll(cardParamsData.getCardParams());
            } catch (UnsupportedOperationException | ClassCastException | NullPointerException | IllegalArgumentException e) {
                FastLogUtils.e(TAG, "put cardParamsData throw.");
            }
        }

        if (cardParams != null) {
            try {
                cardParamsJson.putAll(JSON.parseObject(cardParams));
            } catch (UnsupportedOperationException | ClassCastException | NullPointerException | IllegalArgumentException | JSONException e) {
                FastLogUtils.e(TAG, "put params throw.");
            }
        }

        // Checked only after merging, so a path failure is reported after any parameter logging.
        if (TextUtils.isEmpty(filePath)) {
            notifyError(callback, ErrorCode.ERROR_CODE_CARD_NOT_EXIST, "File get path failed, path: " + filePath);
            return;
        }

        FastLogUtils.d(TAG, "render.mergeParams:" + cardParamsJson);
        renderCard(appInfo, filePath, cardParamsJson, callback);
    }

    public void setCardDetailId(String cardDetailId) {
        this.cardDetailId = cardDetailId;
    }

    /**
     * Callers receive these calls posted through ThreadHelper, never synchronously from loadCard.
     */
    public interface RenderCallback {
        void onRefreshSize(int width, int height);

        void onError(ErrorCode code, String message);

        void success();
    }

    /**
     * Numeric codes exposed through getCode; they are not contiguous, with 16 and 100 after 5.
     */
    public enum ErrorCode {
        SUCCESS(0),
        ERROR_CODE_CARD_THROW(1),/*引擎接口报错*/
        ERROR_CODE_CARD_JS_EXCEPTION(2),/*渲染异常*/
        ERROR_CODE_CARD_REPORT(3),
        ERROR_CODE_CARD_NOT_EXIST(4),
        ERROR_CODE_BAD_JSON_FORMAT(5),
        ERROR_CODE_CARD_MIN_ENGINE_VERSION_TOO_HIGH(16),
        ERROR_CODE_UNKNOWN_RUNTIME_EXCEPTION(100);

        private int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Bean that fastjson fills through the no-arg constructor and setters; a message without a
     * code leaves the int at 0 and so reads as success.
     */
    private static class RenderResult {
        enum ResultCode {
            SUCCESS(0),
            INIT_DATA_INVALID(1),
            RUNTIME_ERROR(100),
            ;

            private int code;

            ResultCode(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }
        }

        @JSONField
        private int code;

        @JSONField
        private String message;

        public RenderResult() {
            // do nothing
        }

        /**
         * Maps 0 to SUCCESS and 1 to INIT_DATA_INVALID; any other value, such as 404, becomes
         * RUNTIME_ERROR.
         */
        @NonNull
        public static ResultCode resolveResultCode(@NonNull RenderResult result) {
            if (result.getCode() == ResultCode.SUCCESS.getCode()) {
                return ResultCode.SUCCESS;
            } else if (result.getCode() == ResultCode.INIT_DATA_INVALID.getCode()) {
                return ResultCode.INIT_DATA_INVALID;
            } else {
                return ResultCode.RUNTIME_ERROR;
            }
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * One listener per render; contentView is set in onViewCreated and then used by both size
     * callbacks.
     */
    private class RenderListenerImpl implements IFastRenderListener {
        private RenderCallback callback;
        private FastCardInstance renderer;
        private View contentView;

        public RenderListenerImpl(@NonNull FastCardInstance cardInstance, @Nullable RenderCallback callback) {
            this.renderer = cardInstance;
            this.callback = callback;
        }

        @Override
        public void onRoute(Object... params) {
            // The first route argument is cast to String and pushed with this view's name as the
            // source tag.
            String route = (String) FastUtils.firstArgAs(params);
            FastLogUtils.d(TAG, "on route: " + route);
            RouterHelper.push3(this.renderer, route, "ContentSearchCardView");
        }

        @Override
        public void onRefreshSuccess(int width, int height) {
            // Reports the view's measured size after its next layout, not the width and height the
            // engine passed in.
            contentView.post(() -> notifySize(callback, contentView.getWidth(), contentView.getHeight()));
        }

        @Override
        public void onRenderSuccess() {
            // get the minimum display size of card
            notifySuccess(callback);
            // Success is posted first, then the size once the view has been laid out.
            contentView.post(() -> notifySize(callback, contentView.getWidth(), contentView.getHeight()));
        }

        @Override
        public void onViewCreated(View view) {
            // Clearing first keeps a single card view in the layout; padding_m is then applied to
            // top and bottom only.
            contentLayout.removeAllViews();
            contentLayout.addView(view, 0);

            int paddingPx = Math.round(getResources().getDimension(com.huawei.fastapp.R.dimen.padding_m));
            contentLayout.setPaddingRelative(0, paddingPx, 0, paddingPx);

            this.contentView = view;
        }

        @Override
        public void onException(String errCode, String errMsg) {
            FastLogUtils.e(TAG, String.format(Locale.ROOT, "fast render on exception, code: %s, msg: %s", errCode, errMsg));
            // The engine's code and message are only logged; the callback gets a generic message.
            notifyError(callback, ErrorCode.ERROR_CODE_CARD_JS_EXCEPTION, "exception when render");
        }
    }
}
