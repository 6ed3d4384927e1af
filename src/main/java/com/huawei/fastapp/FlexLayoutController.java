/*
 * Declares state constants 0 to 2, and methods to bind LayoutData, get the root BlockDefinition,
 * and get or set an int result.
 */
package com.huawei.fastapp;

public interface FlexLayoutController {
    int STATE_ACTIVE = 1;
    int STATE_DONE = 2;
    int STATE_IDLE = 0;

    void bindData(com.huawei.flexiblelayout.data.LayoutData layoutData);

    int getResult();

    BlockDefinition getRoot();

    void setResult(int i);
}
