/*
 * A node that holds a single quick card per line. render must run first, because it creates the
 * QCardView that createContainer adds and createChildNode hands to the card. A successful render
 * records the URI and registers the view with QCardEventHelper; a failed render tears the node
 * down. onDestroy unregisters the view's events, stops and destroys the view, and clears it.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardEventHelper;

public class QuickNode extends BaseNode {

    private static final String TAG = "QuickNode";

    protected QCardView cardView;

    private String quickCardUri;

    public QuickNode(Context context) {
        // Passes 1 as the card count per line.
        super(context, 1);
    }

    @Override
    public ViewGroup createContainer(LayoutInflater layoutInflater, ViewGroup root) {
        ViewGroup viewGroup = super.createContainer(layoutInflater, root);
        // Expects render to have created cardView already.
        viewGroup.addView(cardView);
        return viewGroup;
    }

    @Override public boolean createChildNode(ViewGroup bodyLayout, ViewGroup root) {
        QuickCard quickCard = createQuickCard();
        quickCard.bindCard(bodyLayout);
        ScreenUiHelper.setViewLayoutPadding(bodyLayout);
        // Passes on the URI saved by a successful render, so the card's failure reports name the
        // same URI.
        quickCard.setQuickCardUri(quickCardUri);
        addCard(quickCard);
        return true;
    }

    protected QuickCard createQuickCard() {
        return new QuickCard(context, cardView);
    }

    @Override public void onDestroy() {
        super.onDestroy();

        // The null check allows a second call, or a call after a failed render, to skip the view
        // teardown.
        if (cardView != null) {
            QCardEventHelper.getInstance().unregisterEvent(cardView);
            cardView.onStop();
            cardView.onDestroy();
            cardView = null;
        }
    }

    /**
     * Each call creates a new QCardView. On failure, onDestroy clears that view and quickCardUri
     * keeps its previous value.
     */
    public boolean render(String quickCardUri) {
        cardView = new QCardView(context);
        if (cardView.renderQuickCard(quickCardUri)) {
            this.quickCardUri = quickCardUri;
            QCardEventHelper.getInstance().registerEvent(cardView);
            return true;
        } else {
            onDestroy();
            return false;
        }

    }

}
