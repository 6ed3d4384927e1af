/*
 * Process-wide singleton that passes an account result to every observer held in the inherited
 * keyed map. getInstance creates the object lazily, and the creation check is repeated inside a
 * static lock. notifyAccountResult walks the map's entries, skips null values and calls each
 * observer while holding that same lock.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.account.bean.AccountResultBean;
import com.huawei.appgallery.foundation.account.listener.AccountObserver;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountBusinessNotifier extends KeyedCache<AccountObserver> {
    private static AccountBusinessNotifier instance = null;
    private static Object lock = new Object();

    private AccountBusinessNotifier() {
    }

    public static AccountBusinessNotifier getInstance() {
        // The unlocked check skips the lock once the object exists; createInstance checks again
        // under the lock, so two racing first callers still build only one object.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static void createInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new AccountBusinessNotifier();
            }
        }
    }

    public void notifyAccountResult(AccountResultBean resultBean) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        ConcurrentHashMap<String, AccountObserver> appObservers = entries;
        // The map is a ConcurrentHashMap, whose iterator is weakly consistent, so observers added
        // or removed during a broadcast do not make the loop throw.
        Iterator<Map.Entry<String, AccountObserver>> iter = appObservers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, AccountObserver> entry = iter.next();
            AccountObserver appNotifier = entry.getValue();
            if (appNotifier == null) {
                continue;
            }
            // Callbacks run one at a time under the shared static lock, so a slow observer delays
            // the rest and also blocks first-time creation in createInstance.
            synchronized (lock) {
                appNotifier.onAccountBusinessResult(resultBean);
            }
        }
    }
}
