package app.account.module;

import android.content.Context;

public class DefaultModuleApi implements ModuleApi {
    /**
     * 初始化模块
     *
     * @param context 上下文
     */
    @Override
    public void initModule(Context context) {

    }

    /**
     * 模块开关控制
     *
     * @param context 上下文
     * @return 默认false
     */
    @Override
    public boolean isModuleEnabled(Context context) {
        return false;
    }
}
