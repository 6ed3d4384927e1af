/*
 * Process-wide singleton that keeps ActivityListener entries in the inherited entries map. Callers
 * can check whether any listener is registered, or hand the current Activity to each registered
 * listener.
 */
package com.huawei.fastapp;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityListenerRegistry extends KeyedCache<ActivityListener> {

    private static ActivityListenerRegistry INSTANCE = new ActivityListenerRegistry();

    private ActivityListenerRegistry() {
    }

    public static ActivityListenerRegistry getInstance(){
        return INSTANCE;
    }

    public boolean hasListeners(){
        // Reads the inherited field once into a local, so the null check and the isEmpty call see
        // the same map.
        ConcurrentHashMap<String, ActivityListener> entries = this.entries;
        return  entries != null && !entries.isEmpty();
    }

    public void dispatchActivity(Activity currentActivity){
        ConcurrentHashMap<String, ActivityListener> entries = this.entries;
        if(entries == null || entries.isEmpty()){
            return ;
        }

        // Iteration over a ConcurrentHashMap is weakly consistent, so a listener added or removed
        // during dispatch may or may not be called.
        for(Map.Entry<String,ActivityListener> entry: this.entries.entrySet()){
            ActivityListener listener =  entry.getValue();
            if(listener != null){
                listener.onActivityReady(currentActivity);
            }
        }
    }
}
