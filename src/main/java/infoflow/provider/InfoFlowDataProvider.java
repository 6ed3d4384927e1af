/*
 * Keeps the info-flow page's card chunks in the inherited data list and adds two single-card
 * prompt chunks, "last position" and "no more", which the constructor builds once. The provider
 * creator calls addNoMoreIfEmpty and prependLastPosition before new layouts are added. After data
 * arrives it calls trimToLimit and clearLastCardFlag, and when it handles the last chunk it calls
 * updateLastCard. The lastCard field remembers which data card had its divider hidden, so the
 * divider can be shown again when a newer last card arrives.
 */
package infoflow.provider;

import android.content.Context;

import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.TabCardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.service.infoflow.cards.bean.BaseInfoFlowCardBean;
import com.huawei.appmarket.service.infoflow.cards.bean.RefreshInfoCardBean;

import infoflow.constants.InfoFlowConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯流页面的数据收集和组装类
 */
public class InfoFlowDataProvider extends TabCardDataProvider {

    private static final String TAG = "InfoFlowDataProvider";

    private static final int FIRST_INDEX = 0;

    /**
     * Row budget summed with getAppropriateNum; trimmed data keeps MAX_LINE - 1 rows and then the
     * "no more" chunk.
     */
    private static final int MAX_LINE = 502;


    /**
     * The data card whose divider updateLastCard last hid, or null before any update.
     */
    private BaseInfoFlowCardBean lastCard;

    // 上次位置的数据收集
    private CardChunk lastPositionChunk;

    // 没有数据的数据组装
    private CardChunk noMoreChunk;

    public InfoFlowDataProvider(Context context) {
        super(context);
        init();
    }

    private void init() {
        createDefaultChunks();
    }

    /**
     * 创建没有数据的情况和上次浏览位置的chunk
     */
    private void createDefaultChunks() {
        // Both prompt chunks share this card type and layout id and differ only in their prompt
        // text.
        int cardType = CardFactory.toCardType(InfoFlowConstants.CardNames.refreshInfoCard);
        int layoutId = InfoFlowConstants.CardNames.defaultLayoutId;

        RefreshInfoCardBean lastPositionCardBean = new RefreshInfoCardBean();
        lastPositionCardBean.setPromptTextId(R.string.hiappbase_last_position_content);
        List<CardBean> lastPositionCardBeans = new ArrayList<>();
        lastPositionCardBeans.add(lastPositionCardBean);
        // The "last position" chunk is created first, so createChunk gives it the smaller sequence
        // value.
        this.lastPositionChunk = createChunk(layoutId, cardType, lastPositionCardBeans);

        RefreshInfoCardBean refreshInfoCardBean = new RefreshInfoCardBean();
        refreshInfoCardBean.setPromptTextId(R.string.hiappbase_no_more_content);
        List<CardBean> noMoreCardBeans = new ArrayList<>();
        noMoreCardBeans.add(refreshInfoCardBean);
        this.noMoreChunk = createChunk(layoutId, cardType, noMoreCardBeans);
    }

    /**
     * 如果数据为空，则添加无更多卡片
     */
    public void addNoMoreIfEmpty() {
        // Nothing is added to non-empty data, so repeated calls add "no more" at most once while
        // data stays non-empty.
        if (this.data.isEmpty()) {
            // 添加 "无更多"
            this.data.add(noMoreChunk);
        }
    }

    /**
     * 将最后访问的卡片置于第一位
     */
    public void prependLastPosition() {
        // 将 上次位置 调整到数据收集的第一位
        removeChunk(lastPositionChunk);
        // Removing the chunk first keeps it in the list once: a list of [a, lastPos] becomes
        // [lastPos, a].
        this.data.add(FIRST_INDEX, lastPositionChunk);
    }

    /**
     * 是否有多个数据块
     */
    public boolean hasMultipleChunks() {
        return this.data.size() > 1;
    }

    /**
     * 是否有 "上次位置" 数据块
     */
    public boolean hasLastPosition() {
        return this.data.contains(lastPositionChunk);
    }

    /**
     * 当数据总行数超过限制时，裁剪数据
     */
    public void trimToLimit() {
        // Data at or under MAX_LINE rows is left exactly as it is.
        int sumLine = calculateLine();
        if (sumLine > MAX_LINE) {
            List<CardChunk> destChunks = new ArrayList<>();
            int accumulateSum = 0;
            for (CardChunk cardChunk : this.data) {
                int cardLine = getAppropriateNum(cardChunk);
                accumulateSum += cardLine;
                // The chunk that reaches the limit is cut down; all later chunks are dropped by
                // the break below.
                if (accumulateSum >= MAX_LINE) {
                    // Rows left for this chunk. Example: 500 rows before it and 5 in it give 505,
                    // so 502 - 1 - 500 = 1 row is kept; with 2 cards per line that is the first 2
                    // beans.
                    int truncateGroups = MAX_LINE - 1 - (accumulateSum - cardLine);
                    int truncateCount = truncateGroups * (cardChunk.node).getCardNumberPreLine();
                    // When 501 rows come before this chunk, truncateGroups is 0 and the whole
                    // chunk is dropped.
                    if (truncateCount > 0) {
                        // 有可能truncateCount为0
                        List<CardBean> cardBeans = cardChunk.getDataSource().subList(0, truncateCount);
                        // The subList is a view of the chunk's own list, so it is copied before
                        // that list is cleared.
                        ArrayList<CardBean> datas = new ArrayList<>(cardBeans);
                        cardChunk.getDataSource().clear();
                        cardChunk.getDataSource().addAll(datas);
                        destChunks.add(cardChunk);
                    }
                    break;
                }
                destChunks.add(cardChunk);
            }
            this.data.clear();
            this.data.addAll(destChunks);
            // 添加 "无更多"
            this.data.add(noMoreChunk);
        }
    }

    /**
     * Hides the divider of the last bean in the second-to-last chunk; with fewer than two chunks
     * nothing changes.
     */
    public void clearLastCardFlag() {
        // 去掉最后一张数据卡片的分隔线
        int size = this.data.size();
        if (size > 1) {
            // The final chunk is skipped; after trimToLimit it is the "no more" chunk.
            CardChunk beforeCardChunk = this.data.get(size - 2);
            CardBean beforeCardBean = beforeCardChunk.getLastCardBean();
            if (beforeCardBean instanceof BaseInfoFlowCardBean) {
                ((BaseInfoFlowCardBean) beforeCardBean).setDividerVisible(false);
            }
        }
    }

    /**
     * 更新最后一张卡片
     */
    public void updateLastCard(CardChunk cardChunk, List<CardBean> datas) {
        // A null chunk or an empty list leaves lastCard and every divider unchanged.
        if (cardChunk == null || datas.isEmpty()) {
            return;
        }
        // The previous last card gets its divider back before a new last card is chosen.
        if (this.lastCard != null) {
            this.lastCard.setDividerVisible(true);
        }
        CardBean lastCard = datas.get(datas.size() - 1);
        // If the new last bean is not an info-flow card, lastCard keeps its old reference with the
        // divider now visible.
        if (lastCard instanceof BaseInfoFlowCardBean) {
            this.lastCard = (BaseInfoFlowCardBean) lastCard;
            this.lastCard.setDividerVisible(false);
        }
    }

    /**
     * Does nothing before data changes, in either overload.
     */
    @Override
    public void onBeforeDataChanged(boolean pageChange) {

    }

    @Override
    public void onBeforeDataChanged(boolean isPageSeted, boolean fromCache) {

    }

    /**
     * 删除chunk的方法
     */
    private void removeChunk(CardChunk chunk) {
        // Removing a chunk that is not present does nothing.
        if (this.data.isEmpty() || !data.contains(chunk)) {
            return;
        }

        this.data.remove(chunk);
    }

    /**
     * 创建chunk的方法
     */
    private CardChunk createChunk(long layoutId, int cardType, List<CardBean> datas) {
        // The node is built from the provider's context and the given card type.
        AbsNode node = CardFactory.createNode(context, cardType);
        CardChunk cardChunk = new CardChunk(layoutId, node, 1, datas);

        // 根据数据加入的顺序给cardchunk指定位置
        cardChunk.setType(sequence++);
        return cardChunk;
    }
}
