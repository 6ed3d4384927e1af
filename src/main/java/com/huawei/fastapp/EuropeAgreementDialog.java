package com.huawei.fastapp;

/**
 * The agreement dialog of the European service region; the asking is AgreementDialog's.
 */
public class EuropeAgreementDialog extends AgreementDialog {
}
