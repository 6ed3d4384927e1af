/*
 * Lazily created singleton registry of StatusListener callbacks that forwards an int code to every
 * registered non-null listener. Each listener is called while its own static lock is held. This
 * lock is separate from the one in AccountObserverManager.
 */
package app.account;

import app.observer.ObserverRegistry;

import java.util.Map;

public final class StatusObserverManager extends ObserverRegistry<StatusListener> {
	private static StatusObserverManager instance;
	
	private static Object lock = new Object();
	
	private StatusObserverManager() {
		
	}

	private static void ensureInstance() {
		synchronized (StatusObserverManager.lock){
			if (null == instance) {
				instance = new StatusObserverManager();
			}
		}
	}

	public static StatusObserverManager getInstance() {
		if (null == instance){
			ensureInstance();
		}
		return instance;
	}

	/**
	 * 分发状态结果
	 */
	public void dispatchResult(int code) {
		// With nothing registered there is nothing to dispatch.
		if (this.obervers == null || this.obervers.isEmpty()) {
			return;
		}
	    for(Map.Entry<String, StatusListener> entry : obervers.entrySet()){
	    	StatusListener callBack = entry.getValue();
			if(null == callBack){
				continue;
			}
			synchronized (lock) {
				callBack.onResult(code);
			}
		}
	}	
	
}
