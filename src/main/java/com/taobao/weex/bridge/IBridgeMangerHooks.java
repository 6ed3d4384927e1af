/*
 * Declares hooks for the bridge's calls from script into native code (task strings, added
 * elements, single tasks, component and module methods). It also covers the bridge's calls into
 * script (instance creation, execution, refresh) and exception reporting.
 */
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.common.WXRefreshData;

import java.util.Map;

public interface IBridgeMangerHooks {

    /**
     * Pairs a hook's return value with a called flag; they start as null and false.
     */
    class ResultObject{
        public Object result=null;
        public boolean called=false;
    }

    boolean callNative(String instanceId, String tasks, String callback);
    boolean callAddElement(String instanceId, String ref, String dom, String index, String callback);
    boolean callTask(String instanceId,JSONObject task);
    ResultObject callNativeComponent(String instanceId,String componentName,String methodName,JSONArray arguments,Object options);
    ResultObject callNativeModule(String instanceId,String module,String method,JSONArray arguments,Object options);

    void invokeCreateInstance(String instanceId,String template,Map<String,Object> options,String data);
    void invokeExecJS(String instanceId,String namespace,String function,WXJSObject[] args,boolean newFullJs);
    void invokeRefreshInstance(String instanceId, WXRefreshData data);

    void reportJSException(String instanceId, String function, String exception);

}
