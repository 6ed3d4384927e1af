package com.huawei.fastapp;

/**
 * 支持计算长度且支持索引寻址的类型
 */
public interface SizedList {
    /**
     * @return 长度
     */
    int size();

    /**
     * 获取指定索引数据
     * @param index 数据索引
     * @return 指定索引的数据内容
     */
    Object get(int index);

    /**
     * @return 是否为空
     */
    boolean isEmpty();
}
