package com.huawei.fastapp;

/**
 * The arguments of an API call, by position and by name, as text.
 */
public interface ApiParam {
    int getCount();

    String getString(String name);

    String getStringAt(int index);

    /**
     * The argument at {@code index}, as MethodArgumentBinder converts it.
     */
    default String getValueAt(int index) {
        return getStringAt(index);
    }

    /**
     * The argument named {@code name}, as MethodArgumentBinder converts it.
     */
    default String getValueByName(String name) {
        return getString(name);
    }
}
