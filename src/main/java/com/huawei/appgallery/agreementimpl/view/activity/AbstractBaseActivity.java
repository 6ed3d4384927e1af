package com.huawei.appgallery.agreementimpl.view.activity;

import android.app.Activity;

/**
 * Base of the agreement screens (terms, upgrade, sign information): a plain platform activity;
 * each screen sets up its own window and content.
 */
public abstract class AbstractBaseActivity extends Activity {
}
