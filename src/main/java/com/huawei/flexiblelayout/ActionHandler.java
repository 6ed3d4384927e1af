package com.huawei.flexiblelayout;

import com.huawei.fastapp.LayoutComponent;
import com.huawei.flexiblelayout.data.ActionEvent;

/**
 * Callback for actions raised in the layout.
 *
 */
public interface ActionHandler {

    /**
     * Method to handle the event in flexiblelayout.
     *
     * @param context LayoutContext
     * @param component LayoutComponent
     * @param event ActionEvent
     */
    void handleAction(LayoutContext context, LayoutComponent component, ActionEvent event);
}
