/*
 * Turns the layouts of a detail response into card chunks for a card data provider and, for
 * info-flow providers, shapes the chunk list and reports load results to a PageLoadCallback.
 * analyseLayouts first lets prepareProvider add a no-more or refresh chunk, then builds one chunk
 * per supported layout through onCreateLayoutChunk, hands them to the provider and calls the
 * onLayoutsReceived hook. onAnalyseLayoutDatasEnd runs after the data has been analysed; it trims
 * the provider and decides which callback, if any, to fire.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;

import java.util.ArrayList;
import java.util.List;

public class InfoFlowLayoutAnalyser extends DistDataProviderCreator {
    /**
     * Hook called at the end of a non-empty analyseLayouts pass; it does nothing here, so a
     * subclass overrides it to react to the raw layout list.
     */
    protected void onLayoutsReceived(CardDataProvider cardDataProvider,List<BaseDetailResponse.Layout> layouts){}

    public interface PageLoadCallback {
        /**返回空布局回调*/
        void onLoadEmpty();

        /**
         * Receives the size passed to onAnalyseLayoutDatasEnd when that size is above zero.
         */
        void onDataLoaded(int count);
    }

    private PageLoadCallback callback;

    private static final String TAG = "InfoFlowProviderCreator";

    public InfoFlowLayoutAnalyser(PageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void analyseLayouts(CardDataProvider provider, List<BaseDetailResponse.Layout> layouts, String pageId) {
        // An empty or null layout list, or a null provider, only logs; no chunk is added and
        // onLayoutsReceived is not called.
        if (!ListUtils.isEmpty(layouts) && provider!=null) {
            AppLogger.traceLog(TAG, new StringBuilder(32).append("analyseLayouts, already hava layout size = ").append(provider.getCardChunkSize()).append(", receive new layout size: ").append(layouts.size()).toString());
            prepareProvider(provider,layouts);
            List<CardChunk> list = new ArrayList<>();
            for(BaseDetailResponse.Layout layout : layouts) {
                String layoutName = layout.getLayoutName_();
                // A card type of -1 marks a layout that gets no chunk.
                if (layout.getCardType() == -1){
                    AppLogger.verboseLog(TAG, "analyseLayouts, unsupport card: " + layoutName);
                    continue;
                }
                CardChunk cardChunk = onCreateLayoutChunk(provider, layout, pageId);
                if (cardChunk == null) {
                    AppLogger.verboseLog(TAG, "analyseLayouts, cardChunk == null");
                } else {
                    // The chunk takes its CSS rule from the provider's sheet, using the selector
                    // named by the layout.
                    cardChunk.setCSSRule(provider.cssSheet,layout.getCssSelector());
                    list.add(cardChunk);
                }
            }
            if (!list.isEmpty()) {
                // Skipped when every layout was unsupported or produced no chunk, so the provider
                // never receives an empty list.
                provider.addCardChunks(list,0);
            }
            onLayoutsReceived(provider,layouts);
        } else {
            AppLogger.verboseLog(TAG, "analyseLayouts, provider = " + provider);
        }
    }

    protected void prepareProvider(CardDataProvider cardDataProvider,List<BaseDetailResponse.Layout> layouts){
        // Other providers get no extra chunks, but analyseLayouts still goes on to build the
        // layout chunks for them.
        if (!(cardDataProvider instanceof InfoFlowDataProvider)) {
            AppLogger.warnLog(TAG, "onAnalyseLayoutsStart, provider not instanceof InfoFlowDataProvider = " + cardDataProvider);
            return;
        }

        if (!layouts.isEmpty()) {
            InfoFlowDataProvider infoFlowDataProvider = (InfoFlowDataProvider) cardDataProvider;
            // Order matters: an empty provider gets its no-more chunk first, and the chunk-count
            // check that follows sees the provider after that addition.
            if (infoFlowDataProvider.isEmpty()) {
                infoFlowDataProvider.addNoMoreChunk();
            }
            if(infoFlowDataProvider.hasMoreThanOneChunk()) {
            	infoFlowDataProvider.addRefreshChunkToTop();
            }
        }
    }

    @Override
    protected void onAnalyseLayoutDatasEnd(CardDataProvider provider, BaseDetailRequest request, BaseDetailResponse response, int size) {
        // Without an info-flow provider the page is reported as empty, whatever size says.
        if (!(provider instanceof InfoFlowDataProvider)) {
            if (callback != null) {
                callback.onLoadEmpty();
            }
            AppLogger.warnLog(TAG, "onAnalyseLayoutDatasEnd, provider not instanceof InfoFlowDataProvider = " + provider);
            return;
        }

        int reqPageNum = request.getReqPageNum_();

        InfoFlowDataProvider dataProvider = (InfoFlowDataProvider) provider;

        // Trimming and clearing the last-card flag happen before any callback, so listeners see
        // the trimmed provider.
        dataProvider.trimToMaxLine();
        dataProvider.clearLastCardFlag();

        if (callback != null) {
            // Example: size 5 on page 1 with no refresh chunk fires nothing and only logs in
            // debug; the same size on page 2, or with a refresh chunk present, fires
            // onDataLoaded(5); size 0 fires onLoadEmpty.
            if (size <= 0) {
                callback.onLoadEmpty();
            }
            else if(reqPageNum>1 || dataProvider.hasRefreshChunk()) {
                callback.onDataLoaded(size);
            } else {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.infoLog(TAG, "onAnalyseLayoutDatasEnd, reqNum = " + reqPageNum);
                }
            }
        }
    }

    @Override
    protected CardChunk onCreateLayoutChunk(CardDataProvider provider, BaseDetailResponse.Layout layout, String url) {
        // The url parameter receives the pageId given to analyseLayouts and is passed on with the
        // layout's id, card type and maximum rows.
        return provider.createCardChunk(layout.getLayoutId_(), layout.getCardType(), layout.getMaxRows_(), null ,url);
    }

    @Override
    protected void onHandleLastChunk(CardDataProvider provider, CardChunk chunk, List<CardBean> cardBeans) {
        // Only info-flow providers update their last card; for other providers the chunk is
        // ignored.
        if(provider instanceof InfoFlowDataProvider) {
            InfoFlowDataProvider infoFlowDataProvider = (InfoFlowDataProvider) provider;
            infoFlowDataProvider.updateLastCard(chunk, cardBeans);
        }
    }
}
