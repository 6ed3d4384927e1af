package com.huawei.fastapp.app.management.ui;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.fastapp.R;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.StatusBarUtils;

/**
 * Page showing the certificate information of a history version.
 */
public class HistoryAppInfoActivity extends HistoryAppInfoBaseActivity {
    /**
     * Extra key of the certificate passed to this page.
     */
    public static final String EXTRA_CERTIFICATE = "certificate";

    private String certificate;

    /**
     * Sets the page background and bar colors.
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setWindowBackground(this, R.color.appgallery_color_sub_background);
        StatusBarUtils.setStatusAndNavColor(this, R.color.appgallery_color_sub_background, R.color.appgallery_color_sub_background);
    }

    /**
     * Display certificate information list.
     *
     * @return the AppManagementListAdapter to display data.
     */
    @Override
    protected AppManagementListAdapter createAdapter() {
        return new CertificateChildAdapter(this, appInfo);
    }

    /**
     * Obtains the certificate information to be displayed.
     */
    @Override
    protected void loadAppData() {
        Intent intent = getIntent();
        if (intent != null) {
            certificate = intent.getStringExtra("certificate");
        }
        appInfo.setSignature(certificate);
    }

}
