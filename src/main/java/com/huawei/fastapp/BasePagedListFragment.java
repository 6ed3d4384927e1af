package com.huawei.fastapp;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.fragment.AppListFragment;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.taskfragment.api.TaskFragment;

import java.util.List;

/**
 * A store list fragment whose page request comes from createRequest(uri, page). The request goes in
 * the task fragment's queue, which sends it; the answer is shown as AppListFragment shows its own.
 */
public abstract class BasePagedListFragment<T extends AppListFragmentProtocol> extends AppListFragment<T> {
    /**
     * Starts at 1; subclasses reset it to 1 to reload from the first page.
     */
    protected int page = 1;

    protected abstract BaseDetailRequest createRequest(String uri, int order);

    @Override
    protected void prepareRequestParams(TaskFragment taskFragment, List<BaseRequestBean> list) {
        list.add(createRequest(uri, page));
    }
}
