/*
 * Turns detail-response layouts into card chunks for the info-flow provider and reports the result
 * through InfoFlowCallback. analyseLayouts first prepares the provider with its "no more" and
 * "last position" chunks. It then builds one chunk for each supported layout and adds them in one
 * batch. When the layout data has been analysed, onAnalyseLayoutDatasEnd trims the rows, hides the
 * last divider and calls either onLoadEmpty or onLoadPage.
 */
package infoflow.provider;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import app.memory.util.ListUtils;
import app.dist.provider.DistDataProviderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯流页面数据转化为数据收集对象的类
 */
public class InfoFlowProviderCreator extends DistDataProviderCreator {

    private static final String TAG = "InfoFlowProviderCreator";

    /**
     * May be null; each use checks it first.
     */
    private InfoFlowCallback callback;

    public InfoFlowProviderCreator(InfoFlowCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void analyseLayouts(CardDataProvider provider, List<BaseDetailResponse.Layout> layouts, String title) {
        // With no layouts or no provider, nothing is added and onLayoutsAnalysed is not called.
        if (ListUtils.isEmpty(layouts) || (null == provider)) {
            HiAppLogger.info2(TAG, "analyseLayouts, provider = " + provider);
            return;
        }

        HiAppLogger.error(TAG, "analyseLayouts, already hava layout size = " + provider.getCardChunkSize()
                + ", receive new layout size: " + layouts.size());

        // 首次加载时预处理，比如添加 "上次位置" 和 "无更多" 数据
        prepareLayouts(provider, layouts);

        List<CardChunk> cardChunks = new ArrayList<>();
        for (BaseDetailResponse.Layout layout : layouts) {
            String layoutName = layout.getLayoutName_();

            // A card type of -1 marks a layout with no supported card; it gets no chunk.
            if (layout.getCardType() == -1) {
                HiAppLogger.info2(TAG, "analyseLayouts, unsupport card: " + layoutName);
                continue;
            }

            CardChunk cardChunk = onCreateLayoutChunk(provider, layout, title);

            // A null chunk gets no CSS rule and is left out of the batch.
            if (null != cardChunk) {
                cardChunk.setCSSRule(provider.cssSheet, layout.getCssSelector());
                cardChunks.add(cardChunk);
            } else {
                HiAppLogger.info2(TAG, "analyseLayouts, cardChunk == null");
            }
        }

        if (!cardChunks.isEmpty()) {
            // The batch is added only when at least one chunk was built.
            provider.addCardChunks(cardChunks, 0);
        }

        onLayoutsAnalysed(provider, layouts);
    }

    protected void prepareLayouts(CardDataProvider provider, List<BaseDetailResponse.Layout> layouts) {
        // 资讯流的预处理工作
        if (!(provider instanceof InfoFlowDataProvider)) {
            HiAppLogger.warn2(TAG, "onAnalyseLayoutsStart, provider not instanceof InfoFlowDataProvider = " + provider);
            return;
        }

        // Checked again here because the method is protected and can be called on its own.
        if (layouts.isEmpty()) {
            return;
        }

        InfoFlowDataProvider infoFlowDataProvider = (InfoFlowDataProvider) provider;

        // 首次加载数据
        if (infoFlowDataProvider.isEmpty()) {
            // 添加 "无更多"
            infoFlowDataProvider.addNoMoreIfEmpty();
        }

        // 将 上次位置 调整到数据收集的第一位
        if (infoFlowDataProvider.hasMultipleChunks()) {
            // On a first load with no data, the data becomes [noMore] with one chunk, so "last
            // position" is not inserted.
            infoFlowDataProvider.prependLastPosition();
        }
    }

    protected void onLayoutsAnalysed(CardDataProvider provider, List<BaseDetailResponse.Layout> layouts) {

    }

    @Override
    protected void onAnalyseLayoutDatasEnd(CardDataProvider dataProvider, BaseDetailRequest request, BaseDetailResponse detailResponse, int layoutCount) {
        // A provider of another type still reports an empty load.
        if (!(dataProvider instanceof InfoFlowDataProvider)) {
            if (this.callback != null) {
                callback.onLoadEmpty();
            }
            HiAppLogger.warn2(TAG, "onAnalyseLayoutDatasEnd, provider not instanceof InfoFlowDataProvider = " + dataProvider);
            return;
        }

        int reqPageNum = request.getReqPageNum_();

        InfoFlowDataProvider infoDataProvider = (InfoFlowDataProvider) dataProvider;

        // 检查是否超过最大行数限制
        infoDataProvider.trimToLimit();

        // 去掉最后一张数据卡片的分隔线
        infoDataProvider.clearLastCardFlag();

        if (this.callback != null) {
            // No layouts means empty. Page 2 or later, or a "last position" chunk, reports a page.
            // A first page without that chunk only logs.
            if (layoutCount <= 0) {
                callback.onLoadEmpty();
            } else if (reqPageNum > 1 || infoDataProvider.hasLastPosition()) {
                callback.onLoadPage(layoutCount);
            } else if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "onAnalyseLayoutDatasEnd, reqNum = " + reqPageNum);
            }
        }
    }

    @Override
    protected CardChunk onCreateLayoutChunk(CardDataProvider provider, BaseDetailResponse.Layout layout, String title) {
        long layoutId = layout.getLayoutId_();
        int layoutCardType = layout.getCardType();
        int maxRows = layout.getMaxRows_();
        // Row limit and card type come from the layout; the fourth argument is passed as null.
        return provider.createCardChunk(layoutId, layoutCardType, maxRows, null, title);
    }

    @Override
    protected void onHandleLastChunk(CardDataProvider provider, CardChunk cardChunk, List<CardBean> datas) {
        // The last-card divider is updated only for the info-flow provider.
        if (provider instanceof InfoFlowDataProvider) {
            ((InfoFlowDataProvider) provider).updateLastCard(cardChunk, datas);
        }
    }

    /**
     * Receives the layout count when a page loads, and onLoadEmpty when there are no layouts or
     * the provider is of another type.
     */
    public interface InfoFlowCallback {
        void onLoadPage(int count);

        void onLoadEmpty();
    }
}
