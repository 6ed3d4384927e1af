package com.huawei.fastapp;

/**
 * The agreement dialog of the Chinese mainland service region; the asking is AgreementDialog's.
 */
public class ChinaAgreementDialog extends AgreementDialog {
}
