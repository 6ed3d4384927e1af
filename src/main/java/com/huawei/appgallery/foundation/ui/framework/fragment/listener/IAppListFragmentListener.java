/*
 * Receiver for an app list fragment's task response, card data provider and loading controller,
 * each handed over through its own setter.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.listener;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.listener.LoadingControler;
import com.huawei.appgallery.taskfragment.api.TaskFragment;

public interface IAppListFragmentListener {

    void setResponse(TaskFragment.Response response);

    void setProvider(CardDataProvider provider);

    void setLoadingControl(LoadingControler loadCtrl);
}
