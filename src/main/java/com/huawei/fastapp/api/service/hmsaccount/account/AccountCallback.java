package com.huawei.fastapp.api.service.hmsaccount.account;

import com.huawei.cloudservice.CloudAccount;

/**
 * Class for getting some account data
 */
public class AccountCallback {

    /**
     * Called when having got the account
     *
     * @param account the account
     */
    public void onAccount(CloudAccount account) {}

    /**
     * @param retCode  错误码 (-1:登录账号无效) (-2:无效的索引) (-3:无效的错误)
     *                 (-4:无效的上下文) (-5:不支持的包名) (其他:ErrorStatus的错误码)
     * @param errorMsg 错误信息
     */
    public void onError(int retCode, String errorMsg) {}

}
