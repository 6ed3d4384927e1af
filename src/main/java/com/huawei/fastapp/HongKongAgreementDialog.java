package com.huawei.fastapp;

/**
 * The agreement dialog of the Hong Kong service region; the asking is AgreementDialog's.
 */
public class HongKongAgreementDialog extends AgreementDialog {
}
