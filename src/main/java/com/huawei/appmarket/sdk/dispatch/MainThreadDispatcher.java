/*
 * Forwards tasks to the Android main thread through one MainThreadPoster, created on the first
 * post.
 */
package com.huawei.appmarket.sdk.dispatch;

public final class MainThreadDispatcher {
    private MainThreadPoster poster;
    
    /**
     * add Task 
     * @param task 
     */
    public void post(DispatchTask task){
        if (poster == null) {
            poster = new MainThreadPoster();
        }
        poster.post(task);
    }
}
