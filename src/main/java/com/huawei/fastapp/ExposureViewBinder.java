/*
 * Handles a view action by parsing the action string, resolving it against the registry set
 * through setCardRef, and decorating the view only when that yields a builder.
 */
package com.huawei.fastapp;

import android.view.View;

public class ExposureViewBinder implements ViewActionListener {

    private ProviderRegistry cardRef;

    @Override
    public void onAction(View view,String action) {
        ParamBuilder builder = ActionParser.parse(action).resolve(cardRef);

        if (builder != null) {
            CardDecorator.of(view,builder).apply();
        }
    }

    void setCardRef(ProviderRegistry registry) {
        cardRef = registry;
    }
}
