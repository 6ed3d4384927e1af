/*
 * Feeds a ViewPager with one view per entry of the scenes list: SceneFastAppView when the service
 * link's scheme type is 1, SceneCardView otherwise. Listeners on each view turn user actions into
 * record changes in a lazily created ShopRecordDbLogic, updates through SceneInfoManager and
 * feedback events. They also drop a scene from the list when its content fails to display. A
 * StringListHolder of service links per type sets each new view's state flags. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged rebuilds all pages.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.huawei.fastapp.CardFeedbackManager;
import com.huawei.fastapp.CardInstanceManager;
import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.NetworkUtils;
import com.huawei.fastapp.SceneInfoManager;
import com.huawei.fastapp.SceneServiceLinkFilter;
import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.ShopRecordDbLogic;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.bean.SceneRecord;
import com.huawei.fastapp.app.management.bean.SceneServiceInfo;
import com.huawei.fastapp.app.management.ui.StringListHolder;
import com.huawei.fastapp.app.plugin.SceneUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneCardPagerAdapter extends PagerAdapter {

    private static final String TAG = "VpAdapter";

    /**
     * Copies of recommended scenes gathered as their views render; cleared once a full batch is
     * matched or when a display error occurs.
     */
    private List<SceneInfo> recommendedScenes;

    private ShopRecordDbLogic sceneStore;

    private Context context;

    private ArrayList<SceneInfo> scenes = new ArrayList<>();

    /**
     * Service links per type; a link listed for a type turns that state flag off on views created
     * afterward.
     */
    private StringListHolder sceneStateManager = new StringListHolder();

    SceneCardPagerAdapter(Context context) {
        this.context = context;
    }

    private void bindItemClickListener(@NonNull SceneView sceneView, @NonNull SceneInfo sceneInfo) {
        sceneView.setOnItemClickListener(new SceneView.OnSceneItemClickListener() {
            @Override
            public void onItemClick(int action, Object... args) {
                // The store is created before the switch, so even unknown action codes create it.
                if (sceneStore == null) {
                    sceneStore = new ShopRecordDbLogic(context);
                }
                // Actions come in pairs: 1019/1020 add and remove record type 1 and dispatch a
                // change, 1015/1023 add and remove type 2 and dispatch an update, and 1021/1022
                // add and remove type 0 as a footprint. Each reports a feedback event code between
                // 0 and 6.
                switch (action) {
                    default:
                        return;
                    case 1023:
                        sceneStore.removeRecord(sceneInfo.getServiceLink(), 2);
                        SceneInfoManager.getInstance().dispatchUpdated(sceneInfo, false);
                        reportSceneEvent("4", sceneInfo);
                        return;
                    case 1022:
                        SceneInfo info = new SceneInfo(sceneInfo);
                        sceneStore.removeRecord(info.getServiceLink(), 0);
                        SceneInfoManager.getInstance().deleteScene(info);
                        reportSceneEvent("2", info);
                        return;
                    case 1021:
                        info = new SceneInfo(sceneInfo);
                        info.setAddTime(System.currentTimeMillis());
                        sceneStore.addRecord(info.getServiceLink(), 0);
                        SceneInfoManager.getInstance().addFootprint(info);
                        reportSceneEvent("1", info);
                        return;
                    case 1020:
                        sceneStore.removeRecord(sceneInfo.getServiceLink(), 1);
                        SceneInfoManager.getInstance().dispatchChanged(sceneInfo, false);
                        reportSceneEvent("6", sceneInfo);
                        return;
                    case 1019:
                        sceneStore.addRecord(sceneInfo.getServiceLink(), 1);
                        SceneInfoManager.getInstance().dispatchChanged(sceneInfo, true);
                        reportSceneEvent("5", sceneInfo);
                        return;
                    case 1018:
                        // Argument 0 is the share response and argument 1 an extra string; the rpk
                        // load starts before the type 2 footprint is recorded.
                        ShareInfoResponse shareInfo = (ShareInfoResponse) FastUtils.getArgAt(0, args);
                        String extra = (String) FastUtils.getArgAt(1, args);
                        SceneUtils.startRpkLoad(context, shareInfo, extra);
                        info = new SceneInfo(sceneInfo);
                        info.setFootPrintType(2);
                        info.setAddTime(System.currentTimeMillis());
                        SceneInfoManager.getInstance().onAdded(info);
                        reportSceneEvent("0", info);
                        return;
                    case 1017:
                        info = new SceneInfo(sceneInfo);
                        info.setFootPrintType(2);
                        info.setAddTime(System.currentTimeMillis());
                        SceneInfoManager.getInstance().onAdded(info);
                        reportSceneEvent("0", info);
                        // The event label joins card id and content id with a dash; card c1 and
                        // content x9 give c1-x9.
                        Analytics.getInstance().reportEvent(context, info.getSpCardId() + "-" + info.getSpContentId(),
                            "discovery");
                        return;
                    case 1016:
                        sceneView.refreshMoreButton(sceneInfo);
                        return;
                    case 1015:
                        sceneStore.addRecord(sceneInfo.getServiceLink(), 2);
                        SceneInfoManager.getInstance().dispatchUpdated(sceneInfo, true);
                        reportSceneEvent("3", sceneInfo);
                        return;
                    // Actions 1013 and 1014 only rebuild the pages and report events 1 and 2; the
                    // store is not touched.
                    case 1014:
                        notifyDataSetChanged();
                        reportSceneEvent("2", sceneInfo);
                        return;
                    case 1013:
                        notifyDataSetChanged();
                        reportSceneEvent("1", sceneInfo);
                        return;
                }
            }
        });
    }

    private void bindDisplayErrorListener(@NonNull SceneView sceneView, final SceneInfo sceneInfo) {
        sceneView.setOnContentDisplayError(new SceneView.OnContentDisplayErrorListener() {
            @Override
            public void onContentDisplayError(int errorCode) {
                FastLogUtils.e("VpAdapter", "on display error : " + errorCode);
                if ((scenes == null) || (sceneInfo == null)) {
                    return;
                }
                // The link is filtered only while a network is connected, so a failure while
                // offline does not filter the scene.
                if (NetworkUtils.isNetworkConnected(sceneView.getContext())) {
                    SceneServiceLinkFilter.getInstance().addServiceLink(sceneInfo.getServiceLink());
                }
                // Pages are rebuilt only when the scene was actually in the list, so a repeated
                // error for a removed scene causes no refresh.
                if (scenes.remove(sceneInfo)) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void bindRecommendListeners(
        @NonNull SceneView sceneView, @NonNull final SceneInfo sceneInfo) {
        sceneView.setOnRecommendRenderListener(new SceneView.OnRecommendRenderListener() {
            @Override
            public void onRecommendRender(SceneInfo info) {
                if ((info == null) || (!info.isRecommend())) {
                    return;
                }
                // The lock is the SceneInfo class, so render callbacks from every page and every
                // adapter instance add to the list one at a time.
                synchronized (SceneInfo.class) {
                    if (recommendedScenes == null) {
                        recommendedScenes = new ArrayList<>();
                    }
                    info = new SceneInfo(info);
                    info.setFootPrintType(3);
                    recommendedScenes.add(info);
                    // A batch completes when as many recommended renders have arrived as there are
                    // scenes; with 3 scenes the third recommended render triggers matching.
                    // Non-recommended renders return early and are not counted.
                    if ((scenes != null) && (recommendedScenes.size() == scenes.size())) {
                        // Walk the scenes from last to first and store the matching recommended ones
                        for (int i = 0; i < scenes.size(); i++) {
                            // onAdded therefore receives matches in reverse scene order;
                            // recommended copies whose link matches no scene are discarded by the
                            // clear.
                            String serviceLink = ((SceneInfo) scenes.get(scenes.size() - 1 - i)).getServiceLink();
                            if (serviceLink != null) {
                                for (int j = 0; j < recommendedScenes.size(); j++) {
                                    SceneInfo recommended = (SceneInfo) recommendedScenes.get(j);
                                    if (serviceLink.equals(recommended.getServiceLink())) {
                                        SceneInfoManager.getInstance().onAdded(recommended);
                                    }
                                }
                            }
                        }
                        recommendedScenes.clear();
                    }
                    return;
                }
            }
        });
        sceneView.setOnContentDisplayError(new SceneView.OnContentDisplayErrorListener() {
            @Override
            public void onContentDisplayError(int errorCode) {
                FastLogUtils.e("VpAdapter", "baseSceneView on display error : " + errorCode);
                // Unlike the plain error listener, this one removes without checking membership
                // and refreshes regardless. Pending recommendations are dropped because the scene
                // count they are compared with has just changed.
                synchronized (SceneInfo.class) {
                    if ((sceneView.getContext() != null) && (NetworkUtils.isNetworkConnected(sceneView
                        .getContext()))) {
                        SceneServiceLinkFilter.getInstance().addServiceLink(sceneInfo.getServiceLink());
                    }
                    if (scenes != null) {
                        scenes.remove(sceneInfo);
                    }
                    notifyDataSetChanged();
                    if (recommendedScenes != null) {
                        recommendedScenes.clear();
                    }
                    return;
                }
            }
        });
    }

    /**
     * An empty event code or a null scene produces no feedback record.
     */
    private void reportSceneEvent(String eventType, SceneInfo sceneInfo) {
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        if (sceneInfo == null) {
            return;
        }
        CardFeedbackManager.getInstance().addFeedback(context, SceneRecord.createRecord(eventType, sceneInfo));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        try {
            // Only card views hold a card instance to detach and release; any exception during
            // removal is logged and swallowed so paging carries on.
            if ((object instanceof SceneCardView)) {
                CardInstanceManager.getInstance().removeCard(((SceneCardView) object).detachCardView());
            }
            container.removeView((View) object);
            return;

        } catch (Exception e) {
            FastLogUtils.e("VpAdapter", "destroyItem--------->throw ");
        }
    }

    @Override
    public int getCount() {
        return scenes == null ? 0 : scenes.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged destroys and rebuilds every
        // page, which the listeners rely on after removing scenes.
        return -2;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SceneInfo sceneInfo = null;
        // A position past the end, possible after the list shrank, falls back to the first scene
        // and requests another refresh.
        if (position < scenes.size()) {
            sceneInfo = (SceneInfo) scenes.get(position);
        } else {
            FastLogUtils.eF(TAG, "instantiateItem out of bounds exception.");
            sceneInfo = (SceneInfo) scenes.get(0);
            notifyDataSetChanged();
        }
        // Scheme type 1 selects the fast-app view; both branches bind the same listeners and
        // flags.
        if (SceneServiceInfo.getSchemeType(sceneInfo.getServiceLink()) == 1) {
            SceneFastAppView fastAppView = new SceneFastAppView(context);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            fastAppView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            bindDisplayErrorListener(fastAppView, sceneInfo);
            bindItemClickListener(fastAppView, sceneInfo);
            bindRecommendListeners(fastAppView, sceneInfo);
            // Each of flags 0, 1 and 2 is on unless the link is listed for that type; a link in
            // list 1 gets flag 1 off and the other two on.
            fastAppView.setStateFlag(0, !hasSceneFlag(0, sceneInfo.getServiceLink()));
            fastAppView.setStateFlag(1, !hasSceneFlag(1, sceneInfo.getServiceLink()));
            fastAppView.setStateFlag(2, !hasSceneFlag(2, sceneInfo.getServiceLink()));
            fastAppView.setSceneInfo(sceneInfo);
            container.addView(fastAppView);
            return fastAppView;
        }

        SceneCardView cardView = new SceneCardView(context);
        cardView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        bindDisplayErrorListener(cardView, sceneInfo);
        bindItemClickListener(cardView, sceneInfo);
        bindRecommendListeners(cardView, sceneInfo);
        cardView.setStateFlag(0, !hasSceneFlag(0, sceneInfo.getServiceLink()));
        cardView.setStateFlag(1, !hasSceneFlag(1, sceneInfo.getServiceLink()));
        cardView.setStateFlag(2, !hasSceneFlag(2, sceneInfo.getServiceLink()));
        cardView.setSceneInfo(sceneInfo);
        container.addView(cardView);
        return cardView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so each view is its own page key.
        return view == object;
    }

    public void updateSceneStates(int type, List<String> list) {
        // No refresh is triggered, so a new list affects only views created afterward, such as
        // those rebuilt on the next notifyDataSetChanged.
        if (sceneStateManager != null) {
            sceneStateManager.setList(type, list);
            return;
        }
    }

    public SceneInfo getSceneInfo(int position) {
        // Negative or out-of-range positions return null instead of throwing.
        if ((scenes == null) || (position < 0) || (position >= scenes.size())) {
            return null;
        }
        return (SceneInfo) scenes.get(position);
    }

    /**
     * Returns the adapter's own list, so changes made through it take effect without a refresh.
     */
    public ArrayList<SceneInfo> getScenes() {
        return scenes;
    }

    public boolean hasSceneFlag(int type, String serviceLink) {
        return (sceneStateManager != null) && (sceneStateManager.containsItem(type, serviceLink));
    }

    public void setScenes(ArrayList<SceneInfo> scenes) {
        // The given list is kept by reference and the pages are rebuilt at once.
        this.scenes = scenes;
        notifyDataSetChanged();
    }

    public void setSceneFlag(int type, boolean flag, String serviceLink) {
        if (sceneStateManager != null) {
            // Like updateSceneStates, this triggers no refresh, so existing views keep their
            // current flags.
            sceneStateManager.updateItem(type, flag, serviceLink);
            return;
        }
    }
}
