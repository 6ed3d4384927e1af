/*
 * Holds up to five recommended scenes in a ViewPager, newest first. setSceneRecommend is the entry
 * point: a scene already at the front is left alone, one found further back is moved to the front,
 * and a new one is inserted there, after which the list is trimmed and the adapter notified. A
 * SceneInfoManager listener, registered while attached, pushes add, restore, update and delete
 * changes into the adapter and the matching page views. A PageIndicatorListener, when set, hears
 * page selections and every list change.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.weex.R;
import com.huawei.fastapp.SceneInfoManager;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

public class SceneRecommendContainer extends LinearLayout {
    private static final String TAG = "SceneRecommendContainer";

    /**
     * Cap on the list length, also used as the offscreen page limit so every listed page keeps its
     * view.
     */
    private static final int MAX_RECOMMEND_SIZE = 5;

    private ViewPager viewPager;

    private SceneCardPagerAdapter vpAdapter;

    private PageIndicatorListener pageIndicatorListener;

    /**
     * Each event maps to updateSceneState with its own flag: add state uses 1, update state 2,
     * restore and delete 0; restore counts as added and delete as not added.
     */
    private SceneInfoManager.SceneInfoListenerAdapter sceneListener = new SceneInfoManager.SceneInfoListenerAdapter() {

        @Override
        public void onAddStateChanged(SceneInfo info, boolean isAdded) {
            super.onAddStateChanged(info, isAdded);
            updateSceneState(info, isAdded, 1);
        }

        @Override
        public void onSceneRestored(SceneInfo info) {
            super.onSceneRestored(info);
            updateSceneState(info, true, 0);
        }

        @Override
        public void onUpdateStateChanged(SceneInfo info, boolean isAdded) {
            super.onUpdateStateChanged(info, isAdded);
            updateSceneState(info, isAdded, 2);
        }

        @Override
        public void onSceneDeleted(SceneInfo info) {
            super.onSceneRemoved(info);
            updateSceneState(info, false, 0);
        }
    };

    public SceneRecommendContainer(Context context) {
        this(context, null);
    }

    public SceneRecommendContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneRecommendContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SceneInfoManager manager = SceneInfoManager.getInstance();
        // Removing before adding keeps a single registration, since initViews has already added
        // the same listener and the view may be attached more than once.
        manager.removeListener(sceneListener);
        manager.addListener(sceneListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on detach so the manager no longer calls into a detached view.
        SceneInfoManager.getInstance().removeListener(sceneListener);
        super.onDetachedFromWindow();
    }

    /**
     * Requires a non-null info. Stamps the add time with the current time, inserts at index 0,
     * trims to the cap before notifying so the adapter never sees more than five entries, and
     * scrolls to the first page with animation.
     */
    private void addRecommendAtFirst(@NonNull SceneInfo info) {
        if (vpAdapter == null) {
            FastLogUtils.e(TAG, "vpAdapter is null");
            return;
        }
        if (vpAdapter.getScenes() == null) {
            // A missing list is created here so the insert below has a target.
            vpAdapter.setScenes(new ArrayList<>());
        }
        info.setAddTime(System.currentTimeMillis());
        vpAdapter.getScenes().add(0, info);
        trimRecommendList();
        notifyAdapterChanged();
        viewPager.setCurrentItem(0, true);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        LinearLayout.inflate(context, R.layout.view_scene_recommend_container, this);
        viewPager = findViewById(R.id.vpViewPager);
        vpAdapter = new SceneCardPagerAdapter(getContext());
        viewPager.setOffscreenPageLimit(MAX_RECOMMEND_SIZE);
        viewPager.setAdapter(vpAdapter);
        SceneInfoManager manager = SceneInfoManager.getInstance();
        manager.removeListener(sceneListener);
        manager.addListener(sceneListener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageIndicatorListener != null) {
                    // The pager position is used directly as an index into the scene list.
                    pageIndicatorListener.onPageChanged(position, vpAdapter.getScenes().get(position));
                }
                try {
                    // The pager child at the same position is refreshed with its scene's time; any
                    // exception there is only logged.
                    View view = viewPager.getChildAt(position);
                    if (view instanceof SceneView) {
                        ((SceneView) view).updateTime(vpAdapter.getScenes().get(position));
                    }
                } catch (Exception except) {
                    FastLogUtils.e(TAG, "updateRecommendState throw");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Every adapter notification forwards the whole current list to the indicator listener.
        vpAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (pageIndicatorListener != null) {
                    pageIndicatorListener.onRecommendListChanged(vpAdapter.getScenes());
                }
            }
        });
    }

    /**
     * True only when the first entry has a non-null service link equal to the new scene's,
     * compared case-sensitively; an empty or missing list gives false.
     */
    private boolean isRecommendAtFirst(@NonNull SceneInfo info) {
        if (vpAdapter != null && vpAdapter.getScenes() != null && vpAdapter.getScenes().size() > 0) {
            SceneInfo tmp = vpAdapter.getScenes().get(0);
            if (tmp.getServiceLink() != null && tmp.getServiceLink().equals(info.getServiceLink())) {
                FastLogUtils.d(TAG, "isRecommendAtFirst true -------------->");
                return true;
            }
        }
        return false;
    }

    /**
     * Drops entries from the end until at most five remain; with six entries after an insert, the
     * last one is removed.
     */
    private void trimRecommendList() {
        if (vpAdapter == null || vpAdapter.getScenes() == null) {
            return;
        }
        while (vpAdapter.getScenes().size() > MAX_RECOMMEND_SIZE) {
            int index = vpAdapter.getScenes().size() - 1;
            vpAdapter.getScenes().remove(index);
        }
    }

    /**
     * Skipped without a pager or adapter; an exception from the notification is logged rather than
     * thrown.
     */
    private synchronized void notifyAdapterChanged() {
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception except) {
            FastLogUtils.e(TAG, "safeNotifyDataChanged throw");
        }
    }

    /**
     * Ignores items without a service link and empty lists. The flag and added state go to the
     * adapter first, then each entry whose service link matches the trimmed link, ignoring case,
     * has its page view updated with the inverse of isSceneAdded.
     */
    private void updateSceneState(SceneInfo item, boolean isSceneAdded, int flag) {
        if (item == null || TextUtils.isEmpty(item.getServiceLink())) {
            return;
        }
        if (vpAdapter == null || vpAdapter.getScenes() == null || vpAdapter.getScenes().isEmpty()) {
            return;
        }
        String serviceLink = item.getServiceLink().trim();
        vpAdapter.setSceneFlag(flag, isSceneAdded, serviceLink);
        // Starts at -1 and is incremented before any skip, so it always equals the position of the
        // current entry.
        int index = -1;
        for (SceneInfo info : vpAdapter.getScenes()) {
            index++;
            if (info == null || !serviceLink.equalsIgnoreCase(info.getServiceLink())) {
                continue;
            }
            // Only fast app and card views take the flag; other children, or no child at that
            // position, are skipped.
            View child = viewPager.getChildAt(index);
            SceneView scene = null;
            if (child instanceof SceneFastAppView) {
                scene = (SceneFastAppView) child;
            } else if (child instanceof SceneCardView) {
                scene = (SceneCardView) child;
            } else {
                FastLogUtils.d(TAG, "Other cases.");
                continue;
            }
            scene.setStateFlag(flag, !isSceneAdded);
        }
    }

    /**
     * Searches from the end for an entry with an equal service link, removes the first one found
     * and re-adds the new scene at the front. Example: [A, B, C] with a scene sharing B's link
     * becomes [A, C], then [new B, A, C]. Returns false for an empty list or no match, leaving the
     * caller to insert.
     */
    private boolean updateRecommendIfNeeded(@NonNull SceneInfo info) {
        if (vpAdapter == null || vpAdapter.getScenes() == null) {
            return false;
        }
        if (vpAdapter.getScenes().size() <= 0) {
            return false;
        }
        boolean found = false;
        for (int i = vpAdapter.getScenes().size() - 1; i >= 0; i--) {
            SceneInfo tmp = vpAdapter.getScenes().get(i);
            if (tmp.getServiceLink() != null && tmp.getServiceLink().equals(info.getServiceLink())) {
                vpAdapter.getScenes().remove(i);
                found = true;
                FastLogUtils.d(TAG, "updateRecommendIfNeeded true -------------->" + i);
                break;
            }
        }
        if (found) {
            addRecommendAtFirst(info);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears in place and notifies, so the pager and indicator listener see an empty list.
     */
    public void clearRecommendList() {
        if (vpAdapter != null && vpAdapter.getScenes() != null) {
            vpAdapter.getScenes().clear();
            notifyAdapterChanged();
        }
    }

    public ArrayList<SceneInfo> getSceneRecommendList() {
        return vpAdapter.getScenes();
    }

    public SceneCardPagerAdapter getVpAdapter() {
        return vpAdapter;
    }

    public ViewPager getVpViewPager() {
        return viewPager;
    }

    /**
     * Shows the scene as the first recommendation.
     *
     * @param item the item
     */
    public void setSceneRecommend(SceneInfo item, String fastAppPkgName) {
        FastLogUtils.d(TAG, "setSceneRecommend--->");
        if (item == null) {
            return;
        }
        // Null scenes are ignored above; the front check avoids re-adding and
        // updateRecommendIfNeeded handles moving an existing entry, so only unseen scenes reach
        // the final insert.
        if (isRecommendAtFirst(item)) {
            return;
        }
        if (updateRecommendIfNeeded(item)) {
            return;
        }
        addRecommendAtFirst(item);
    }

    /**
     * Scrolls with animation; item is a position in the scene list.
     */
    public void setCurrent(int item) {
        viewPager.setCurrentItem(item, true);
    }

    public void setPageIndicatorListener(PageIndicatorListener pageIndicatorListener) {
        this.pageIndicatorListener = pageIndicatorListener;
    }

    public interface PageIndicatorListener {
        void onPageChanged(int index, SceneInfo sceneInfo);

        void onRecommendListChanged(ArrayList<SceneInfo> scenes);
    }
}
