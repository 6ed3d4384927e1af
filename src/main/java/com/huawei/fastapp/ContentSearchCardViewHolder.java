/*
 * Binds one search entry to a view holding a rendered card, and keeps the card's layout hidden
 * until an asynchronous render reports back. bind stores the entry as the card view's tag and
 * starts loadCard with a CardRenderCallback that captures the entry and its position. When that
 * render succeeds, the callback shows the layout only if the view's tag still equals that entry,
 * so a view rebound to newer data ignores older renders. Size reports, errors and loads go to the
 * listener inherited from SearchViewHolder when one is set, and release hands the view's renderer
 * to QuickCardCache.
 */
package com.huawei.fastapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardListener;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardUtils;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;
import java.util.Locale;

public class ContentSearchCardViewHolder extends SearchViewHolder {
    private static final String TAG = "ls0";
    /**
     * Entry from the most recent bind that started a load; null until then, and neither clear nor
     * release resets it.
     */
    private ContentSearchCardData boundData;
    private ImageView cardDivider;
    private LinearLayout cardLayout;
    private ContentSearchCardView contentSearchCard;

    public ContentSearchCardViewHolder(@NonNull View view) {
        super(view);
        this.cardLayout = (LinearLayout) view.findViewById(com.alibaba.weex.R.id.llContentSearchCard);
        this.cardDivider = (ImageView) view.findViewById(com.alibaba.weex.R.id.ivContentSearchCardDivider);
        this.contentSearchCard = (ContentSearchCardView) view.findViewById(com.alibaba.weex.R.id.cvContentSearchCard);
        ScreenUiHelper.setViewLayoutPadding(this.cardLayout);
    }

    @Override // com.huawei.fastapp.SearchViewHolder
    public void bind(@NonNull List<ContentSearchBaseData> list, int position) {
        // Throws IndexOutOfBoundsException when position is outside the list; entries of any other
        // subtype are ignored and leave the view as it was.
        ContentSearchBaseData contentSearchBaseData = list.get(position);
        if (contentSearchBaseData instanceof ContentSearchCardData) {
            ContentSearchCardData contentSearchCardData = (ContentSearchCardData) contentSearchBaseData;
            FastLogUtils.d(TAG, String.format(Locale.ROOT, "onBindViewHolder, data: %s position: %s, ContentSearchCard: %s", contentSearchCardData.toString(), Integer.valueOf(position), this.contentSearchCard));
            // Binding the entry already stored as the tag does nothing, so the visible card is not
            // reloaded; on a fresh view the tag is null and the check fails.
            if (!contentSearchCardData.equals(this.contentSearchCard.getTag())) {
                this.boundData = contentSearchCardData;
                // Divider becomes INVISIBLE and layout GONE, and they stay that way until
                // success() runs for this same entry.
                this.cardDivider.setVisibility(4);
                this.cardLayout.setVisibility(8);
                // The tag must be set before loadCard, because success() compares against it to
                // drop renders for an entry this view no longer holds.
                this.contentSearchCard.setTag(contentSearchCardData);
                this.contentSearchCard.setCardDetailId(this.boundData.getDetailId());
                ContentSearchCardUtils.loadCard(this.contentSearchCard, contentSearchCardData, new CardRenderCallback(contentSearchCardData, position));
            }
        }
    }

    @Override // com.huawei.fastapp.SearchViewHolder
    public void clear() {
    }

    @Override // com.huawei.fastapp.SearchViewHolder
    public void release() {
        // The view's renderer is detached first and then passed, together with the view's context,
        // to the cache for release.
        QuickCardCache.getInstance().releaseCard(this.contentSearchCard.getContext(), this.contentSearchCard.detachRenderer());
    }

    public void addOnAttachStateChangeListener(View.OnAttachStateChangeListener onAttachStateChangeListener) {
        // This assignment compiles only because ContentSearchCardView is a LinearLayout; the null
        // check covers a layout in which findViewById found no card view.
        LinearLayout contentSearchCardView = this.contentSearchCard;
        if (contentSearchCardView != null) {
            contentSearchCardView.addOnAttachStateChangeListener(onAttachStateChangeListener);
        }
    }

    public LinearLayout getCardLayout() {
        return this.cardLayout;
    }

    public ContentSearchCardData getBoundData() {
        return this.boundData;
    }

    public void removeOnAttachStateChangeListener(View.OnAttachStateChangeListener onAttachStateChangeListener) {
        LinearLayout contentSearchCardView = this.contentSearchCard;
        if (contentSearchCardView != null) {
            contentSearchCardView.removeOnAttachStateChangeListener(onAttachStateChangeListener);
        }
    }

    /**
     * Keeps the entry and position that were current when loadCard started, so each callback
     * reports on its own render even after the holder is rebound.
     */
    private class CardRenderCallback implements ContentSearchCardView.RenderCallback {
        private ContentSearchCardData data;
        private int position;

        public CardRenderCallback(ContentSearchCardData contentSearchCardData, int position) {
            this.data = contentSearchCardData;
            this.position = position;
        }

        @Override // com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView.RenderCallback
        public void onRefreshSize(int width, int height) {
            // Every size report is passed on as onCardScrolled, with no check of the view's tag.
            ContentSearchCardListener contentSearchCardListener = ContentSearchCardViewHolder.this.callback;
            if (contentSearchCardListener != null) {
                contentSearchCardListener.onCardScrolled(this.data, this.position, width, height);
            }
        }

        @Override // com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView.RenderCallback
        public void onError(ContentSearchCardView.ErrorCode errorCode, String msg) {
            FastLogUtils.e(ContentSearchCardViewHolder.TAG, String.format(Locale.ROOT, "render cardData failed, data: %s code: %s msg: %s", this.data.toString(), errorCode, msg));
            FastLogUtils.eF(ContentSearchCardViewHolder.TAG, "render cardData failed, code: " + errorCode + ", pkgName: " + this.data.getAppPkgName());
            // Errors reach the listener whatever the tag now is, and no visibility is changed
            // here.
            ContentSearchCardListener contentSearchCardListener = ContentSearchCardViewHolder.this.callback;
            if (contentSearchCardListener != null) {
                contentSearchCardListener.onCardError(this.data, this.position, errorCode, msg);
            }
        }

        @Override // com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView.RenderCallback
        public void success() {
            FastLogUtils.d(ContentSearchCardViewHolder.TAG, String.format(Locale.ROOT, "render cardData success, data: %s position: %s", this.data.toString(), Integer.valueOf(this.position)));
            FastLogUtils.iF(ContentSearchCardViewHolder.TAG, "render cardData success: " + this.data.getAppPkgName());
            // A render for an entry the view no longer carries is dropped here: nothing is shown
            // and onCardLoaded is not called.
            if (this.data.equals(ContentSearchCardViewHolder.this.contentSearchCard.getTag())) {
                ContentSearchCardViewHolder.this.cardLayout.setVisibility(0);
                // The divider is shown for every position except 1, where it is set to GONE; for
                // example, positions 0 and 2 show it and position 1 does not.
                if (this.position != 1) {
                    ContentSearchCardViewHolder.this.cardDivider.setVisibility(0);
                } else {
                    ContentSearchCardViewHolder.this.cardDivider.setVisibility(8);
                }
                ContentSearchCardListener contentSearchCardListener = ContentSearchCardViewHolder.this.callback;
                if (contentSearchCardListener != null) {
                    contentSearchCardListener.onCardLoaded(this.data, this.position);
                }
            }
        }
    }
}
