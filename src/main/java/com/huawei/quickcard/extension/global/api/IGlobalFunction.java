package com.huawei.quickcard.extension.global.api;

import com.huawei.fastapp.CardView2;

/**
 * global function interface
 */
public interface IGlobalFunction extends IJsFunction {
    /**
     * set CardContext
     *
     * @param cardContext CardView2
     */
    void bindCardContext(CardView2 cardContext);

    /**
     * get CardContext
     *
     * @return CardView2
     */
    CardView2 getCardContext();
}
