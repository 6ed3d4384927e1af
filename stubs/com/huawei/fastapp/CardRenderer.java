// Stand-in for the quick card engine's renderer (the maker's card SDK, shrunk into the app's package; a renderer, not
// rebuilt): a card or a card node renders as an empty container in its parent's context, so that its callers run.
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CardRenderer {
    public CardRenderer(CardContext cardView) {
    }

    public View render(ViewGroup parent, String source) {
        return new FrameLayout(parent.getContext());
    }

    public View render(ElementNode node, ViewGroup parent, int index) {
        return new FrameLayout(parent.getContext());
    }
}
