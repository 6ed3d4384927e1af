/*
 * Starts loading a named subpackage through the bridge's game.updater module and reports progress
 * and completion to native code. loadSubpackage records the name in a shared static list and
 * parses it as JSON for the request. If the bridge returns a factory whose built instance is a
 * LoadSubpackageTask, it attaches a ProgressCallback to that task. LoadCallback reports the
 * resource on a success event and an error message otherwise.
 */
package app.game;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cocos.game.JNI;
import com.cocos.loopj.android.http.u0;
import com.huawei.hbs2.module.updater.LoadSubpackageTask;
import hbs.weex.module.ArgsModuleFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubpackageApi {

    /**
     * This class only adds names here. getLoadingNames returns the live list itself, so callers
     * share it and see later additions.
     */
    private static final List<String> loadingNames = new ArrayList<>();

    public void loadSubpackage(String name) {
        // When u0.b(name) is true, the load is refused with "invalid name" and the name is not
        // recorded.
        if (u0.b(name)) {
            JNI.onLoadSubpackageComplete(null, null, "invalid name");
        } else {
            // The name is recorded before the request, so it stays in the list even if parsing or
            // the bridge call fails.
            loadingNames.add(name);
            try {
                // The name must itself be JSON object text; a parse failure lands in the catch and
                // reports "invoke load failed."
                JSONObject jsonObject = JSON.parseObject(name);
                ArgsModuleFactory obj = (ArgsModuleFactory)GameBridge.getInstance().invokeMethod("game.updater", "loadSubpackage", jsonObject, new LoadCallback(name));

                if (obj != null) {
                    // A built instance of another type throws ClassCastException, which is
                    // reported as a failed invoke.
                    LoadSubpackageTask loadSubpackageTask = (LoadSubpackageTask)obj.buildInstance();

                    if (loadSubpackageTask != null) {
                        loadSubpackageTask.setOnprogress(new ProgressCallback(name));
                    }
                }
            } catch (Exception e) {
                JNI.onLoadSubpackageComplete(name, null, "invoke load failed.");
            }
        }
    }

    public static List<String> getLoadingNames() {
        return loadingNames;
    }

    private static class ProgressCallback extends GameCallback {
        String subpackageName;

        ProgressCallback(String subpackageName) {
            this.subpackageName = subpackageName;
        }

        @Override
        public void onEvent(String event, Object[] args) {
            // Events whose first argument is not a Map are ignored. Each value is unboxed to int,
            // so a missing key throws here.
            if (args[0] instanceof Map) {
                Map<String, Integer> obj = (Map)args[0];
                int progress = obj.get("progress");
                int loadSize = obj.get("loadSize");
                int totalSize = obj.get("totalSize");

                JNI.onLoadSubpackageProgressUpdate(subpackageName, progress, loadSize, totalSize);
            }
        }
    }

    private static class LoadCallback extends GameCallback {
        String subpackageName;

        LoadCallback(String subpackageName) {
            this.subpackageName = subpackageName;
        }

        @Override
        public void onEvent(String event, Object[] args) {
            if (!u0.b(event) && event.equals("success")) {
                // On success the resource comes from the map's "resource" entry; a payload that is
                // not a Map sends a null resource and no error.
                String resource = args[0] instanceof Map ?  (String) ((Map)args[0]).get("resource"):null;
                JNI.onLoadSubpackageComplete(subpackageName, resource, null);
            } else {
                // Any other event name, including null or one that u0.b accepts, is reported as a
                // failure with a message built from args.
                JNI.onLoadSubpackageComplete(subpackageName, null, GameCallback.buildErrorMessage(args));
            }
        }
    }
}
