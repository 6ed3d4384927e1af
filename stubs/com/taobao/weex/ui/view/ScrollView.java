// Stand-in for the JS bridge's scroll container view (com.taobao.weex.ui.view.ScrollView): a
// vertical scroll view that tells its listeners when it scrolls.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class ScrollView extends android.widget.ScrollView {
    private final List<ScrollViewListener> mScrollViewListeners = new ArrayList<>();

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addScrollViewListener(ScrollViewListener listener) {
        if (listener != null && !mScrollViewListeners.contains(listener)) {
            mScrollViewListeners.add(listener);
        }
    }

    public void removeScrollViewListener(ScrollViewListener listener) {
        mScrollViewListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        for (ScrollViewListener listener : new ArrayList<>(mScrollViewListeners)) {
            listener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
