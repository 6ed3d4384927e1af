/*
 * Base list fragment that takes a view pager and a loading control, tracks which page to load, and
 * builds detail requests. Its overrides ignore their arguments, scrolling does nothing, and
 * request creation yields null.
 */
package com.huawei.fastapp.app.listui;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.BaseListFragment;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IAppListFragmentListener;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.IViewPagerListener;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.foundation.ui.framework.widget.BounceViewPager;
import com.huawei.fastapp.app.listui.request.ListDetailRequest;

public class BaseAppListFragment<T extends AppListFragmentProtocol> extends BaseListFragment<T> implements IAppListFragmentListener, IViewPagerListener {
    /**
     * Page numbers start at 1; setPage stores any value without checking its range.
     */
    protected int page = 1;

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setViewPager(BounceViewPager viewPager) {
    }

    @Override
    public void setLoadingControl(LoadingControler loadingControl) {
    }

    protected void scrollToPosition(int position) {

    }

    @Override
    public void setResponse(TaskFragment.Response response) {
    }

    /**
     * Always returns null, so subclasses that use the result must override this or handle null.
     */
    protected ListDetailRequest createRequest(String uri, String title, int flowId) {
        return null;
    }
}
