/*
 * Defines the card component for the list tag and creates a QListView for each instance. The
 * constructor routes four style attributes to one shared ListStyleHandler. It also binds each of
 * five scroll event names to its own binder, which installs or clears the matching callback on the
 * view.
 */
package com.huawei.quickcard.views.list;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.BaseCardComponent;

public class ListComponent extends BaseCardComponent<QListView> {

    public ListComponent() {
        ListStyleHandler eventHandler = new ListStyleHandler();
        registerStyleHandler("columns", eventHandler);
        registerStyleHandler("flexDirection", eventHandler);
        registerStyleHandler("layoutType", eventHandler);
        registerStyleHandler("bounce", eventHandler);
        registerAction("scroll", new ScrollBinder());
        registerAction("scrollbottom", new ScrollBottomBinder());
        registerAction("scrollend", new ScrollEndBinder());
        registerAction("scrolltop", new ScrollTopBinder());
        registerAction("scrolltouchup", new ScrollTouchUpBinder());
    }

    @NonNull
    @Override
    public String getTagName() {
        return "list";
    }

    @Override
    protected QListView newView(Context context) {
        return new QListView(context);
    }
}
