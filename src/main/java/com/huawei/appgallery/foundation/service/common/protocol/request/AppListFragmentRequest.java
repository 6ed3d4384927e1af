/*
 * Holds three caller-set values on top of the base list-fragment request: an aId, a
 * single-fragment flag and the text to show when there is no data. Each getter returns exactly
 * what its setter stored, or null or false if it was never set.
 */
package com.huawei.appgallery.foundation.service.common.protocol.request;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentRequest;

public class AppListFragmentRequest extends BaseListFragmentRequest
{
    private String aId;
    private boolean isSingleFragment;
    private String noDataText;

    public String getAId()
    {
        return aId;
    }

    public String getNoDataText()
    {
        return noDataText;
    }

    public boolean isSingleFragment()
    {
        return isSingleFragment;
    }

    public void setAId(String aId)
    {
        this.aId = aId;
    }

    public void setNoDataText(String noDataText)
    {
        this.noDataText = noDataText;
    }

    public void setSingleFragment(boolean singleFragment)
    {
        isSingleFragment = singleFragment;
    }
}
