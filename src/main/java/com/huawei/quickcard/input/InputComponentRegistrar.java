package com.huawei.quickcard.input;

import com.huawei.fastapp.ComponentRegistry3;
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
     * register component to ComponentRegistry3 and act as a entrance of input component func
     */
    public static void registerComponents() {
        ComponentRegistry3.registerAliases(new InputComponent());
        ComponentRegistry3.register(new InputButtonComponent());
        ComponentRegistry3.register(new InputCheckboxElement());
        ComponentRegistry3.register(new RadioInputComponent());
    }
}
