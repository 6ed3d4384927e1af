/*
 * Shows one scene as a rendered card. setSceneInfo clears the container and starts a chain:
 * fetchCardInfo asks CardInfoCache for the card details, loadCardFile uses a cached card file or
 * downloads it through CardLoadCallback, fillCardContent checks the minimum platform version, and
 * renderCard creates a FastCardInstance and renders the file's template into cardContent. Each
 * failure along the way ends in reportDisplayError with its own code, and the card's own result
 * message decides between a display error and notifyRecommendRender. The latest instance is kept
 * in cardView, which getCardKey and detachCardView read.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;

import com.huawei.fastapp.AsyncValueCallback;
import com.huawei.fastapp.CardInfoCache;
import com.huawei.fastapp.CardInstanceManager;
import com.huawei.fastapp.FileDownloader;
import com.huawei.fastapp.FastCardInstance;
import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.ResultInfo;
import com.huawei.fastapp.RouterHelper;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.app.management.bean.CardDetailBean;
import com.huawei.fastapp.app.management.bean.KeyValueBean;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.plugin.SceneUtils;
import com.huawei.fastapp.app.ui.GestureLinearLayout;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.FloatMathUtils;
import com.huawei.fastsdk.IFastCardMessage;
import com.huawei.fastsdk.IFastRenderListener;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.AppManagerCallback;

public class SceneCardView extends SceneView {
    private static final String TAG = "SceneCardView";
    /**
     * Replaced by each renderCard call; null until the first render starts.
     */
    private FastCardInstance cardView = null;
    /**
     * Container the rendered card view is placed into; it is emptied on every new scene and on
     * detach.
     */
    public GestureLinearLayout cardContent;

    public SceneCardView(Context context) {
        this(context, null);
    }

    public SceneCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        updateCardWidth();
    }

    private void initViews(Context context) {
        cardContent = findViewById(R.id.llCardContent);
        cardContent.setVisibility(View.VISIBLE);
        // A single tap on the card dispatches item click 1017; returning false leaves the tap
        // unconsumed by this listener.
        cardContent.setSimpleOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                FastLogUtils.d(TAG, "onSingleTapUp------------>");
                dispatchItemClick(1017);
                return false;
            }
        });
    }

    /**
     * Sets the Weex standard width from the card height so the card lays out at card size; called
     * from the constructor and again after every configuration change, since the dimension and
     * screen width can change.
     */
    private void updateCardWidth() {
        if (getContext() == null) {
            return;
        }
        float cardHeight = getContext().getResources().getDimension(R.dimen.card_height);
        // card width derived from the card height, capped by the screen width
        float cardWidth = FloatMathUtils.divideFloats(cardHeight, 0.3815f);
        int round = Math.round(cardWidth);
        // Example: if the division yields 419.4, round gives 419; on a screen 360 wide the
        // standard width becomes 360, on a wider one it stays 419.
        int standardWidth = Math.min(round, ScreenUtils.getScreenWidth(getContext()));
        WXViewUtils.setStandardWidth(standardWidth);
        FastLogUtils.i(TAG, "SceneCardView:" + ",getStandardWidth:" + WXViewUtils.getStandardWidth(cardView)
                + ",getScreenWidth:" + WXViewUtils.getScreenWidth() + ",cardWidth:" + cardWidth
                + ",standardWidth:" + standardWidth + ",cardHeight:" + cardHeight + ",round:" + round);
    }

    /**
     * Reached either directly from loadCardFile or from CardFileRunnable after a download. The
     * provider package and name become the runtime app info, and the scene's content id is turned
     * into JSON that is passed as the card data.
     */
    final void fillCardContent(@NonNull SceneInfo info, String cardFilePath, int cardMinPlatform) {
        RuntimeAppInfo appInfo2 = new RuntimeAppInfo();
        appInfo2.setPackageName(info.getSpPackageName());
        appInfo2.setName(info.getSpName());
        appInfo2.setDisplayName(info.getSpName());
        appInfo2.setMinPlatformVersion(cardMinPlatform);
        String cardData = SceneUtils.convertQueryToJson(info.getSpContentId());
        FastLogUtils.d(TAG, "fill card content ---> getDpSceneName: "
                + info.getDpSceneName() + " params: " + cardData);
        // Cards needing more than platform 1079 are not rendered: a card declaring 1080 reports
        // display error 16 with a message, while 1079 still renders.
        if (cardMinPlatform > 1079) {
            String error = "minPlatformVersion: Card " + cardMinPlatform + " is higher than FastAPPEngine 1079";
            onContentDisplayError(16, error, info);
            FastLogUtils.d(TAG, error + "," + info.getSpPackageName());
            return;
        }
        renderCard(info, appInfo2, cardFilePath, cardData);
    }

    /**
     * Example: package com.example.app with version 3 gives com.example.app_3, the name looked up
     * in the files directory and passed as the download title.
     */
    private String buildCardFileName(String packageName, String cardVersion) {
        return packageName + "_" + cardVersion;
    }

    /**
     * url and cardActionsVersion come from the card details; a file already present for this
     * package and version skips the download.
     */
    private void loadCardFile(@NonNull SceneInfo info, final String url, final String cardActionsVersion,
        int cardMinPlatform) {
        String cardFileName = buildCardFileName(info.getSpPackageName(), cardActionsVersion);
        FastLogUtils.d(TAG, "loadCardFile cardFileName:" + cardFileName + ", minPlatformVersion =" + cardMinPlatform);
        File cardFile = new File(getContext().getFilesDir(), cardFileName);
        if (cardFile.exists()) {
            try {
                fillCardContent(info, cardFile.getCanonicalPath(), cardMinPlatform);
            } catch (Exception except) {
                FastLogUtils.e(TAG, "fillCardContent exception ");
                reportDisplayError(5, info);
            }
        } else {
            // With no cached file and no URL there is nothing to load, so display error 5 is
            // reported.
            if (TextUtils.isEmpty(url)) {
                reportDisplayError(5, info);
                return;
            }
            ResultInfo arg = new ResultInfo();
            arg.setId(url);
            arg.setTitle(cardFileName);
            arg.setExtra(cardActionsVersion);
            arg.setEnabled(true);
            // The download result comes back through CardLoadCallback, which ignores it once the
            // activity is destroyed.
            FileDownloader.getInstance().loadCard(arg, getContext(), new CardLoadCallback(this, info, cardMinPlatform));
        }
    }

    /**
     * Each call creates a new card instance, registers it with CardInstanceManager and stores it
     * in cardView before rendering.
     */
    private void renderCard(@NonNull final SceneInfo info, RuntimeAppInfo appInfo2, String cardFilePath, String cardData) {
        cardView = new FastCardInstance(getContext());
        CardInstanceManager.getInstance().addCard(cardView);
        cardView.setPageConfig(appInfo2);
        showContent(false, true);
        // Render and message listeners are registered before render is called, so callbacks raised
        // during rendering have a receiver.
        cardView.registerFastRenderListener(new IFastRenderListener() {
            @Override
            public void onViewCreated(View view) {
                // The created view replaces whatever the container held and is placed at index 0.
                cardContent.removeAllViews();
                cardContent.addView(view, 0);
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onException(String errCode, String msg) {
                FastLogUtils.d(TAG, "onException errCode:" + errCode + " msg:" + msg);
                // Any render exception reports display error 2 regardless of its code.
                reportDisplayError(2, info);
            }

            @Override
            public void onRefreshSuccess(int first, int second) {
            }

            @Override
            public void onRoute(Object... args) {
                // The first route argument is taken as a String and pushed through RouterHelper
                // with this card instance.
                String route = (String) FastUtils.firstArgAs(args);
                FastLogUtils.d(TAG, "on route------------>" + route);
                RouterHelper.push3(cardView, route, TAG);
            }
        });

        cardView.registerFastCardMessageToHost(new IFastCardMessage() {
            @Override
            public void ondCardMessage(String messageInfo) {
                try {
                    FastLogUtils.d(TAG, "card send message : " + messageInfo);
                    // Messages are JSON and only a result key is acted on: fail reports display
                    // error 3, success notifies the recommend render, and other values are ignored
                    // while parse errors are only logged.
                    JSONObject message = JSON.parseObject(messageInfo);
                    if (message == null) {
                        return;
                    }
                    if (message.containsKey("result")) {
                        String result = message.getString("result");
                        if ("fail".equals(result)) {
                            reportDisplayError(3, info);
                        }
                        if ("success".equals(result)) {
                            notifyRecommendRender(info);
                        }
                    }
                } catch (Exception except) {
                    FastLogUtils.e(TAG, "on card message throw");
                }
            }
        });

        // Any Throwable from the restriction setup, template loading or render, errors included,
        // reports display error 1.
        try {
            FastAppRegistry.setRestrictionLevel(FastAppRegistry.RestrictionLevel.RESTRICTION);
            String template = WXFileUtils.loadFileOrAsset(cardFilePath, getContext());
            Map<String, Object> config = new HashMap<String, Object>(1);
            config.put("cardCreate", true);
            // Rendered with the APPEND_ONCE strategy and the cardCreate flag in the config, with
            // the card data passed alongside the template.
            cardView.render(getContext().getPackageName(), template, config, cardData, 
                WXRenderStrategy.APPEND_ONCE);
        } catch (Throwable except) {
            FastLogUtils.e(TAG, "render card throw");
            reportDisplayError(1, info);
        }
    }

    /**
     * Card details are looked up with the provider package as key and the card id as value.
     */
    private void fetchCardInfo(@NonNull final SceneInfo info) {
        KeyValueBean bean = new KeyValueBean();
        bean.setKey(info.getSpPackageName());
        bean.setValue(info.getSpCardId());
        CardInfoCache.getInstance().getCard(getContext(), bean, new AppManagerCallback<CardDetailBean>() {
            @Override
            public void onValue(CardDetailBean cardBean2) {
                if (ContextUtils.isActivityDestroyed(getContext())) {
                    return;
                }
                // Null details give display error 15; otherwise the card package name is passed as
                // the download URL and the card description as the version used in the file name.
                if (cardBean2 != null) {
                    loadCardFile(info, cardBean2.getCardPackageName(), cardBean2.getCardDescription(),
                        cardBean2.getMinPlatformVersion());
                } else {
                    reportDisplayError(15, info);
                }
            }
        });
    }

    /**
     * The instance id of the rendered card, or null if nothing was rendered.
     */
    public String getCardKey() {
        return cardView == null ? null : cardView.getInstanceId();
    }

    /**
     * Empties the container but keeps the instance and returns it to the caller; null if no render
     * has started.
     */
    public FastCardInstance detachCardView() {
        this.cardContent.removeAllViews();
        return cardView;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateCardWidth();
    }

    @Override
    public void setSceneInfo(SceneInfo info) {
        super.setSceneInfo(info);
        // Old card views are removed before anything else, so a null scene leaves the container
        // empty.
        this.cardContent.removeAllViews();
        if (info == null) {
            return;
        }
        // loadSpInfo comes from SceneView; fetchCardInfo then starts the asynchronous card load.
        loadSpInfo(info);
        fetchCardInfo(info);
    }
}
