/*
 * Gives each plugin package one of six fixed process names and maps a process name to its own
 * activity and service classes. A single eagerly created instance keeps the package-to-process
 * map. PluginRpk calls assignProcess when it starts and releaseProcess when it stops, so a freed
 * name can go to the next plugin.
 */
package com.huawei.fastapp.app.plugin;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PluginProcessManager {
    private static final String TAG = "PluginProcessManager";
    // 每个Plugin单独占用一个进程
    public static final String PLUGIN_PROCESS_0 = "com.huawei.fastapp.app.plugin0";
    public static final String PLUGIN_PROCESS_1 = "com.huawei.fastapp.app.plugin1";
    public static final String PLUGIN_PROCESS_2 = "com.huawei.fastapp.app.plugin2";
    public static final String PLUGIN_PROCESS_3 = "com.huawei.fastapp.app.plugin3";
    public static final String PLUGIN_PROCESS_4 = "com.huawei.fastapp.app.plugin4";
    public static final String PLUGIN_PROCESS_5 = "com.huawei.fastapp.app.plugin5";
    /**
     * Fixed order for assignment; index 0 is also the fallback when every name is taken.
     */
    private static final List<String> PLUGIN_PROCESSES = Arrays.asList(
            PLUGIN_PROCESS_0, PLUGIN_PROCESS_1, PLUGIN_PROCESS_2, PLUGIN_PROCESS_3, PLUGIN_PROCESS_4, PLUGIN_PROCESS_5);

    /**
     * Package name to assigned process. A process name is stored for at most one package, because
     * assignProcess only stores names that no package holds yet.
     */
    private HashMap<String, String> processMap;
    private static PluginProcessManager INSTANCE = new PluginProcessManager();

    private PluginProcessManager(){
        processMap = new HashMap<String, String>();
    }

    public static PluginProcessManager getInstance(){
        return INSTANCE;
    }

    /**
     * 获取对应进程下的Activity类
     *
     */
    public Class<?> getActivityClass(String process) {
        // A null process throws NullPointerException from the string switch; an unknown name
        // returns null.
        switch (process) {
            case PLUGIN_PROCESS_0:
                return DynamicPermissionActivity0.class;
            case PLUGIN_PROCESS_1:
                return DynamicPermissionActivity1.class;
            case PLUGIN_PROCESS_2:
                return DynamicPermissionActivity2.class;
            case PLUGIN_PROCESS_3:
                return DynamicPermissionActivity3.class;
            case PLUGIN_PROCESS_4:
                return DynamicPermissionActivity4.class;
            case PLUGIN_PROCESS_5:
                return DynamicPermissionActivity5.class;
            default:
                return null;
        }
    }

    /**
     * 为插件分配一个进程，按顺序取第一个未被占用的进程
     *
     */
    public String assignProcess(String packageName) {
        // Asking again for the same package returns its existing name and takes no other. Example:
        // with a on plugin0 and b on plugin1, c gets plugin2; after releaseProcess(a), d gets
        // plugin0.
        if (processMap.containsKey(packageName)) {
            // 已经为其指定了一个进程
            return processMap.get(packageName);
        }
        // When all six names are taken, plugin0 is returned but not stored, so a seventh plugin
        // shares it and releaseProcess for that plugin removes nothing.
        for (String process : PLUGIN_PROCESSES) {
            if (!processMap.containsValue(process)) {
                // 找到一个可以用的进程，更改内部表关系
                processMap.put(packageName, process);
                return process;
            }
        }
        // 所有进程都已分配时返回默认进程
        return PLUGIN_PROCESSES.get(0);
    }

    /**
     * Same mapping as getActivityClass, but to the service entry classes; null and unknown names
     * behave the same way.
     */
    public Class<?> getServiceClass(String process) {
        switch (process) {
            case PLUGIN_PROCESS_0:
                return RpkLoaderServiceEntry0.class;
            case PLUGIN_PROCESS_1:
                return RpkLoaderServiceEntry1.class;
            case PLUGIN_PROCESS_2:
                return RpkLoaderServiceEntry2.class;
            case PLUGIN_PROCESS_3:
                return RpkLoaderServiceEntry3.class;
            case PLUGIN_PROCESS_4:
                return RpkLoaderServiceEntry4.class;
            case PLUGIN_PROCESS_5:
                return RpkLoaderServiceEntry5.class;
            default: {
                return null;
            }
        }
    }

    /**
     * Exact, case-sensitive match against the six names.
     */
    public boolean isPluginProcess(String processName) {
        if (TextUtils.isEmpty(processName)) {
            FastLogUtils.w(TAG, "processName is empty");
            return false;
        }
        for (String pproces : PLUGIN_PROCESSES) {
            if (processName.equals(pproces)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removing a package that holds no process does nothing.
     */
    public void releaseProcess(String packageName) {
        processMap.remove(packageName);
    }
}
