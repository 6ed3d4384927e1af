package com.huawei.fastapp;

/**
 * The agreement dialog used after the European one (the earlier agreement); the asking is AgreementDialog's.
 */
public class LegacyAgreementDialog extends AgreementDialog {
}
