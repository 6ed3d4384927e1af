/*
 * Holds one block of card beans together with the node that renders them, a few display settings
 * and a set of node keys used to spot duplicates. The bean list is reached through getDataSource,
 * so getData, getSize, remove and the update methods all work on whatever list is current.
 * refreshDataSource and both updateDataSource overloads re-mark which bean is last in the chunk.
 * remove does not re-mark it. getData reads beans relative to the currentItem offset, so changing
 * that offset shifts every position a card asks for.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.bean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSSelector;
import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * 代表一块卡片数据
 */
public class CardChunk {

    /**
     * Starts as the value passed to the constructor. refreshDataSource replaces it with the new
     * list size (five beans give 5). Inserts through updateDataSource leave it unchanged.
     */
    public int maxLine;

    /**
     * 数据项
     */
    public List<CardBean> dataSource = new ArrayList<>();

    public AbsNode node;

    public long id;

    public int swipeDownRefresh;

    /**
     * Filled only by isDuplicate. No method here removes keys, so a key stays marked for the life
     * of the chunk.
     */
    protected Set<String> nodeKey = new HashSet<>();

    /**
     * Offset added to every getData position. init resets it to 0.
     */
    public int currentItem = 0;
    /**
     * 快应用卡片标识.
     */
    private String quickCardUri;
    private String cardName;

    private String pageUri;

    private String uri;
    /**
     * 第一个卡片标识
     */
    private boolean isFirstCard;
    /**
     * 是否需要重新排序
     */
    private boolean needReOrder = false;
    /**
     * 分类型分页获取的页数控制
     */
    private int nextPageNum;

    /**
     * 类型
     */
    private int type;

    private CSSRule cssRule;

    public CardChunk(long id, AbsNode node, int maxLine) {
        init(id, node, maxLine, null);
    }

    public CardChunk(long id, AbsNode node, int maxLine, List<CardBean> dataSource) {
        init(id, node, maxLine, dataSource);
    }

    /**
     * Treats a null list the same as an empty one.
     */
    private <V> boolean isEmpty(List<V> list) {
        return list == null || list.isEmpty();
    }

    /**
     * mark the last CardBean.
     */
    private void markLastCardBean() {
        // Every bean first loses the flag and only the final one gets it back. For example, with
        // three beans and two appended, index 2 is cleared and index 4 becomes the chunk's last
        // bean.
        if (!isEmpty(getDataSource())) {
            int size = getSize();
            for (int i = 0; i < size; i++) {
                CardBean cardBean = getDataSource().get(i);
                cardBean.setChunkLast(false);
                if (i == size - 1) {
                    cardBean.setChunkLast(true);
                }
            }
        }
    }

    public CSSRule getCSSRule() {
        return cssRule;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The index is currentItem plus position. With currentItem 2, position 1 and three beans,
     * index 3 fails the size check and the method returns null. A negative result passes the check
     * but throws inside get, and the catch turns that into null as well.
     */
    public CardBean getData(int position) {
        CardBean data = null;
        if (getCurrentItem() + position < getDataSource().size()) {
            try {
                data = getDataSource().get(getCurrentItem() + position);
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
        return data;
    }

    public List<CardBean> getDataSource() {
        return dataSource;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns null for an empty or null list instead of indexing at -1.
     */
    public CardBean getLastCardBean() {
        if (!isEmpty(getDataSource())) {
            return getDataSource().get(getSize() - 1);
        }
        return null;
    }

    public int getNextPageNum() {
        return nextPageNum;
    }

    public AbsNode getNode() {
        return node;
    }

    public String getPageUri() {
        return pageUri;
    }

    public String getQuickCardUri() {
        return quickCardUri;
    }

    public int getSize() {
        return getDataSource().size();
    }

    public int getSwipeDownRefresh() {
        return swipeDownRefresh;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    /**
     * 初始化CardChunk.
     *
     * @param id         CardChunk ID.
     * @param node       卡片父节点.
     * @param maxLine    最大行数.
     * @param dataSource 数据来源.
     */
    protected void init(long id, AbsNode node, int maxLine, List<CardBean> dataSource) {
        this.id = id;
        this.node = node;
        this.maxLine = maxLine;
        // Appends the elements into the chunk's own list rather than adopting the caller's list.
        // Later changes to the argument list therefore don't reach the chunk. The last-bean flag
        // is not marked here.
        if (dataSource != null) {
            getDataSource().addAll(dataSource);
        }
        // Makes getData start reading from the first bean again.
        setCurrentItem(0);
    }

    /**
     * whether the CardChunk contains a node.
     *
     * @param key unique identify of a node
     * @return whether the CardChunk contains this node
     */
    public boolean isDuplicate(String key) {
        // A null key is never recorded and never reported as a duplicate. The first call with a
        // given key records it and returns false; each later call with that key returns true.
        if (key == null) {
            return false;
        }
        boolean isContain = nodeKey.contains(key);
        if (!isContain) {
            nodeKey.add(key);
        }
        return isContain;
    }

    public boolean isFirstCard() {
        return isFirstCard;
    }

    public boolean isNeedReOrder() {
        return needReOrder;
    }

    /**
     * 加卡方法，覆盖原有数据.
     *
     * @param dataSource 数据来源.
     */
    public void refreshDataSource(List<CardBean> dataSource) {
        // The list is cleared even when the argument is null or empty. Such a refresh empties the
        // chunk and leaves maxLine and the beans' flags as they were.
        getDataSource().clear();
        if (dataSource != null && dataSource.size() > 0) {
            maxLine = dataSource.size();
            getDataSource().addAll(dataSource);
            markLastCardBean();
        }
    }

    /**
     * remove bean from datasource.
     *
     * @param detailId bean's id.
     * @return old bean
     */
    public CardBean remove(String detailId) {
        if (isEmpty(getDataSource()) || TextUtils.isEmpty(detailId)) {
            return null;
        }

        // Walks backwards from the end, so the last bean whose id matches is found first. The
        // removed bean is returned, and the chunk-last flags are not recomputed afterwards.
        ListIterator<CardBean> iterator = getDataSource().listIterator(getDataSource().size());
        while (iterator.hasPrevious()) {
            CardBean cardBean = iterator.previous();
            if (detailId.equals(cardBean.getId())) {
                getDataSource().remove(cardBean);
                return cardBean;
            }
        }
        return null;
    }

    public void setCSSRule(CSSStyleSheet cssStyleSheet, String selector) {
        if (cssStyleSheet != null) {
            // Resolves the selector against the sheet's root rule. A null sheet keeps the
            // previously set rule.
            cssRule = new CSSSelector(selector).getRule(cssStyleSheet.getRootRule());
        }
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public void setDataSource(List<CardBean> dataSource) {
        // Stores the given list itself, not a copy. Every later getData, update and remove call
        // acts directly on the caller's list.
        this.dataSource = dataSource;
    }

    public void setFirstCard(boolean firstCard) {
        isFirstCard = firstCard;
    }

    public void setNeedReOrder(boolean needReOrder) {
        this.needReOrder = needReOrder;
    }

    public void setNextPageNum(int nextPageNum) {
        this.nextPageNum = nextPageNum;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    /**
     * 设置快应用卡片ID.
     *
     * @param quickCardUri 快应用卡片ID.
     */
    public void setQuickCardUri(String quickCardUri) {
        this.quickCardUri = quickCardUri;
    }

    public void setSwipeDownRefresh(int swipeDownRefresh) {
        this.swipeDownRefresh = swipeDownRefresh;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("CardChunk {");
        sb.append("node: ").append(node);
        sb.append("maxLine: ").append(maxLine);
        sb.append(", currentItem: ").append(getCurrentItem());
        sb.append(", id: ").append(getId());
        sb.append(", swipeDownRefresh: ").append(getSwipeDownRefresh());
        sb.append(", dataSource: ").append(getSize());
        sb.append(" }");
        return sb.toString();
    }

    /**
     * 在指定下标处更新/插入一项数据.
     *
     * @param index      数据位置.
     * @param dataSource 增加的数据源.
     */
    public void updateDataSource(int index, List<CardBean> dataSource) {
        if (dataSource != null) {
            // index must lie between 0 and the current size, or addAll throws. A null list is
            // ignored.
            getDataSource().addAll(index, dataSource);
            markLastCardBean();
        }
    }

    /**
     * 更新数据
     *
     * @param dataSource 追加到末尾的数据源.
     */
    public void updateDataSource(List<CardBean> dataSource) {
        // Using the current size as the index makes this an append. For example, three beans plus
        // two more land at indexes 3 and 4.
        updateDataSource(getSize(), dataSource);
    }
}
