/*
 * Declares hooks for calling a module method with its JSON parameters and invoker, and for
 * destroying an instance's modules. It also forwards activity lifecycle, result, permission,
 * configuration and options-menu events, each keyed by activity name.
 */
package com.taobao.weex.bridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.WXModule;

public interface IModuleManagerHooks {

    /**
     * Has the same shape as the bridge hooks' result holder but is a separate type: a return value
     * and a called flag, starting as null and false.
     */
    class ResultObject{
        public Object result=null;
        public boolean called=false;
    }
    ResultObject callModuleMethod(String instanceId, WXModule module, JSONArray param, Invoker invoker);

    void destroyInstanceModules(String instanceId);
    void onActivityBack(String activityName);
    void onActivityStart(String activityName);
    void onActivityStop(String activityName);
    void onActivityPause(String activityName);
    void onActivityResume(String activityName);
    void onActivityCreate(String activityName);
    void onActivityDestroy(String activityName);
    void onActivityResult(String activityName, int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(String activityName, int requestCode, String[] permissions, int[] grantResults);
    void onActivityConfigurationChanged(String activityName,Configuration newConfig);
    void onCreateOptionsMenu(String activityName,Menu menu);
}
