package com.huawei.fastapp.app.util;

/**
 * 保存一个全局的long值
 */
public class SharedLongHolder {

    /**
     * Static, so one value per process; reads 0 until setValue is called.
     */
    private static long value;

    /**
     * 获取保存的值
     * @return  long类型的值
     */
    public static long getValue() {
        return value;
    }

    /**
     * 写入保存的值
     * @param   value  long类型的值
     */
    public static void setValue(long value) {
        SharedLongHolder.value = value;
    }
}
