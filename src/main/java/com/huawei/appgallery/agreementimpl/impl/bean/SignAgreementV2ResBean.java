/*
 * Response type for the sign call; it declares no fields of its own.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

public class SignAgreementV2ResBean extends BaseResponseBean {
}
