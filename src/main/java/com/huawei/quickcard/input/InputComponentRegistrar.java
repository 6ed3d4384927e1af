package com.huawei.quickcard.input;

import com.huawei.fastapp.CardComponentRegistry;
import com.huawei.fastapp.InputButtonComponent;
import com.huawei.fastapp.InputCheckboxElement;
import com.huawei.fastapp.InputComponent;
import com.huawei.fastapp.RadioInputComponent;

/**
 * input component register class
 *
 */
public class InputComponentRegistrar {
    /**
     * register component to CardComponentRegistry and act as a entrance of input component func
     */
    public static void registerComponents() {
        CardComponentRegistry.registerAliases(new InputComponent());
        CardComponentRegistry.register(new InputButtonComponent());
        CardComponentRegistry.register(new InputCheckboxElement());
        CardComponentRegistry.register(new RadioInputComponent());
    }
}
