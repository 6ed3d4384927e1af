/*
 * A card data provider for a tab page that also holds the request and response behind its data,
 * and can cut out a window of cards around one app's card. getFilterList combines the beans of the
 * chunks whose card name is in SelectionCache.getPluginNames(). It finds the target card by
 * package name and layout id. It returns up to ten cards before the target, an empty placeholder
 * bean in its place, and up to ten cards after it. clear drops the request and response along with
 * the parent's data.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.SelectionCache;

import java.util.ArrayList;
import java.util.List;

public class TabCardDataProvider extends CardDataProvider {

    private RequestBean request;
    private BaseDetailResponse response;

    public TabCardDataProvider(Context context) {
        super(context);
    }

    /**
     * Returns true, meaning keep the chunk, when its card name is non-empty and equals one of
     * names; a chunk with an empty name never matches.
     */
    private boolean filter(CardChunk target, List<String> names) {
        // 过滤掉非需要cardBean
        boolean filter = false;
        for (String name : names) {
            if (!TextUtils.isEmpty(target.getCardName()) && target.getCardName().equals(name)) {
                filter = true;
                break;
            }
        }
        return filter;
    }

    private List<CardBean> getAllCardBean() {
        // 组合CardChunk和CardBean
        List<CardBean> cardBeans = new ArrayList<>();
        if (null != getDataItems()) {
            for (CardChunk cardChunk : getDataItems()) {
                // Beans from chunks that fail the name check are left out of the combined list.
                if (filter(cardChunk, SelectionCache.getPluginNames())) {
                    cardBeans.addAll(cardChunk.dataSource);
                }
            }
        }
        return cardBeans;
    }

    @Override
    public void clear() {
        super.clear();
        response = null;
        request = null;
    }

    public List<CardBean> getFilterList(String packageName, String layoutId) {
        // 保存所有缓存列表
        List<CardBean> cardBeans = getAllCardBean();
        // 结果列表
        List<CardBean> result = new ArrayList<>();

        // 保存插入点之前10张卡片
        final List<CardBean> tmpFront = new ArrayList<>();
        // 保存插入点之后10张卡片
        final List<CardBean> tmpEnd = new ArrayList<>();

        // A blank package name returns an empty list, without the placeholder.
        if (StringCheckUtils.isBlank(packageName)) {
            return result;
        }

        boolean found = false;
        for (int i = 0; i < cardBeans.size(); ++i) {
            CardBean cardBean = cardBeans.get(i);
            // Beans that are not BaseDistCardBean are skipped and never enter either window.
            if (!(cardBean instanceof BaseDistCardBean)) {
                continue;
            }
            BaseDistCardBean distCardBean = (BaseDistCardBean) cardBean;
            // A card with the same app id and layout id is left out of the result; after the first
            // one, all later cards go to the after window.
            if (packageName.equals(distCardBean.getAppid_()) && layoutId.equals(cardBean.getLayoutID())) {
                found = true;
                continue;
            }

            if (!found) {
                // 前10张
                tmpFront.add(cardBean);
                // Sliding window: with twelve cards before the target and no page end among them,
                // the first two are dropped and cards three to twelve remain.
                if (tmpFront.size() > 10) {
                    tmpFront.remove(0);
                }

                // A page-last card empties the window, itself included, so the before list only
                // holds cards that come after the last page end before the target.
                if (cardBean.isPageLast()) {
                    // 前10截断
                    tmpFront.clear();
                }
            } else {
                if (tmpEnd.size() == 10) {
                    // 后10已满
                    break;
                }
                // The page-last card is itself kept in the after window, and then the loop stops.
                boolean isLast = cardBean.isPageLast();
                tmpEnd.add(cardBean);
                if (isLast) {
                    // 后10截断
                    break;
                }
            }
        }
        // If the target is never found, the result is the last window of up to ten cards followed
        // by the placeholder.
        result.addAll(tmpFront);
        // 留一个空位给插入点
        result.add(new BaseDistCardBean());
        result.addAll(tmpEnd);
        return result;
    }

    public RequestBean getRequest() {
        return request;
    }

    public BaseDetailResponse getResponse() {
        return response;
    }

    public void setRequest(RequestBean request) {
        this.request = request;
    }

    public void setResponse(BaseDetailResponse response) {
        this.response = response;
    }
}
