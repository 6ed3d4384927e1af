package com.huawei.fastapp;

import com.huawei.quickcard.extension.global.api.IGlobalFunction;

/**
 * Base of the global abilities (prompt ...): an AbilityBase bound to the card's global functions.
 */
public class BaseGlobalAbility extends AbilityBase {
    public BaseGlobalAbility(IGlobalFunction globalFunction) {
        super(globalFunction);
    }

    public BaseGlobalAbility() {
        super();
    }

}
