// Stand-in for the JS bridge's task map (com.taobao.weex.bridge.WXHashMap): a HashMap that keeps
// its keys in put order on a stack (latest on top) and carries a task tag.
package com.taobao.weex.bridge;

import java.util.HashMap;
import java.util.Stack;

public class WXHashMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;
    private final Stack<String> mInstancesStack = new Stack<>();
    private String mTag;

    @Override
    public V put(K key, V value) {
        if (key != null) {
            String k = key.toString();
            mInstancesStack.remove(k);
            mInstancesStack.push(k);
        }
        return super.put(key, value);
    }

    @Override
    public V remove(Object key) {
        if (key != null) {
            mInstancesStack.remove(key.toString());
        }
        return super.remove(key);
    }

    public V removeFromMapAndStack(String key) {
        return remove(key);
    }

    public Stack<String> getInstanceStack() {
        return mInstancesStack;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }
}
