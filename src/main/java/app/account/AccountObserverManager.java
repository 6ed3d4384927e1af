/*
 * Process-wide registry of AccountObserver callbacks, built on ObserverRegistry, that pushes one
 * AccountResultBean to every registered non-null observer. The singleton is created lazily under a
 * static lock. The same lock is held around each callback, so observer calls made from different
 * dispatching threads never run at the same time.
 */
package app.account;

import com.huawei.appgallery.foundation.account.bean.AccountResultBean;
import com.huawei.appgallery.foundation.account.listener.AccountObserver;

import app.observer.ObserverRegistry;

import java.util.Map;

public final class AccountObserverManager extends ObserverRegistry<AccountObserver> {

	private static AccountObserverManager instance;
	private static Object lock = new Object();

	private AccountObserverManager() {

	}

	private static void ensureInstance() {
		synchronized (AccountObserverManager.lock){
			if (null == instance) {
				instance = new AccountObserverManager();
			}
		}
	}

	public static AccountObserverManager getInstance() {
		if (null == instance){
			ensureInstance();
		}
		return instance;
	}

	public void dispatchResult(AccountResultBean res) {
		// Returns early when nothing is registered, so dispatching is a no-op.
		if (this.obervers == null || this.obervers.isEmpty()) {
			return;
		}
	    for(Map.Entry<String, AccountObserver> entry : obervers.entrySet()){
			AccountObserver callBack = entry.getValue();
			if(null == callBack){
				continue;
			}
			synchronized (lock) {
				callBack.onAccountBusinessResult(res);
			}
		}
	}

}
