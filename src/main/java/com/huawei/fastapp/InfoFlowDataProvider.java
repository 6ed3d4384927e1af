/*
 * Extends a tab card data provider for an info-flow list with two prebuilt prompt chunks: a
 * refresh prompt kept at the top and a no-more prompt. trimToMaxLine caps the list at MAX_LINE
 * lines by cutting a chunk short and appending the no-more chunk. updateLastCard and
 * clearLastCardFlag hide the divider of the last card in a batch. Every operation edits the
 * inherited data list in place.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.TabCardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appmarket.service.infoflow.cards.bean.BaseInfoFlowCardBean;
import com.huawei.appmarket.service.infoflow.cards.bean.RefreshInfoCardBean;

import java.util.ArrayList;
import java.util.List;

public class InfoFlowDataProvider extends TabCardDataProvider {

    private static final String TAG = "InfoFlowDataProvider";

    /**
     * Line budget for trimToMaxLine; the line count of each chunk comes from the inherited
     * calculateLine and getAppropriateNum.
     */
    private static final int MAX_LINE = 502;

    private static final int NO_CARD_TYPE = 0;

    private CardChunk refreshChunk;
    private CardChunk noMoreChunk;
    private BaseInfoFlowCardBean lastCard;

    public InfoFlowDataProvider(Context context) {
        super(context);
        init();
    }

    private CardChunk createChunk(long key, int cardType, List<CardBean> listObject) {
        AbsNode node = CardFactory.createNode(context, cardType);
        CardChunk chunk = new CardChunk(key, node, 1, listObject);
        // Each chunk takes the next value of the inherited sequence counter as its type, so the
        // refresh and no-more chunks get different types.
        chunk.setType(sequence++);
        return chunk;
    }

    private void initChunks() {
        // refresh chunk
        int refreshCardType = CardFactory.toCardType("refreshinfocard");
        RefreshInfoCardBean refreshInfoCardBean = new RefreshInfoCardBean();
        refreshInfoCardBean.setPromptTextId(com.huawei.appmarket.hiappbase.R.string.hiappbase_last_position_content);
        List<CardBean> refreshInfoCardBeanList = new ArrayList<>();
        refreshInfoCardBeanList.add(refreshInfoCardBean);
        refreshChunk = createChunk(10101, refreshCardType, refreshInfoCardBeanList);

        // no more chunk
        RefreshInfoCardBean noMoreBean = new RefreshInfoCardBean();
        noMoreBean.setPromptTextId(com.huawei.appmarket.hiappbase.R.string.hiappbase_no_more_content);
        List<CardBean> noMoreCardBeanList = new ArrayList<>();
        noMoreCardBeanList.add(noMoreBean);
        // Uses the same key and card type as the refresh chunk; the two chunks differ only in
        // prompt text and in the type assigned by createChunk.
        noMoreChunk = createChunk(10101, refreshCardType, noMoreCardBeanList);
    }

    private void init() {
        initChunks();
    }

    private void removeChunk(CardChunk cardChunk) {
        // Removing a chunk that is not in the list does nothing.
        if (!data.isEmpty()) {
            final boolean contains = data.contains(cardChunk);
            if (contains) {
                data.remove(cardChunk);
            }
        }
    }

    public void addNoMoreChunk() {
        // The no-more prompt is added only when the list has no chunks at all.
        if (data.isEmpty()) {
            data.add(noMoreChunk);
        }
    }

    public void addRefreshChunkToTop() {
        // Removing first and then inserting keeps a single copy of the refresh chunk at index 0,
        // however many times this is called.
        removeChunk(refreshChunk);
        data.add(0, refreshChunk);
    }

    public boolean hasMoreThanOneChunk() {
        return data.size() > 1;
    }

    public boolean hasRefreshChunk() {
        return data.contains(refreshChunk);
    }

    @Override
    public void onBeforeDataChanged(boolean isLoadedFinished) {
    }

    @Override
    public void onBeforeDataChanged(boolean isLoadMore, boolean isFinish) {
    }

    public void updateLastCard(CardChunk newChunk, List<CardBean> cards) {
        // A null chunk or an empty batch returns early and leaves lastCard unchanged; the cards
        // list itself must not be null.
        if (newChunk == null) {
            return;
        }
        if (cards.isEmpty()) {
            return;
        }
        // The earlier batch's last card gets its divider back before the new batch's last card
        // hides its own.
        if (lastCard != null) {
            lastCard.setDividerVisible(true);
        }
        CardBean lastCardOfNewOne = cards.get(cards.size() - 1);
        // If the new last card is not an info-flow bean, lastCard still points to the old card,
        // whose divider is now visible again.
        if (lastCardOfNewOne instanceof BaseInfoFlowCardBean) {
            ((BaseInfoFlowCardBean) lastCardOfNewOne).setDividerVisible(false);
            lastCard = (BaseInfoFlowCardBean) lastCardOfNewOne;
        }
    }

    public void trimToMaxLine() {
        int curLine = calculateLine();

        if (curLine > MAX_LINE) {

            List<CardChunk> modifiedData = new ArrayList<>();

            int lineAccumulative = 0;
            for (CardChunk chunk : data) {
                int lineOfCurrentChunk = getAppropriateNum(chunk);
                lineAccumulative += lineOfCurrentChunk;
                // Example with 2 cards per line: chunks of 300 and 250 lines give 300, which is
                // kept, then 550. That gives lineCanShow = 502 - 1 - 300 = 201, so the first 402
                // cards of the second chunk are kept and the loop stops.
                if (lineAccumulative < MAX_LINE) {
                    modifiedData.add(chunk);
                } else {
                    int lineCanShow = MAX_LINE - 1 - (lineAccumulative - lineOfCurrentChunk);
                    int cardNumOfCurrentChunk = chunk.node.getCardNumberPreLine();
                    int cardNumShouldCut = lineCanShow * cardNumOfCurrentChunk;
                    // When earlier chunks already fill 501 lines, lineCanShow is 0 and the
                    // overflowing chunk is dropped entirely.
                    if (cardNumShouldCut > 0) {
                        // The subList view is copied before clear, because a view backed by the
                        // list cannot be used after that list is cleared.
                        List<CardBean> cutList = new ArrayList<>(chunk.getDataSource().subList(0, cardNumShouldCut));
                        chunk.getDataSource().clear();
                        chunk.getDataSource().addAll(cutList);
                        modifiedData.add(chunk);
                    }
                    break;
                }
            }

            data.clear();
            data.addAll(modifiedData);
            data.add(noMoreChunk);
        }
    }

    public void clearLastCardFlag() {
        int size = data.size();
        if (size > 1) {
            // This is the chunk just before the final one, for example the one in front of the
            // no-more chunk appended by trimToMaxLine.
            CardChunk beforeLast = data.get(size - 2);
            CardBean lastCard = beforeLast.getLastCardBean();
            if (lastCard instanceof BaseInfoFlowCardBean) {
                ((BaseInfoFlowCardBean) lastCard).setDividerVisible(false);
            }
        }
    }

}
