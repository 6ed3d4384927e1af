package app.account.module;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * <p>模块接口</p>
 */
@DefaultImpl(DefaultModuleApi.class)
public interface ModuleApi extends IApi {


    /**
     * 初始化模块
     */
    void initModule(Context context);

    /**
     * 模块开关控制
     *
     * @param context 上下文
     * @return 模块开关
     */
    boolean isModuleEnabled(Context context);
}
