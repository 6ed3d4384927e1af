/*
 * Turns one list page response into the content of a card data provider, in an order the steps
 * depend on. The style sheet is parsed first and stored on the provider, because each chunk made
 * next reads its style rule from provider.cssSheet. Chunks are then created from the layouts, and
 * only after that is each layout data entry matched to its chunk by layout id. Paging state is
 * written last. Subclasses change filtering and react to each stage through the protected hooks;
 * here createFilterFlag returns 0 and the other hooks, except onCreateEnd, do nothing.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a card data provider from a list page response: the page's style sheet, one card chunk a
 * layout (layouts of card type -1 are not supported and skipped), then each layout's data, with the
 * cards that the layout's filter flags (installed, updatable) rule out dropped. Subclasses adjust
 * each step through the protected hooks.
 */
public class DataProviderCreator {
    private static final String TAG = "DataProviderCreator";

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void createProvider(CardDataProvider provider, BaseDetailRequest request, BaseDetailResponse response,
        boolean isUpdateCache) {
        // Any missing argument makes this a no-op, so the provider's sheet, chunks and paging
        // state stay as they were.
        if (provider == null || request == null || response == null) {
            CardFrameLog.LOG.w(TAG, "createProvider: missing provider, request or response");
            return;
        }
        JSONObject css = response.getCss();
        // With no css, or css that is not a json object, the provider keeps the sheet it already
        // has, and new chunks take their rules from that sheet.
        if (css != null) {
            CSSStyleSheet sheet = CSSStyleSheet.parse(css.toString());
            if (sheet != null) {
                provider.cssSheet = sheet;
            }
        }
        String uri = request.getUri_();
        List<BaseDetailResponse.Layout> layouts = response.getLayout_();
        // A null layout list counts as empty, so no chunks are added, and later layout data only
        // reaches chunks that getCardChunkByID can find.
        analyseLayouts(provider, layouts == null ? new ArrayList<>() : layouts, uri);
        int count = analyseLayoutDatas(provider, response.getLayoutData_());
        // The count is the number of data entries that found a chunk: three entries, one with an
        // unknown layout id, give 2.
        onAnalyseLayoutDatasEnd(provider, request, response, count);
        onCreateEnd(provider, request, response);
    }

    /**
     * Adds one chunk a supported layout, with the layout's style rule.
     */
    protected void analyseLayouts(CardDataProvider provider, List<BaseDetailResponse.Layout> layouts, String uri) {
        List<CardChunk> chunks = new ArrayList<>();
        for (BaseDetailResponse.Layout layout : layouts) {
            if (layout == null || layout.getCardType() == -1) {
                continue;
            }
            CardChunk chunk = onCreateLayoutChunk(provider, layout, uri);
            if (chunk != null) {
                // This reads provider.cssSheet, so it relies on the sheet having been set before
                // analyseLayouts is called.
                chunk.setCSSRule(provider.cssSheet, layout.getCssSelector());
                chunks.add(chunk);
            }
        }
        // An empty list is not passed on, so a page whose layouts are all skipped leaves the
        // provider's chunks unchanged.
        if (!chunks.isEmpty()) {
            provider.addCardChunks(chunks);
        }
    }

    protected CardChunk onCreateLayoutChunk(CardDataProvider provider, BaseDetailResponse.Layout layout, String uri) {
        return provider.createCardChunk(layout.getLayoutId_(), layout.getCardType(), layout.getMaxRows_(), null, uri);
    }

    /**
     * Puts each layout's cards into its chunk; returns how many layouts got data.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private int analyseLayoutDatas(CardDataProvider provider, List<BaseDetailResponse.LayoutData> layoutDatas) {
        if (layoutDatas == null) {
            return 0;
        }
        int count = 0;
        for (BaseDetailResponse.LayoutData layoutData : layoutDatas) {
            if (layoutData == null) {
                continue;
            }
            // Data for a layout without a chunk is dropped and not counted, for example a layout
            // skipped for card type -1.
            CardChunk chunk = provider.getCardChunkByID(layoutData.getLayoutId_());
            if (chunk == null) {
                continue;
            }
            // The flag is computed once per layout and applied to every bean of that layout.
            int filterFlag = createFilterFlag(layoutData);
            List<CardBean> kept = new ArrayList<>();
            List dataList = layoutData.getDataList();
            if (dataList != null) {
                for (Object item : dataList) {
                    // Items that are not CardBeans are dropped. CardBeans that are not
                    // BaseCardBeans are kept without filtering and skip onFilterEnd.
                    if (!(item instanceof CardBean)) {
                        continue;
                    }
                    if (item instanceof BaseCardBean) {
                        BaseCardBean bean = (BaseCardBean) item;
                        // A true result drops the bean before onFilterEnd sees it.
                        if (bean.filter(filterFlag)) {
                            continue;
                        }
                        onFilterEnd(chunk, bean);
                    }
                    kept.add((CardBean) item);
                }
            }
            // This runs even when every card was filtered out, giving the chunk an empty list.
            chunk.updateDataSource(kept);
            onHandleLastChunk(provider, chunk, kept);
            // The layout counts even when it kept no cards.
            count++;
        }
        return count;
    }

    /**
     * Filter flags of a layout's data (bit 1: drop installed apps, bit 2: drop updatable ones); none
     * here.
     */
    protected int createFilterFlag(BaseDetailResponse.LayoutData<CardBean> item) {
        return 0;
    }

    protected void onFilterEnd(CardChunk cardChunk, BaseCardBean baseCardBean) {
    }

    protected void onHandleLastChunk(CardDataProvider provider, CardChunk cardChunk, List<CardBean> datas) {
    }

    protected void onAnalyseLayoutDatasEnd(CardDataProvider provider, BaseDetailRequest request,
        BaseDetailResponse response, int layoutCount) {
    }

    /**
     * Records the paging state of the response in the provider.
     */
    protected void onCreateEnd(CardDataProvider provider, BaseDetailRequest request, BaseDetailResponse response) {
        // Only a value of 1 means more pages; any other value, such as 0, ends paging.
        provider.setHasMore(response.getHasNextPage_() == 1);
        provider.setTotalPages(response.getTotalPages_());
    }
}
