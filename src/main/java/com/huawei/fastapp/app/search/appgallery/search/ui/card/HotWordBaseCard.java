/*
 * Base card that shows hot search words as non-clickable toggle labels in a MultiLineLabelLayout
 * inside a scroll view. bindCard caches the inflater and views and computes a fixed label width
 * for a four-column grid. setData takes the bean's full list and either shows the card with the
 * bean's row limit or collapses it. showHotWords rebuilds the labels from a list, stores that list
 * on the bean as the shown words and tags each label with its index. A tap writes that index back
 * to the bean before sending event 7 and reporting the click; subclasses narrow the shown words
 * through hotWords.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.ui.widget.MultiLineLabelLayout;
import com.huawei.fastapp.app.bi.OperationReporter;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.HotWordInfo;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HotWordCardBean;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.ExposureReporter;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.TextSizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 hotword 卡片基类
 */
public class HotWordBaseCard extends BaseDistCard {
    private static final String TAG = "HotWordBaseCard";

    /**
     * Used both as the column count and as the number of horizontal margins subtracted when sizing
     * a label.
     */
    private static final int COLUMN_COUNT = 4;

    private CardEventListener eventListener;

    /**
     * Words currently shown, set by subclasses to a subset; while it is null, allHotWords is shown
     * and used for the exposure lookup.
     */
    protected List<HotWordInfo> hotWords = null;

    private List<HotWordInfo> allHotWords = null;

    protected ScrollView scrollView;

    protected MultiLineLabelLayout labelLayout;

    private LayoutInflater inflater;

    private int itemWidth;

    public HotWordBaseCard(Context paramContext) {
        super(paramContext);
    }

    /**
     * Returns null when bindCard found no inflater. Inflating with a null root drops the layout's
     * own params, so createLayoutParams supplies them. The same text is set for on and off so
     * checking never changes the label, and the toggle is not clickable so taps reach the item
     * view's listener.
     */
    private View createItemView(HotWordInfo hotWord) {
        if (inflater != null) {
            View view = inflater.inflate(R.layout.toggle_item_layout, null);
            FrameLayout.LayoutParams params = createLayoutParams(view);
            view.setLayoutParams(params);
            ToggleButton toggleButton = view.findViewById(R.id.toggle_item);
            toggleButton.setText(hotWord.getName());
            toggleButton.setTextOn(hotWord.getName());
            toggleButton.setTextOff(hotWord.getName());
            toggleButton.setClickable(false);
            styleToggleButton(hotWord.getIsSupFlame(), toggleButton);
            return view;
        }
        return null;
    }

    /**
     * Empty hook receiving the word's flame flag; subclasses may override it to style the label.
     */
    protected void styleToggleButton(int flameFlag, ToggleButton toggleButton) {
    }

    private FrameLayout.LayoutParams createLayoutParams(View view) {
        FrameLayout.LayoutParams params = null;
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
        }
        // New params use wrap-content width on wide screens or with a large font scale, and the
        // fixed itemWidth from bindCard otherwise; the top margin below is set in every case,
        // including reused params.
        if (params == null) {
            if (ScreenUtils.isWideScreen(mContext)) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            } else if (TextSizeUtils.isLargeFontScale(mContext)) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params = new FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
        }
        Context context = AppContextHolder.getInstance().getContext();
        params.topMargin = (int) context.getResources().getDimension(com.huawei.fastapp.R.dimen.appgallery_elements_margin_vertical_m);
        return params;
    }

    @Override
    public BaseCard bindCard(View paramView) {
        Object service = paramView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (service instanceof LayoutInflater) {
            inflater = (LayoutInflater) service;
        }
        scrollView = paramView.findViewById(R.id.scrollview_container);
        labelLayout = paramView.findViewById(R.id.search_layout_container);
        setContainer(paramView);
        Context context = AppContextHolder.getInstance().getContext();
        // One horizontal margin per column is reserved, along with the scroll view's padding and
        // the layout offsets.
        int horizontalMarginWidth = (int) context.getResources().getDimension(com.huawei.fastapp.R.dimen.appgallery_elements_margin_horizontal_m) * COLUMN_COUNT;
        int scrollViewPadding = scrollView.getPaddingStart() + scrollView.getPaddingEnd();
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // Example: a 1080 px screen, a 24 px margin (96 in total), 32 px of scroll padding and
        // zero offsets give (1080 - 96 - 32) / 4 = 238 px; integer division drops any remainder.
        itemWidth = (screenWidth - horizontalMarginWidth - scrollViewPadding - ScreenUiHelper.getLayoutPaddingOffsetStart(mContext)
                - ScreenUiHelper.getLayoutPaddingOffsetEnd(mContext)) / COLUMN_COUNT;
        return this;
    }

    protected void showHotWords(List<HotWordInfo> hotWords) {
        // An empty list leaves the labels from the previous call in place.
        if (ListUtils.isEmpty(hotWords)) {
            return;
        }
        if (labelLayout != null) {
            labelLayout.removeAllViews();
            labelLayout.setFirstRowTopMargin(0);
        }
        // 保存实际显示的热搜词
        CardBean cardBean = getBean();
        if (cardBean instanceof HotWordCardBean) {
            HotWordCardBean hotWordCardBean = (HotWordCardBean) cardBean;
            // The bean receives the list actually shown, which is the list the index tags below
            // refer to.
            hotWordCardBean.setAvalibleList(hotWords);
        }
        for (int index = 0; index < hotWords.size(); index++) {
            HotWordInfo hot = hotWords.get(index);
            View itemView = createItemView(hot);
            if (itemView == null) {
                // A missing inflater stops the loop, so no labels are added.
                return;
            }
            // The tag is the position within the list passed in, not within the bean's full list
            // when a subset is shown.
            itemView.setTag(index);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if ((view == null) || (!(getBean() instanceof HotWordCardBean))) {
                        return;
                    }
                    CardBean cardBean = getBean();
                    if (cardBean instanceof HotWordCardBean) {
                        HotWordCardBean hotwordsBean = (HotWordCardBean) cardBean;
                        Object tag = view.getTag();
                        if (tag instanceof Integer) {
                            hotwordsBean.setSelectedIndex((Integer) tag);
                        }
                        eventListener.onClick(7, HotWordBaseCard.this);
                        Context context = view.getContext();
                        // The click is reported only for an Activity context with a non-empty
                        // selected name and detail id.
                        if ((context instanceof Activity) && !TextUtils.isEmpty(hotwordsBean.getSelectedName())) {
                            if (TextUtils.isEmpty(hotwordsBean.getSelectedDetailId())) {
                                FastLogUtils.i(TAG, "The keyword detailId is empty.");
                                return;
                            }
                            // 上报热搜点击事件
                            String originDetailId = hotwordsBean.getDetailId_();
                            // detailId_ is set to the tapped word's id just for the exposure call
                            // and restored afterwards, so the bean keeps its own id.
                            hotwordsBean.setDetailId_(hotwordsBean.getSelectedDetailId());
                            new ExposureReporter(28).reportExposure(hotwordsBean);
                            hotwordsBean.setDetailId_(originDetailId);
                            OperationReporter.reportOperAsync(context, "13",
                                    hotwordsBean.getSelectedDetailId(), 28);
                        }
                    }
                }
            });
            if (labelLayout != null) {
                labelLayout.addView(itemView);
            }
        }
    }

    // 上报热搜词曝光用，获取可见热搜词的detailId， 保存到 ArrayList中
    public ArrayList<String> getSelectedDetailIds() {
        // Prefers the shown subset and falls back to the full list, matching what showCard
        // displayed.
        List<HotWordInfo> shownWords = hotWords;
        if (shownWords == null) {
            shownWords = allHotWords;
        }
        // Child i is paired with word i, so more children than words would leave a child with no
        // matching word; that case and an empty list give an empty result.
        if ((labelLayout == null) || ListUtils.isEmpty(shownWords)
                || (labelLayout.getChildCount() > shownWords.size())) {
            return new ArrayList<>();
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < labelLayout.getChildCount(); i++) {
            // Labels not visible enough, null words and empty ids are skipped: with 8 labels of
            // which 5 are visible enough, at most 5 ids are returned.
            if (!ExposureHelper.isViewVisibleEnough(labelLayout.getChildAt(i)) || (shownWords.get(i) == null)) {
                continue;
            }
            String detailId = shownWords.get(i).getDetailId();
            if (!TextUtils.isEmpty(detailId)) {
                list.add(detailId);
            }
        }
        return list;
    }

    /**
     * Makes the card both gone and zero height so it takes no space.
     */
    protected void hideContainer() {
        getContainer().setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getContainer().getLayoutParams();
        params.height = 0;
        getContainer().setLayoutParams(params);
    }

    protected void showCard(HotWordCardBean dataCardBean) {
        getContainer().setVisibility(View.VISIBLE);
        // Rows, spacing and words are set only when the container sits in a LinearLayout.
        if (getContainer().getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams typeTabParams = (LinearLayout.LayoutParams) getContainer().getLayoutParams();
            typeTabParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            getContainer().setLayoutParams(typeTabParams);
            if (labelLayout != null) {
                labelLayout.setMaxLine(dataCardBean.getMaxRows());
                Context context = AppContextHolder.getInstance().getContext();
                labelLayout.horizontalSpacing = (int) context.getResources().getDimension(com.huawei.fastapp.R.dimen.appgallery_elements_margin_horizontal_m);
                showHotWords((hotWords == null) ? allHotWords : hotWords);
            }
        }
    }

    @Override
    public void setData(CardBean cardBean) {
        // Nothing happens before bindCard has set a container, not even the base setData.
        if (getContainer() == null) {
            return;
        }
        super.setData(cardBean);
        if (cardBean instanceof HotWordCardBean) {
            HotWordCardBean dataCardBean = (HotWordCardBean) cardBean;
            allHotWords = dataCardBean.getList();
            // The card shows only with a non-empty list and a positive row limit; otherwise it
            // collapses.
            if (!ListUtils.isEmpty(allHotWords) && (dataCardBean.getMaxRows() > 0)) {
                showCard(dataCardBean);
            } else {
                hideContainer();
            }
        }
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        eventListener = listener;
    }
}
