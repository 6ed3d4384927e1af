package com.huawei.fastapp;

import android.widget.FrameLayout;
import com.huawei.fastapp.webapp.WebAppPage;

public class PageStack {
    public PageStack(FrameLayout arg0) {
    }

    public void addPage(WebAppPage arg0, boolean arg1) {
    }

    public void clear() {
    }

    public void clearExceptTabs() {
    }

    public WebAppPage getPage(int arg0) {
        return null;
    }

    public WebAppPage getPageAt(int arg0) {
        return null;
    }

    public int getPageCount() {
        return 0;
    }

    public void popCurrent() {
    }

    public void showPage(WebAppPage arg0) {
    }

}
