/*
 * On a watch-condition result, finds the card context above the container; a ListRecyclerView
 * container receives the result directly, and any other container is rendered again with it by a
 * new CardRenderer.
 */
package com.huawei.fastapp;

import android.view.ViewGroup;

import com.huawei.quickcard.views.list.ListRecyclerView;

/**
 * 卡片监听数据变化
 */
public class CardWatchCallback implements WatchConditionCallback {
    private static final String TAG = "WatchConditionCallback";
    private final ViewGroup container;

    /**
     * 构造方法
     * @param container 父布局
     */
    public CardWatchCallback(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onResult(String result) {
        CardContext cardView = DimensionUtils.findCardContext(container);
        // Without a card context, the result is only logged and dropped.
        if (cardView == null) {
            DebugLog.error(TAG, "cardContext is null");
            return;
        }
        if (container instanceof ListRecyclerView) {
            final ListRecyclerView listRecyclerView = (ListRecyclerView) container;
            listRecyclerView.onWatchConditionChanged(result);
        } else {
            CardRenderer cardRenderer = new CardRenderer(cardView);
            cardRenderer.render(container, result);
        }
    }
}
