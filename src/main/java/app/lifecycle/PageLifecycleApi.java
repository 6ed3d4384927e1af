package app.lifecycle;

import android.app.Activity;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

import app.lifecycle.impl.DefaultPageLifecycleApi;
import app.lifecycle.impl.PageResultCallback;

/**
 * Java接口名：PageLifecycleApi
 * 功能描述：页面生命周期Api
 */
@DefaultImpl(DefaultPageLifecycleApi.class)
public interface PageLifecycleApi extends IApi
{
    /**
     * 添加页面
     *
     * @param baseActivity 页面
     */
    void attach(Activity baseActivity);

    /**
     * 添加页面
     *
     * @param baseActivity 页面
     */
    void attachWithFlag(Activity baseActivity, boolean isPageSelect);

    /**
     * 添加页面监听回调
     *
     * @param callback 监听回调
     */
    void addResultCallback(PageResultCallback callback);

    /**
     * 删除页面
     *
     * @param baseActivity 页面
     */
    void detach(Activity baseActivity);

    /**
     * 删除页面监听回调
     *
     * @param callback 监听回调
     */
    void removeResultCallback(PageResultCallback callback);

    /**
     * 销毁
     */
    void destroy();

}
