/*
 * Operations a loading fragment exposes for showing, hiding and stopping its loading page.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment;

public interface ILoadingFragment
{
    public void setVisibility(int visibility);
    public void stopLoading(String string, boolean bRetry);
    public void stopLoading(int returnCode, boolean bRetry);

}
