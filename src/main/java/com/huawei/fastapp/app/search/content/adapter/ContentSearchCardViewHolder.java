/*
 * Binds a card entry of the search list to a card view. bind hides the row, tags the card view
 * with the card and starts loading it, and a callback made for that bind shows the row only if the
 * view still carries the same card when rendering succeeds. The card view's tag is the state that
 * bind, the callback and onDetached share. onDetached releases the renderer and clears the tag, so
 * a later bind of an equal card loads again. Render errors, successes and size changes go to the
 * listener inherited from the base holder when one is set.
 */
package com.huawei.fastapp.app.search.content.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.search.content.model.ContentSearchBaseData;
import com.huawei.fastapp.app.search.content.model.ContentSearchCardData;
import com.huawei.fastapp.app.network.RenderManager;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchHelper;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.FastCardInstance;

import java.util.List;
import java.util.Locale;

/**
 * ViewHolder for the search card.
 */
public class ContentSearchCardViewHolder extends ContentSearchViewHolder {
    private static final String TAG = "w";

    /**
     * Card from the latest bind that passed the type and tag checks; an early return from bind
     * leaves the earlier card here.
     */
    private ContentSearchCardData cardData;

    private ContentSearchCardView cardView;

    private LinearLayout cardLayout;

    private ImageView divider;

    public ContentSearchCardViewHolder(@NonNull View itemView) {
        super(itemView);
        // The views are looked up once and reused on every bind; findViewById gives null for an id
        // the layout lacks.
        this.cardLayout = (LinearLayout) itemView.findViewById(R.id.llContentSearchCard);
        this.divider = (ImageView) itemView.findViewById(R.id.ivContentSearchCardDivider);
        this.cardView = (ContentSearchCardView) itemView.findViewById(R.id.cvContentSearchCard);
        ScreenUiHelper.setViewLayoutPadding(cardLayout);
    }

    /**
     * Null until the first bind that gets past both checks.
     */
    public ContentSearchCardData getCardData() {
        return cardData;
    }

    @Override
    public void bind(@NonNull List<ContentSearchBaseData> data, int position) {
        ContentSearchBaseData baseData = data.get(position);
        // Entries of any other type are ignored, so the holder's views stay as they were.
        if (!(baseData instanceof ContentSearchCardData)) {
            return;
        }
        ContentSearchCardData card = (ContentSearchCardData) baseData;
        FastAppLog.debug(TAG, String.format(Locale.ROOT, "render cardData success, data: %s position: %s, " +
            "ContentSearchCard: %s", card.toString(), position, cardView));

        // An equal card already on the view means it is loaded, so a rebind skips reloading;
        // binding the same card twice loads it once. equals compares content, so a new but equal
        // object also counts as loaded.
        if (card.equals(cardView.getTag())) {
            return;
        }

        this.cardData = card;
        // The row stays hidden until the success callback shows it, so the card is not shown
        // before rendering succeeds.
        divider.setVisibility(View.INVISIBLE);
        cardLayout.setVisibility(View.GONE);

        // The tag must be set before loading starts, because the callback compares against it to
        // tell whether this view still holds the card.
        cardView.setTag(card);
        cardView.setCardDetailId(this.cardData.getCardDetailId());
        // Each bind gets its own callback holding its card and position, so a late callback from
        // an earlier bind still reports its own card.
        ContentSearchCardView.RenderCallback callback = new CardRenderCallback(card, position);
        ContentSearchHelper.loadCard(cardView, card, callback);
    }

    public void removeAttachStateListener(View.OnAttachStateChangeListener listener) {
        if (cardView != null) {
            cardView.removeOnAttachStateChangeListener(listener);
        }
    }

    public void addAttachStateListener(View.OnAttachStateChangeListener listener) {
        if (cardView != null) {
            cardView.addOnAttachStateChangeListener(listener);
        }
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
        // The renderer is taken off the card view and passed to RenderManager for removal, tying
        // its release to the holder's detach.
        FastCardInstance renderer = cardView.detachRenderer();
        RenderManager.getInstance().removeRender(cardView.getContext(), renderer);
        // The card is gone, so a later bind of the same card must load it again.
        cardView.setTag(null);
    }

    /**
     * Reports the render outcome of one bind; the card and position are fixed when it is created.
     */
    private class CardRenderCallback implements ContentSearchCardView.RenderCallback {
        private ContentSearchCardData cardData;
        private int position;

        public CardRenderCallback(ContentSearchCardData card, int position) {
            this.cardData = card;
            this.position = position;
        }

        @Override
        public void onError(ContentSearchCardView.ErrorCode code, String msg) {
            FastAppLog.error(TAG, String.format(Locale.ROOT, "render cardData failed, data: %s " +
                "code: %s msg: %s", cardData.toString(), code, msg));
            // Errors only go to the listener; the row stays GONE as bind left it.
            if (listener != null) {
                listener.onLoadFailed(cardData, position, code, msg);
            }
        }

        @Override
        public void success() {
            FastAppLog.debug(TAG, String.format(Locale.ROOT, "render cardData success, data: %s position: %s", cardData.toString(),
                position));
            // A success for a card that is no longer the view's tag, because the view was rebound
            // or detached, is dropped so an old card cannot show the row.
            if (!cardData.equals(cardView.getTag())) {
                return;
            }
            cardLayout.setVisibility(View.VISIBLE);
            // Divider is hidden for the item at position 1
            if (position != 1) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onStateChanged(cardData, position);
            }
        }

        @Override
        public void onRefreshSize(int width, int height) {
            // This path makes no tag check, so the size is reported with the card and position
            // this callback was created for.
            if (listener != null) {
                listener.onRangeChanged(cardData, position, width, height);
            }
        }
    }

    public LinearLayout getCardLayout() {
        return cardLayout;
    }
}
