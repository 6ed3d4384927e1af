/*
 * Subclass of BaseResponse that adds no members and inherits both status codes.
 */
package com.huawei.appgallery.agreement.api.bean;

public class AgreementServiceRes extends BaseResponse {
}
