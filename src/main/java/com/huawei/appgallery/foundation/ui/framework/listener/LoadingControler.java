/*
 * Declares a loading view contract: createView builds the view from a LayoutInflater, while show,
 * reset, isShowing, onEvent and setRetryClickListener drive and query it.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

import android.view.LayoutInflater;
import android.view.View;

public interface LoadingControler {
    View createView(LayoutInflater inflater);

    void reset();

    boolean isShowing();

    void onEvent(int event);

    void setRetryClickListener(View.OnClickListener listener);

    void show();
}
