package com.huawei.quickcard.extension.global.api;

import com.huawei.fastapp.CardContext;

/**
 * global function interface
 */
public interface IGlobalFunction extends IJsFunction {
    /**
     * set CardContext
     *
     * @param cardContext CardContext
     */
    void bindCardContext(CardContext cardContext);

    /**
     * get CardContext
     *
     * @return CardContext
     */
    CardContext getCardContext();
}
