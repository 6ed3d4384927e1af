/*
 * A leanback BrowseFrameLayout that logs every focus search request and leaves the choice of the
 * next view to the default behaviour. All three constructors end in setupFocusSearch.
 */
package com.huawei.fastapp.app.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.BrowseFrameLayout;

import com.huawei.fastapp.utils.Logger;

public class CustomBrowseFrameLayout extends BrowseFrameLayout {

    private static final String TAG = "CustomBrowseFrameLayout";

    public CustomBrowseFrameLayout(Context context) {
        this(context, null);
    }

    public CustomBrowseFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBrowseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFocusSearch();
    }

    private void setupFocusSearch() {
        setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(View focused, int direction) {
                Logger.d(TAG, "focused:" + focused + ", dir:" + direction);
                // A null return tells BrowseFrameLayout to fall back to its normal focus search,
                // so this listener only logs.
                return null;
            }
        });
    }

}
