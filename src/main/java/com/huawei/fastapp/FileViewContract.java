package com.huawei.fastapp;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;

public class FileViewContract {
    public static class Host {
    }

    public static class Presenter {
    }

    private boolean finishVisible;
    private boolean loadingVisible;

    public void applyTheme() {
    }

    public void onConfigurationChanged(Configuration arg0) {
    }

    public void onCreateOptionsMenu(Menu arg0) {
    }

    public void onOptionsItemSelected(MenuItem arg0) {
    }

    public void onSelectionConfirmed() {
    }

    public void refresh() {
    }

    public void setFinishVisible(boolean arg0) {
        this.finishVisible = arg0;
    }

    public void setLoadingVisible(boolean arg0) {
        this.loadingVisible = arg0;
    }

}
