/*
 * Hot word card with a title and a refresh action that pages through the word list one line at a
 * time. The label layout reports how many labels fit per line through onMultiLineLayout. A refresh
 * tap advances pageOffset by that count, shows the remaining words, wraps to the full list past
 * the end and sends event 200. A second later it records exposure of the visible word ids under
 * type 28. setData shows the bean's name as the title or hides the title when the name is blank.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.card;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.weex.R;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.ui.widget.MultiLineLabelLayout;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.HotWordInfo;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HotWordCardBean;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 hotword 卡片
 */
public class HotWordCard extends HotWordBaseCard implements MultiLineLabelLayout.OnMultiLineLayoutListener {
    private static final String TAG = "HotWordCard";

    private SubHeaderView subHeaderView;

    /**
     * 0 until the label layout reports; with 0 a refresh never advances the offset.
     */
    private int itemsPerLine = 0;

    private int pageOffset = 0;

    public HotWordCard(Context context) {
        super(context);
    }

    @Override
    protected void styleToggleButton(int paramInt, ToggleButton paramToggleButton) {
    }

    private void showNextPage(List<HotWordInfo> hotWords) {
        if (ListUtils.isEmpty(hotWords)) {
            FastLogUtils.w(TAG, "The hotword list is empty.");
            return;
        }
        // Example with 10 words and 4 per line: offset 4 shows words 4 to 9, offset 8 shows words
        // 8 and 9, and offset 12 reaches past the end, so the full list is shown and the offset
        // resets to 0.
        pageOffset += itemsPerLine;
        if (hotWords.size() <= pageOffset) {
            this.hotWords = hotWords;
            pageOffset = 0;
        } else {
            // subList is a view of the bean's list, not a copy.
            this.hotWords = hotWords.subList(pageOffset, hotWords.size());
        }
        showHotWords(this.hotWords);
    }

    @Override
    public BaseCard bindCard(View view) {
        super.bindCard(view);
        subHeaderView = view.findViewById(R.id.appList_ItemTitle_layout);
        if (subHeaderView != null) {
            setTitle(subHeaderView.getTitleTextView());
            subHeaderView.setAction(R.string.search_hot_word_refresh_button);
            // The refresh action text is set but the action starts hidden.
            subHeaderView.setIsShowAction(false);
        }
        return this;
    }

    @Override
    public void onMultiLineLayout(int itemsPerLine) {
        this.itemsPerLine = itemsPerLine;
    }

    @Override
    public void setData(CardBean cardBean) {
        // Without a HotWordCardBean or a bound label layout nothing is done, not even the base
        // setData.
        if (!(cardBean instanceof HotWordCardBean) || (labelLayout == null)) {
            return;
        }
        super.setData(cardBean);
        // Registered on every setData so itemsPerLine tracks the current layout.
        labelLayout.setLayoutListener(this);
        HotWordCardBean dataCardBean = (HotWordCardBean) cardBean;
        if (title != null) {
            if (StringCheckUtils.isBlank(dataCardBean.getName_())) {
                // INVISIBLE rather than GONE keeps the title's space in the header.
                title.setVisibility(View.INVISIBLE);
            } else {
                title.setText(dataCardBean.getName_());
                title.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        super.setOnClickListener(listener);
        // Without a header there is no refresh action to wire.
        if ((listener == null) || (subHeaderView == null)) {
            return;
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                if (!(bean instanceof HotWordCardBean)) {
                    return;
                }
                HotWordCardBean cardBean = (HotWordCardBean) bean;
                showNextPage(cardBean.getList());
                listener.onClick(200, HotWordCard.this);
                // The Handler is created on the click's thread, and the one-second delay lets the
                // rebuilt labels be laid out before their visibility is checked.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!(mContext instanceof Activity)) {
                            FastLogUtils.i(TAG, "The context is not instanceof Activity.");
                            return;
                        }
                        ArrayList<String> idList = getSelectedDetailIds();
                        if (ListUtils.isEmpty(idList)) {
                            return;
                        }
                        // All visible ids go into a single ExposureDetail stamped with the current
                        // time.
                        ArrayList<ExposureDetail> exposureList = new ArrayList<ExposureDetail>();
                        ExposureDetail detail = new ExposureDetail();
                        detail.setDetailIdList_(idList);
                        detail.setTs_(System.currentTimeMillis());
                        exposureList.add(detail);
                        ExposureHelper.getExposureManager().addExposures(28, exposureList);
                        FastLogUtils.d(TAG, "insertDetail serviceType:28");
                    }
                }, 1000);
            }
        };
        subHeaderView.setActionClickListener(onClickListener);
    }
}
