package com.huawei.flexiblelayout;

import com.huawei.fastapp.BaseNode;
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
     * @param node BaseNode
     * @param event ActionEvent
     */
    void handleAction(LayoutContext context, BaseNode node, ActionEvent event);
}
