/*
 * Holds the card chunks of one page and maps flat line positions onto them, where each chunk fills
 * a number of lines worked out from its bean count, cards per line and optional line cap.
 * getCardType, getItemType and getCardChunk walk the chunk list in order, summing line counts
 * until the requested line falls inside a chunk. New chunks get their node from CardFactory and a
 * running sequence number. Paging flags, cache origin and page type are kept alongside, and
 * changes are reported through the clear, data and current-page listeners.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CardDataProvider
{
    /**
     * Shift that places a combine key index above the card type; getCombineCardType uses the same
     * value written as a literal 16.
     */
    public static final int LEFT_SHIFT_BIT = 16;

    private static final String TAG = "CardDataProvider";

    /**
     * Maps each node class's simple name to the bean ids seen so far by getCombineCardType. An
     * id's 1-based position in its list becomes its key index, so the same id keeps the same item
     * type until onDestroy clears the map.
     */
    private final Map<String, List<String>> NODE_COMBINE_KEY = new ConcurrentHashMap();

    public CSSStyleSheet cssSheet;

    protected Context context;

    /**
     * Set when the current chunks came from cached data; onBeforeDataChanged uses it to drop them
     * when the first non-cache load arrives.
     */
    public boolean fromCache = false;

    /**
     * 当前页面的数据集
     */
    protected List<CardChunk> data = new CopyOnWriteArrayList();

    /**
     * 当前页面数据变化时的通知
     */
    protected OnDataListener dataListener = null;

    /**
     * 当前页面数据清除时的通知
     */
    protected OnDataClearListener dataClearListener = null;

    /**
     * Whether further pages exist; setHasMore(false) also flags the last bean as page-last.
     */
    protected boolean hasMore = true;

    protected Bundle arg = new Bundle();

    /**
     * Counter handed to each chunk built by createCardChunk through setType. It is incremented
     * even when that chunk is never added to the list.
     */
    protected int sequence = 0;
    /**
     * Stays at Integer.MAX_VALUE until setTotalPages is called.
     */
    private int totalPages = Integer.MAX_VALUE;

    /**
     * DEFAULT means not yet decided; initPageType replaces it once and then leaves it alone until
     * called with reset.
     */
    protected PageType pageType = PageType.DEFAULT;

    /**
     * notifyDataChanged fires the clear listener only when this holds 2.
     */
    public int nextPageNum;

    private String pageUri;

    protected OnUpdateCurrentPageListener mUpdateCurrentPageListener;

    /**
     * Keeps only the application context, which createCardChunk passes to CardFactory for every
     * node.
     */
    public CardDataProvider(Context context)
    {
        this.context = context.getApplicationContext();
    }

    /**
     * Finds the chunk holding line position by adding each chunk's line count to end; the first
     * chunk with position + 1 <= end wins. Example: with chunks of 3 and 2 lines, position 4 fails
     * the first (end 3) and matches the second (end 5). Returns -1 past the last line or on an
     * empty list.
     */
    private int getCardType(int position, boolean combine)
    {
        int start = 0;
        Iterator<CardChunk> iterator = this.data.iterator();
        while (iterator.hasNext())
        {
            CardChunk cardChunk = iterator.next();
            int end = start + getAppropriateNum(cardChunk);
            if (position + 1 <= end)
            {
                // Only combine lookups on nodes flagged as combine keys get a per-bean type; every
                // other chunk answers with its node's plain card type.
                if (combine && cardChunk.node.isCombineKey()) {
                    return getCombineCardType(cardChunk, position, -1, end, start);
                }
                return cardChunk.node.getCardType();
            }
            start = end;
        }
        return -1;
    }

    /**
     * Steps start forward by the node's cards per line until position + 1 no longer exceeds start
     * plus that step. It then reads the bean at (position - chunkStart) * cardsPerLine, the first
     * bean of that line, and turns its id into a key index. Example: card type 5 and an id new to
     * this node class give keyIndex 1, so 5 + 65536 = 65541; a later lookup of the same id returns
     * the same value. If the loop ends without a match, defaultType is returned.
     */
    private int getCombineCardType(CardChunk cardChunk, int position, int defaultType, int end, int start)
    {
        int cardType = defaultType;
        int chunkStart = start;
        while (start < end)
        {
            if (position + 1 > cardChunk.node.getCardNumberPreLine() + start)
            {
                start += cardChunk.node.getCardNumberPreLine();
                continue;
            }

            CardBean cardBean = cardChunk.dataSource.get((position - chunkStart) * cardChunk.node.getCardNumberPreLine());
            String cardTypeName = cardChunk.node.getClass().getSimpleName();
            List<String> keyList = this.NODE_COMBINE_KEY.get(cardTypeName);
            if (keyList == null)
            {
                keyList = new ArrayList();
                this.NODE_COMBINE_KEY.put(cardTypeName, keyList);
            }
            int keyIndex;
            // A known id reuses its list position plus one, and a new id is appended so its index
            // is the new list size. Either way the index is at least 1, so the result never equals
            // the bare card type.
            if (keyList.contains(cardBean.getId())) {
                keyIndex = keyList.indexOf(cardBean.getId()) + 1;
            } else {
                keyList.add(cardBean.getId());
                keyIndex = keyList.size();
            }
            // the key index is carried in the bits above the node's card type
            cardType = cardChunk.node.getCardType() + (keyIndex << 16);
            break;
        }
        return cardType;
    }

    /**
     * Walks the chunks from the end and returns the last bean of the nearest chunk that has one,
     * skipping chunks whose getLastCardBean is null; returns null if none has one.
     */
    private CardBean getLastCardBean()
    {
        if (!isEmpty(this.data))
        {
            ListIterator<CardChunk> iterator = this.data.listIterator(this.data.size());
            while (iterator.hasPrevious())
            {
                CardBean lastCardBean = iterator.previous().getLastCardBean();
                if (lastCardBean != null) {
                    return lastCardBean;
                }
            }
        }
        return null;
    }

    private <V> boolean isEmpty(List<V> list)
    {
        return (list == null) || (list.isEmpty());
    }
    /**
     * Appends at the end of the list with no uri.
     */
    public CardChunk addCardChunk(long chunkId, int cardType, int cardAlgbId, List<CardBean> cardBeans)
    {
        return addCardChunk(chunkId, cardType, cardAlgbId, cardBeans, null);
    }

    public CardChunk addCardChunk(long chunkId, int cardType, int cardAlgbId, List<CardBean> cardBeans, String uri)
    {
        return addCardChunk(chunkId, cardType, cardAlgbId, cardBeans, uri, this.data.size());
    }

    /**
     * Inserts at index dataSize, so an index past the list size makes List.add throw
     * IndexOutOfBoundsException. A type CardFactory cannot build is logged, gives null and leaves
     * the list unchanged.
     */
    public CardChunk addCardChunk(long chunkId, int cardType, int cardAlgbId, List<CardBean> cardBeans, String str, int dataSize)
    {
        CardChunk nodeChunk = createCardChunk(chunkId, cardType, cardAlgbId, cardBeans, str);
        if (nodeChunk == null)
        {
            CardFrameLog.LOG.e("CardDataProvider", "addCardChunk, node == null, cardType = " + cardType);
            return null;
        }
        this.data.add(dataSize, nodeChunk);
        return nodeChunk;
    }

    /**
     * Null or empty input is logged and ignored.
     */
    public void addCardChunks(List<CardChunk> cardChunks)
    {
        if (isEmpty(cardChunks))
        {
            CardFrameLog.LOG.e("CardDataProvider", "addCardChunks, cardChunks is empty");
            return;
        }
        this.data.addAll(cardChunks);
    }

    public void addCardChunks(List<CardChunk> cardChunks, int index)
    {
        if (isEmpty(cardChunks))
        {
            CardFrameLog.LOG.e("CardDataProvider", "addCardChunks, cardChunks is empty");
            return;
        }
        this.data.addAll(index, cardChunks);
    }

    /**
     * Total lines across all chunks, the same count that the position lookups walk through.
     */
    public int calculateLine()
    {
        int lines = 0;
        Iterator iterator = this.data.iterator();
        while (iterator.hasNext()) {
            lines += getAppropriateNum((CardChunk) iterator.next());
        }
        return lines;
    }

    /**
     * The clear listener runs before the list is emptied, and only when there was something to
     * clear.
     */
    public void clear()
    {
        if (this.data != null)
        {
            if ((this.dataClearListener != null) && (!this.data.isEmpty())) {
                this.dataClearListener.onDataClear();
            }
            this.data.clear();
        }
    }

    /**
     * Builds a chunk without adding it to the list.
     */
    public CardChunk createCardChunk(long chunkId, int cardType, int cardAlgbId, List<CardBean> cardBeans, String uri)
    {
        AbsNode node = CardFactory.createNode(this.context, cardType);
        if (node == null)
        {
            CardFrameLog.LOG.e("CardDataProvider", "addCardChunk, node == null, cardType = " + cardType);
            return null;
        }

        CardChunk nodeChunk = new CardChunk(chunkId, node, cardAlgbId, cardBeans);
        // Each built chunk takes the next sequence value, so these values are distinct within this
        // provider.
        nodeChunk.setType(this.sequence++);
        nodeChunk.setUri(uri);
        return nodeChunk;
    }

    /**
     * Lines a chunk occupies. With no cap (maxLine < 0), or a cap that would hold more than the
     * beans, the bean count is divided by cards per line and 0.9 is added before truncation;
     * otherwise the cap wins. Examples: 5 beans at 2 per line give 2.5 + 0.9, so 3 lines; 4 beans
     * give 2.9, so 2 lines; maxLine 2 with 3 per line and 10 beans gives 2.
     */
    public int getAppropriateNum(CardChunk cardChunk)
    {
        int maxLine = cardChunk.maxLine;
        if ((maxLine < 0) || (cardChunk.node.getCardNumberPreLine() * maxLine > cardChunk.getSize())) {
            return (int) ((float) cardChunk.getSize() / cardChunk.node.getCardNumberPreLine() + 0.9F);
        }
        return maxLine;
    }

    public Bundle getArg()
    {
        return this.arg;
    }

    public CardChunk getCardChunk(int position)
    {
        int end = 0;
        int start = 0;
        Iterator<CardChunk> iterator = this.data.iterator();
        while (iterator.hasNext())
        {
            CardChunk cardChunk = iterator.next();
            int lines = getAppropriateNum(cardChunk);
            end += lines;
            if (end > position)
            {
                cardChunk.currentItem = ((position - start) * cardChunk.node.getCardNumberPreLine());
                return cardChunk;
            }
            start += lines;
        }
        return null;
    }
    
    
    /**
     * Returns the first chunk in list order whose id equals the argument, or null.
     */
    public CardChunk getCardChunkByID(long recommandAlgbId)
    {
        Iterator iterator = this.data.iterator();
        while (iterator.hasNext())
        {
            CardChunk cardChunk = (CardChunk) iterator.next();
            if (cardChunk.id == recommandAlgbId) {
                return cardChunk;
            }
        }
        return null;
    }

    public int getCardChunkSize()
    {
        return this.data.size();
    }

    public int getCardType(int position)
    {
        return getCardType(position, false);
    }

    /**
     * Returns the provider's own list, so changes made through it affect every position lookup.
     * CopyOnWriteArrayList iterators read a snapshot, so the walks in this class do not fail if
     * the list changes meanwhile.
     */
    public List<CardChunk> getDataItems()
    {
        return this.data;
    }

    public OnDataListener getDataListener()
    {
        return this.dataListener;
    }

    /**
     * Like getCardType but with combine keys, so combine nodes give a distinct type for each
     * first-bean id.
     */
    public int getItemType(int position)
    {
        return getCardType(position, true);
    }

    public String getPageUri()
    {
        return this.pageUri;
    }

    public int getTotalPages()
    {
        return this.totalPages;
    }

    /**
     * 根据cssSheet初始化pageType
     */
    public void initPageType(boolean reset)
    {
        // Without reset, a type already chosen is kept, so a cssSheet set afterwards has no
        // effect.
        if (reset) {
            this.pageType = PageType.DEFAULT;
        }
        if (this.pageType != PageType.DEFAULT) {
            return;
        }
        PageType pageType = PageType.NORMAL_PAGE;
        if (this.cssSheet != null) {
            pageType = PageType.CSS_PAGE;
        }
        this.pageType = pageType;
    }

    public boolean isCssPage()
    {
        return this.pageType == PageType.CSS_PAGE;
    }

    public boolean isEmpty()
    {
        return this.data.isEmpty();
    }

    public boolean isHasMore()
    {
        return this.hasMore;
    }

    /**
     * When data is present and nextPageNum is 2, the clear listener runs before the data listener.
     */
    public void notifyDataChanged()
    {
        if ((this.dataClearListener != null) && (!this.data.isEmpty()) && (this.nextPageNum == 2))
        {
            this.dataClearListener.onDataClear();
        }
        onDataChanged();
    }

    public void notifyUpdateCurrentPage()
    {
        if (this.mUpdateCurrentPageListener != null) {
            this.mUpdateCurrentPageListener.notifyUpdateCurrentPage();
        }
    }

    public void onBeforeDataChanged(boolean fromCacheData)
    {
        onBeforeDataChanged(fromCacheData, true);
    }

    /**
     * Cached data only sets fromCache. The first non-cache call after it, with clearCache, empties
     * the list through clear() and resets the flag, so cached chunks are replaced rather than
     * appended to. Passing clearCache false keeps them and leaves fromCache set.
     */
    public void onBeforeDataChanged(boolean fromCacheData, boolean clearCache)
    {
        if (fromCacheData)
        {
            this.fromCache = true;
            return;
        }
        if ((this.fromCache) && (clearCache))
        {
            clear();
            this.fromCache = false;
        }
    }

    public void onCreate() {}

    public void onDataChanged()
    {
        if (this.dataListener != null) {
            this.dataListener.onDataUpdated();
        }
    }

    /**
     * Drops all combine keys, so ids seen afterwards restart their indices from 1.
     */
    public void onDestroy()
    {
        this.NODE_COMBINE_KEY.clear();
    }

    /**
     * Searches chunks from last to first and stops at the first chunk whose remove returns a bean.
     * A null or empty id, an empty list or no match returns null.
     */
    public CardBean remove(String id)
    {
        if ((!isEmpty(this.data)) && (!TextUtils.isEmpty(id)))
        {
            ListIterator<CardChunk> iterator = this.data.listIterator(this.data.size());
            while (iterator.hasPrevious())
            {
                CardBean cardBean = iterator.previous().remove(id);
                if (cardBean != null) {
                    return cardBean;
                }
            }
        }
        return null;
    }

    public void setArg(Bundle arg)
    {
        this.arg = arg;
    }

    public void setDataClearListener(OnDataClearListener dataClearListener)
    {
        this.dataClearListener = dataClearListener;
    }

    public void setDataListener(OnDataListener dataListener)
    {
        this.dataListener = dataListener;
    }

    /**
     * Only false touches beans, marking the bean found by getLastCardBean as page-last; setting
     * true later does not clear that mark.
     */
    public void setHasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
        if (!hasMore)
        {
            CardBean lastCardBean = getLastCardBean();
            if (lastCardBean != null)
            {
                lastCardBean.setPageLast(true);
            }
        }
    }

    public void setPageUri(String pageUri)
    {
        this.pageUri = pageUri;
    }

    public void setTotalPages(int totalPages)
    {
        this.totalPages = totalPages;
    }

    public void setUpdateCurrentPageListener(OnUpdateCurrentPageListener updateCurrentPageListener)
    {
        this.mUpdateCurrentPageListener = updateCurrentPageListener;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder(64);
        builder.append(" CardDataProvider {size: ").append(getCardChunkSize()).append(", hasMore: ").append(this.hasMore).append(", arg: ").append(this.arg).append(", fromCache: ").append(this.fromCache).append("}");
        return builder.toString();
    }

    public static enum PageType
    {
        DEFAULT,
        NORMAL_PAGE,
        CSS_PAGE
    }

    public abstract interface OnDataClearListener
    {
        public abstract void onDataClear();
    }

    public abstract interface OnDataListener
    {
        public abstract void onDataUpdated();
    }

    public abstract interface OnUpdateCurrentPageListener
    {
        public abstract void notifyUpdateCurrentPage();
    }
}
