package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The root view of a rendered card: the card's views hang below it, and walks up the view tree
 * (NestedMapUtils.applyNodes, ViewTreeNode) stop at it. Its width and height are the View's own.
 * It keeps the card's source, session and data, and drives the card (CardContext) that a renderer
 * attached with setCardView: load, reload, update, evaluate expressions, destroy. Without an
 * attached card, loading answers RESULT_NO_CARD and expressions evaluate to null.
 */
public class CardRoot extends FrameLayout {
    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_NO_CARD = 1;

    public static final int RESULT_NO_SOURCE = 2;

    protected CardContext cardView;

    private String source;

    private ScriptSessionManager session;

    private Map<String, Object> data = new HashMap<>();

    public CardRoot(Context context) {
        super(context);
    }

    public CardRoot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardRoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCardView(CardContext card) {
        this.cardView = card;
    }

    public CardContext getCardView() {
        return cardView;
    }

    /**
     * The value of an expression in the card's data, null without a card.
     */
    public Object evaluateExpression(String expression) {
        return cardView == null ? null : cardView.getValue(expression);
    }

    /**
     * Loads the card from its source with the session and data: the card is attached to this
     * view's context, given the data and refreshed.
     */
    public int loadCard(String source, ScriptSessionManager session, Map<String, Object> data) {
        this.source = source;
        this.session = session;
        this.data = data == null ? new HashMap<>() : data;
        if (source == null) {
            return RESULT_NO_SOURCE;
        }
        if (cardView == null) {
            QuickCardLogger.error("CardRoot", "no card attached, cannot load " + source);
            return RESULT_NO_CARD;
        }
        cardView.attach(getContext());
        cardView.updateData(this.data);
        cardView.refresh();
        return RESULT_SUCCESS;
    }

    /**
     * Loads the last source again with the given session and the last data.
     */
    public int reloadCard(ScriptSessionManager session) {
        return loadCard(source, session, data);
    }

    /**
     * Shows the card again with its current data.
     */
    public int updateCard(ScriptSessionManager session) {
        this.session = session;
        if (cardView == null) {
            return RESULT_NO_CARD;
        }
        cardView.refresh();
        return RESULT_SUCCESS;
    }

    public ScriptSessionManager getSession() {
        return session;
    }

    public void destroy() {
        if (cardView != null) {
            cardView.release();
            cardView = null;
        }
        removeAllViews();
    }
}
