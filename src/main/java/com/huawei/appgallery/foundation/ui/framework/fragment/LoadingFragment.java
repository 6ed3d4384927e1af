/*
 * Fragment that shows a loading page and forwards its state changes to a DefaultLoadingController.
 * onCreateView inflates the layout, colours its background parts and binds the view to the
 * controller. It also makes a tap on the stopped page run the task again through excute. The
 * ILoadingFragment methods simply delegate to the controller.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.fragment.protocol.LoadingFragmentProtocol;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appmarket.hiappbase.R;

public class LoadingFragment<T extends LoadingFragmentProtocol> extends TaskFragment<T> implements ILoadingFragment
{
    public static final String TAG = "LoadingFragment";
    protected DefaultLoadingController loadingCtl = new DefaultLoadingController();

    /**
     * Returns the layout id from the protocol's request. It returns 0 when there is no protocol,
     * no request or no custom id, and 0 selects the default layout.
     */
    protected int getCustomLayout()
    {
        LoadingFragmentProtocol protocol = (LoadingFragmentProtocol) getProtocol();
        if ( protocol != null)
        {
            LoadingFragmentProtocol.Request request = protocol.getRequest();
            if (request != null)
                return request.getLayoutResId();
        }
        return 0;
    }
    protected int getLayoutId()
    {
        int layoutId = getCustomLayout();
        if (layoutId != 0)
        {
            return layoutId;
        }
        return R.layout.loading_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        ScreenUiHelper.setViewLayoutPadding(view);
        view.setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));

        View tips = view.findViewById(R.id.tips);
        if (tips != null)
        {
            tips.setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        }
        View loadingBar = view.findViewById(R.id.loadingBar_layout);
        if (loadingBar != null)
        {
            loadingBar.setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        }
        Boolean isFromAppdetail = null;
        // getBoolean gives false when the key is missing, and without arguments the controller
        // keeps its default of false.
        if (null != getArguments()) {
            isFromAppdetail = getArguments().getBoolean("isfromappdetail");
            loadingCtl.setFromAppdetail(isFromAppdetail);
        }

        // attach needs the inflated view. The retry listener can be set afterwards because it is
        // only read when a tap happens.
        loadingCtl.attach(view);
        loadingCtl.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excute();
            }
        });
        return view;
    }

    public void setVisibility(int visibility)
    {
        loadingCtl.setVisibility(visibility);
    }

    public void stopLoading(String string, boolean bRetry) {
        loadingCtl.stopLoading(string, bRetry);
    }

    public void stopLoading(int returnCode, boolean bRetry) {
        loadingCtl.stopLoading(returnCode, bRetry);
    }

}
