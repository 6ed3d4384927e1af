package com.huawei.fastapp.api.service.hmsaccount.account;

/**
 * 用于返回用户数据的类
 */
public class LoginCallback {

    /**
     * 用户ID的回调函数
     *
     * @param userId 用户ID
     */
    public void onSuccess(String userId) {}

    /**
     * 服务Token的回调
     *
     * @param serviceToken serviceToken
     */
    public void onToken(String serviceToken) {}


    /**
     * @param retCode  错误码 (-1:登录账号无效) (-2:无效的索引) (-3:无效的错误)
     *                 (-4:无效的上下文) (-5:不支持的包名) (其他:ErrorStatus的错误码)
     * @param errorMsg 错误信息
     */
    public void onError(int retCode, String errorMsg) {}

}
