package com.huawei.appgallery.agreementimpl.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.hmf.annotation.ActivityDefine;

/**
 * Shows an agreement page in a WebView. ProtocolService opens it under the alias
 * "AgreementWebViewActivity" with the page address in the "key_param_url" extra; WebViewDelegate
 * does the loading, the error page and the title.
 */
@ActivityDefine(alias = "AgreementWebViewActivity")
public class WebViewActivity extends AbstractBaseActivity {
    private static final String TAG = "AgreementWebViewActivity";

    private static final String KEY_PARAM_URL = "key_param_url";

    private final WebViewDelegate delegate = new WebViewDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = null;
        Intent intent = getIntent();
        try {
            url = intent == null ? null : intent.getStringExtra(KEY_PARAM_URL);
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "read url failed: " + e.getMessage());
        }
        delegate.onCreate(this);
        // An address the agreement helper does not trust is not opened.
        if (!delegate.checkUrl(url)) {
            AgreementLog.LOG.w(TAG, "url not allowed, finish");
            finish();
            return;
        }
        View view = getLayoutInflater().inflate(delegate.getContentView(), null);
        setContentView(view);
        delegate.actionBar = getActionBar();
        delegate.bindView(view);
        delegate.initView(this);
        delegate.originalUrl = url;
        delegate.setCurrUrl(url);
        delegate.loadPage(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        delegate.onClosePage();
        super.onDestroy();
    }
}
