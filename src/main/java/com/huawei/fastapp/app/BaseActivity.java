package com.huawei.fastapp.app;

import android.app.ActionBar;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app center's plain screens: a title bar with an optional back arrow that closes
 * the screen.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Sets the screen title; showBack adds the back arrow to the title bar.
     */
    protected void initTitle(int titleRes, boolean showBack) {
        setTitle(titleRes);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleRes);
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
