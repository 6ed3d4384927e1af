/*
 * Stand-in for the fast engine SDK's CardRepositoryBuilder (com.huawei.fastengine.fastview), which no registry
 * serves. The repository lives in the device's quick card engine; without it (see FastSDKEngine) build gives null.
 */
package com.huawei.fastengine.fastview;

import com.huawei.fastsdk.ICardRepository;

public class CardRepositoryBuilder {
    public ICardRepository build() {
        return null;
    }
}
