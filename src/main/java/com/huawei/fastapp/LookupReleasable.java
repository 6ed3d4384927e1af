package com.huawei.fastapp;

/**
 * 可按名称查询值并可释放的对象
 */
public interface LookupReleasable extends ResourceHandle
{
    /**
     * @param identifier 名称
     * @return 对应的值
     */
    @Override
    Object get(String identifier);

    /**
     * 释放该对象
     */
    @Override
    void release();
}
