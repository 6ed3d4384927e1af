/*
 * A bare View that adds nothing beyond a Context-only constructor.
 */
package com.huawei.fastapp.video;

import android.content.Context;
import android.view.View;

/**
 * PlaceholderView
 *
 */
public class MediaPlaceholderView extends View {

    public MediaPlaceholderView(Context context) {
        super(context);
    }
}
