/*
 * Creates a new QuickCardRepository for the given context on each call, and throws
 * NullPointerException when the context is null.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastsdk.ICardRepository;

/**
 * 卡片仓库工厂类，用于创建卡片仓库
 *
 */
public class CardRepositoryFactory {

    /**
     * 创建卡片仓库
     * @param context 上下文
     * @return 返回创建好的卡片仓库
     */
    public static ICardRepository create(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null.");
        } else {
            return new QuickCardRepository(context);
        }
    }

}
