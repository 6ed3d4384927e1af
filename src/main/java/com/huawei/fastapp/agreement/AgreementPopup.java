/*
 * AgreementDialog subclass with no members beyond those it inherits.
 */
package com.huawei.fastapp.agreement;

public class AgreementPopup extends AgreementDialog{

}
