/*
 * Loads a set of plugin RPKs, each through its own PluginRpk, and tracks which ones finished
 * loading. The constructor builds one PluginRpk per PluginInfo and wires its launch listener and
 * its location and Wi-Fi request listener; startPlugins launches them all and arms a 15-second
 * timeout for each. Each outcome lands in the success or fail list, and once every PluginInfo has
 * one, the PluginCallback receives both lists. sendMessageToPlugins then sends only to successful
 * plugins and passes replies back through the same callback. A static list of weak references lets
 * the next instance stop plugins that an earlier one loaded.
 */
package com.huawei.fastapp.app.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.PluginMessage;
import com.huawei.fastapp.ReplyPlatformMessage;
import com.huawei.fastapp.ThreadHelper;
import com.huawei.fastapp.api.module.geolocation.location.LocationConcurrencyManager;
import com.huawei.fastapp.api.module.wifi.WifiConcurrentMgr;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.bean.SceneDetail;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PluginManager {
    private static final String TAG = "PluginManager";

    // api请求类型
    public static final String START_SERVICE = "start_service";
    public static final String PAUSE_SERVICE = "pause_service";
    public static final String RESUME_SERVICE = "resume_service";
    public static final String STOP_SERVICE = "stop_service";
    public static final String QUERY_SERVICE = "query_service";
    public static final String OPEN_RECOMMEND = "open_recommend";
    public static final String CLOSE_RECOMMEND = "close_recommend";

    // 其他常量
    public static final int INVALID_VALUE = -1;
    public static final String SUCCESS_CODE = "0";
    public static final String FAILURE_CODE = "-1";
    public static final String NOT_SUPPORTED_CODE = "-2";
    /**
     * PluginRpk puts this code in the reply it makes up itself when it has no running service.
     */
    public static final String SERVICE_DISCONNECTED_CODE = "-80000";

    // api发送消息的间隔时间
    private static final int SEND_INTERVAL_MS = 20;

    /**
     * Shared by all instances and holds every plugin that reported a successful launch. The next
     * constructor stops each one still reachable and empties the list, so only the newest
     * manager's plugins stay running. Weak references keep this list from holding plugins alive on
     * its own.
     */
    private static List<WeakReference<PluginRpk>> LOADED_PLUGINS = new ArrayList<WeakReference<PluginRpk>>();

    /**
     * Set by startPlugins and cleared by stopPlugins, so the same plugins are not launched twice.
     */
    private boolean started;

    /**
     * Only stored and returned; nothing in this class reads it to make a decision.
     */
    private boolean pluginsEnabled;

    /**
     * Null until setPluginCallback2 and again after clearResources; while it is null, load results
     * and plugin replies are not passed on.
     */
    private PluginCallback callback;

    /**
     * Its size is the number of outcomes notifyLoaderResult waits for. It is the caller's own list
     * object, so clearResources clears the caller's list too.
     */
    private List<PluginInfo> pluginInfos = new ArrayList<>();

    /**
     * Plugins whose launch succeeded, at most one per package name; only these receive messages.
     */
    private List<PluginRpk> successPlugins = new ArrayList<>();

    /**
     * Plugins whose launch failed or timed out, at most one per package name.
     */
    private List<PluginRpk> failPlugins = new ArrayList<>();

    private Context context;

    /**
     * Cached by notifyLoaderResult; it stays false until an outcome arrives while a callback is
     * set.
     */
    private boolean hasSuccessPlugins = false;

    /**
     * One PluginRpk per PluginInfo, built here and emptied by stopPlugins.
     */
    private ArrayList<PluginRpk> pluginRpks = new ArrayList<PluginRpk>();

    /**
     * Stops plugins left by an earlier instance before building new ones. With a null context no
     * PluginRpk is built and pluginInfos stays an empty list; a null or empty list also leaves
     * nothing to start.
     */
    public PluginManager(Context context, List<PluginInfo> pluginInfoList) {
        clearLoadedPlugins();
        this.context = context;

        if (context == null) {
            FastLogUtils.e("PluginManager", "context is null");
            return;
        }

        pluginInfos = pluginInfoList;

        if (FastUtils.isListEmpty(pluginInfos)) {
            FastLogUtils.wF(TAG, "pluginInfoList is empty " + this);
            return;
        }

        // Each PluginRpk takes its package, load path, weight as priority and page area as support
        // category from its PluginInfo. The anonymous listeners capture this pluginRpk, so every
        // callback knows which plugin it belongs to.
        for (final PluginInfo pluginInfo : pluginInfos) {
        	FastLogUtils.iF("PluginManager", "loaderInfo:" + pluginInfo.getPackageName());
            final PluginRpk pluginRpk = new PluginRpk(pluginInfo.getPackageName());
            pluginRpk.setLoadPath(pluginInfo.getExtraInfo());
            pluginRpk.setPriority(pluginInfo.getWeight());
            pluginRpk.setSupportCategory(pluginInfo.getSupportPageArea());
            pluginRpk.setLoadListener(new LaunchServiceTask.LaunchCallback() {
                @Override
                public void onLaunchSuccess() {
                	FastLogUtils.iF(TAG, "onLaunchSuccess--->" + pluginInfo.getPackageName() + PluginManager.this);
                    // Cancelling the timeout first stops a plugin that has already loaded from
                    // being moved to the fail list 15 seconds later.
                    ThreadHelper.removeTask(pluginRpk.getTimeoutTask());
                    // A repeated report from the same package is ignored, so the total checked in
                    // notifyLoaderResult is not inflated.
                    addSuccessPlugin(pluginRpk);
                    notifyLoaderResult();
                }

                @Override
                public void onLaunchFailed(int code) {
                	FastLogUtils.iF(TAG, "onLaunchError()  code = " + code + "   " + pluginInfo.getPackageName());
                    ThreadHelper.removeTask(pluginRpk.getTimeoutTask());
                    addFailedPlugin(pluginRpk);
                    notifyLoaderResult();
                }
            });
            pluginRpk.setMessageListener(new LaunchServiceTask.RequestListener() {
                @Override
                public void onLocationRequest(JSONObject message) {
                    // A checkLocation action is answered at once with the concurrency manager's
                    // check result, sent back through this plugin's service; any other action is
                    // handed to the manager and gets no reply.
                    if("checkLocation".equals(message.getString("action"))){
                        //checkLocation
                        JSONObject checkResult = LocationConcurrencyManager.getInstance().checkLocation(message);
                        pluginRpk.replyLocation(checkResult);
                    }else{
                        LocationConcurrencyManager.getInstance().onLocation(message);
                    }
                }

                @Override
                public void onWifiRequest(JSONObject message) {
                    // Same split as for location: checkWifiScan gets an immediate reply, and any
                    // other action goes to handleLocation with no reply.
                    if("checkWifiScan".equals(message.getString("action"))){
                        JSONObject checkResult = WifiConcurrentMgr.getInstance().checkWifiScan(message);
                        pluginRpk.replyWifiScan(checkResult);
                    }else{
                        WifiConcurrentMgr.getInstance().handleLocation(message);
                    }
                }
            });
            pluginRpks.add(pluginRpk);
        }
    }

    /**
     * 添加加载失败的插件
     *
     */
    private void addFailedPlugin(PluginRpk pluginRpk) {
        if (pluginRpk == null) {
            return;
        }
        int size = 0;
        // Linear scan by package name. A plugin whose package name is null never counts as a
        // duplicate, so it is always added.
        if (!FastUtils.isListEmpty(failPlugins)) {
            size = failPlugins.size();
            for (int i = 0; i < size; i++) {
                PluginRpk tempRpk = failPlugins.get(i);
                if (pluginRpk.getPackageName() != null && pluginRpk.getPackageName().equals(tempRpk.getPackageName())) {
                    return;
                }
            }
        }
        failPlugins.add(pluginRpk);

    }

    /**
     * 添加加载成功的插件
     *
     */
    private void addSuccessPlugin(PluginRpk pluginRpk) {
        if (pluginRpk == null) {
            return;
        }
        int size = 0;
        // Both branches add to successPlugins and LOADED_PLUGINS together; the else branch first
        // returns when the package is already present, so neither list gets a duplicate.
        if (FastUtils.isListEmpty(successPlugins)) {
            successPlugins.add(pluginRpk);
            LOADED_PLUGINS.add(new WeakReference<>(pluginRpk));
        } else {
            size = successPlugins.size();
            for (int i = 0; i < size; i++) {
                PluginRpk tempRpk = successPlugins.get(i);
                if (pluginRpk.getPackageName() != null && pluginRpk.getPackageName().equals(tempRpk.getPackageName())) {
                    return;
                }
            }
            successPlugins.add(pluginRpk);
            LOADED_PLUGINS.add(new WeakReference<>(pluginRpk));
        }

    }

    /**
     * loading结果通知
     */
    private void notifyLoaderResult() {
        // Without a callback nothing is reported, and hasSuccessPlugins is not refreshed either.
        if (callback == null) {
            FastLogUtils.w(TAG, "pluginCallback is null");
            return;
        }
        logPluginLists();
        hasSuccessPlugins = false;
        if (successPlugins.size() > 0) {
            hasSuccessPlugins = true;
        }
        // Reports only when every PluginInfo has an outcome. Example: with three PluginInfos, two
        // successes give a sum of 2 and nothing happens; when the third plugin times out the sum
        // reaches 3 and the callback gets both lists. These are the manager's own list objects,
        // which startPlugins and clearResources later empty.
        if (pluginInfos.size() == successPlugins.size() + failPlugins.size()) {

        	FastLogUtils.iF(TAG, "onPluginLoaderResult() " + this);

            callback.onPluginLoaderResult2(successPlugins, failPlugins);
        }
    }

    /**
     * 清理上次残留的RPK
     *
     */
    private static void clearLoadedPlugins() {
        // Skips references whose plugin has already been collected. Stopping a plugin also gives
        // its process name back to PluginProcessManager.
        if (!FastUtils.isListEmpty(LOADED_PLUGINS)) {
            PluginRpk pluginRpk;
            for (int mLoad = 0; mLoad < LOADED_PLUGINS.size(); mLoad++) {
                pluginRpk = FastUtils.getReferent(LOADED_PLUGINS.get(mLoad));
                if (pluginRpk != null) {
                    pluginRpk.stop();
                }
            }
            LOADED_PLUGINS.clear();
        }
    }


    /**
     * Never returns null. A null response, a "code" other than "0", or a missing or empty
     * "sceneList" all give an empty list. Entries that SceneDetail.parseScene turns into null are
     * dropped.
     */
    public static ArrayList<SceneDetail> parseSceneList(JSONObject sceneResponse) {
        if (sceneResponse == null) {
            FastLogUtils.w(TAG, "sceneResponse is null");
            return new ArrayList<>();
        }

        String code = sceneResponse.getString("code");
        if (!"0".equals(code)) {
            FastLogUtils.w(TAG, "fail,code is " + code);
            return new ArrayList<>();
        }
        // scene list
        JSONArray sceneArray = sceneResponse.getJSONArray("sceneList");

        if (sceneArray == null || sceneArray.size() == 0) {
            FastLogUtils.w(TAG, "scenes array is empty");
            return new ArrayList<>();
        }

        ArrayList<SceneDetail> scenes = new ArrayList<>();

        SceneDetail sceneInfo;
        JSONObject sceneJson;
        for (int i = 0; i < sceneArray.size(); i++) {
            sceneJson = sceneArray.getJSONObject(i);
            sceneInfo = SceneDetail.parseScene(sceneJson);
            if (sceneInfo != null) {
                scenes.add(sceneInfo);
            }
        }
        return scenes;
    }

    /**
     * Returns the value cached by the last notifyLoaderResult, not a live check of the success
     * list.
     */
    public boolean hasSuccessPlugins() {
        return hasSuccessPlugins;
    }

    public boolean isPluginsEnabled() {
        return pluginsEnabled;
    }

    public void setPluginsEnabled(boolean pluginsEnabled) {
        this.pluginsEnabled = pluginsEnabled;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * onReplyMessage gets every reply, including the disconnected reply PluginRpk makes up when
     * its service is gone. Its requestId is the value passed to sendMessageToPlugins.
     */
    public static interface PluginCallback {
        void onPluginLoaderResult2(List<PluginRpk> successLoadedList, List<PluginRpk> failLoadedList);

        /**
         * 插件返回消息回调
         */
        void onReplyMessage(PluginRpk pluginRpk, String packageName, String msgId, JSONObject content, int requestId);
    }


    /**
     * Sends to every successful plugin with no package filter; replies carry requestId -1.
     */
    public List<String> sendMessage2(String msgId, JSONObject msgParam) {
        return sendMessageToPlugins(msgId, msgParam, INVALID_VALUE, null);
    }

    /**
     * Returns the package names the message was handed to, or an immutable empty list when no
     * plugin has loaded. It runs on the caller's thread and sleeps 20 ms after each send, so five
     * recipients block the caller for about 100 ms.
     */
    public List<String> sendMessageToPlugins(final String msgId, JSONObject msgParam, final int requestId, List<String> pluginsPackage) {
        FastLogUtils.iF(TAG, "sendMessage(),msgId:" + msgId);

        List<String> sentplugins = new ArrayList<>();
        if (successPlugins == null || successPlugins.isEmpty()) {
            FastLogUtils.e(TAG, "sendMessage success PluginList isEmpty" + this);
            return Collections.emptyList();
        }

        String targetSupportCategory = "";

        // Only OPEN_RECOMMEND and QUERY_SERVICE set a target category. Every other message keeps
        // the empty target, which turns the category filter off.
        if (OPEN_RECOMMEND.equals(msgId)) {
            targetSupportCategory = "L100A";
        } else if (QUERY_SERVICE.equals(msgId)) {
            targetSupportCategory = "L100B";
        } else {
            // 其他情况暂时不处理
            FastLogUtils.d(TAG, "Other cases.");
        }

        for (PluginRpk pluginRpk : successPlugins) {
            final String rpkSupportCategory = pluginRpk.getSupportCategory();
            FastLogUtils.d(TAG, "sendMessage :  pluginRpk:" + pluginRpk.getPackageName()
                    + "  param:" + msgParam
                    + "  targetArea:" + targetSupportCategory
                    + "  rpkSupportCategory:" + rpkSupportCategory
                    + "  filter:" + pluginsPackage);

            // A plugin is skipped only when a target is set and the plugin's own category is
            // non-empty, not "all" and does not contain the target as a substring. Example: for
            // QUERY_SERVICE the target is "L100B"; a plugin with "L100A,L100B" gets the message,
            // one with "L100A" is skipped, and one with an empty category gets it.
            if (!TextUtils.isEmpty(targetSupportCategory) && !TextUtils.isEmpty(rpkSupportCategory) && !"all".equals(rpkSupportCategory) && !rpkSupportCategory.contains(targetSupportCategory)) {
                FastLogUtils.w(TAG, pluginRpk.getPackageName() + " does not support " + targetSupportCategory);
                continue;
            }

            // 服务检索时按包名过滤插件
            if (QUERY_SERVICE.equals(msgId) && pluginsPackage != null && !pluginsPackage.contains(pluginRpk.getPackageName())) {
                // pluginsPackage中没有这个
                FastLogUtils.w(TAG, pluginRpk.getPackageName() + " is out of page ");
                // Reached only for QUERY_SERVICE with a non-null filter list; a null list lets
                // every plugin that passed the category check through.
                continue;
            }

            // 构建消息
            JSONObject messageParam = new JSONObject();
            // The plugin receives msgId and the caller's param wrapped together in one object.
            messageParam.put("msgId", msgId);
            messageParam.put("param", msgParam);

            boolean isOpenRecommend = OPEN_RECOMMEND.equals(msgId);
            // 发送消息
            pluginRpk.sendPlatformMessage3(new PluginMessage(messageParam, isOpenRecommend), new LaunchServiceTask.ReplyCallback() {
                @Override
                public void onReply(ReplyPlatformMessage message) {
                    // 当前的实现 无论插件返回的消息内容如何都会回调
                    if (message == null) {
                        FastLogUtils.e(TAG, "message is null");
                        return;
                    }
                    FastLogUtils.d(TAG,
                            new StringBuilder()
                                    .append("onReplyMessage--->")
                                    .append("pluginRpk.getPackageName():").append(pluginRpk.getPackageName()).append(",")
                                    .append("requestId:").append(requestId).append(",")
                                    .append("msgId:").append(msgId).append(",")
                                    .append("getReplayContent:").append(message.getReplayContent() == null ? "" : message.getReplayContent().toJSONString())
                                    .toString());
                    // The callback is read when the reply arrives, not when the message is sent,
                    // so a reply that comes after clearResources is dropped.
                    if (callback != null) {
                        callback.onReplyMessage(pluginRpk, pluginRpk.getPackageName(), msgId, message.getReplayContent(), requestId);
                    }
                }
            });
            // A package is listed once it has been handed to its PluginRpk, whether or not a reply
            // ever comes.
            sentplugins.add(pluginRpk.getPackageName());

            // 两次消息间隔20ms
            try {
                Thread.sleep(SEND_INTERVAL_MS);
            } catch (Exception e) {
                // An interrupted sleep is only logged, and sending goes on to the next plugin.
                FastLogUtils.d(TAG, "e");
            }
        }

        return sentplugins;
    }

    /**
     * Outcomes that arrive before this is set are not replayed, so set the callback before
     * startPlugins.
     */
    public void setPluginCallback2(PluginCallback pluginCallback) {
        FastLogUtils.d(TAG, "setPluginCallback()");
        this.callback = pluginCallback;
    }

    /**
     * Runs once until stopPlugins resets started. Both result lists are recreated if
     * clearResources nulled them and emptied otherwise, so outcomes from an earlier run do not
     * count toward this one.
     */
    public void startPlugins() {
        if (started) {
            return;
        }
        started = true;
        if (failPlugins == null) {
            failPlugins = new ArrayList<>();
        }
        if (successPlugins == null) {
            successPlugins = new ArrayList<>();
        }
        failPlugins.clear();
        successPlugins.clear();
        FastAppDBManager appInfoLoader = new FastAppDBManager(context);
        for (final PluginRpk pluginRpk : pluginRpks) {
            // A plugin that is not in the installed-app database launches with an empty app id.
            AppUsageInfo appUsageInfo = appInfoLoader.getInstalledAppInfo(pluginRpk.getPackageName());
            pluginRpk.setAppId(appUsageInfo == null ? "" : appUsageInfo.getAppId());
            // start2 copies the listeners set in the constructor into the new service.
            pluginRpk.start2(context);
            // 15秒内未拉起则视为加载失败
            Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    FastLogUtils.eF("PluginManager", "onLaunchError-->time out in 15 seconds " + pluginRpk.getPackageName());
                    // Detaches the listener and clears the plugin's own handle to this task before
                    // stopping it, then counts the plugin as failed, the same as a launch error.
                    pluginRpk.setLoadListener(null);
                    pluginRpk.setTimeoutTask(null);
                    pluginRpk.stop();
                    addFailedPlugin(pluginRpk);
                    notifyLoaderResult();
                }
            };
            pluginRpk.setTimeoutTask(timeoutTask);
            // 15000 ms. Either launch callback or stopPlugins removes the task before it runs.
            ThreadHelper.postDelayedTask(timeoutTask, 15000L);
        }
    }

    /**
     * Cancels pending timeouts and stops each plugin, then drops them all and calls
     * clearResources. Because pluginRpks ends empty, a later startPlugins on this instance has
     * nothing to launch.
     */
    public void stopPlugins() {
        started = false;
        FastLogUtils.iF(TAG, "stopPlugin()" + this);

        // This early return also skips clearResources, so the lists and the callback stay as they
        // were.
        if (pluginRpks.isEmpty()) {
            FastLogUtils.e(TAG, "pluginRpkList.isEmpty()");
            return;
        }

        for (PluginRpk pluginRpk : pluginRpks) {
            ThreadHelper.removeTask(pluginRpk.getTimeoutTask());
            pluginRpk.setLoadListener(null);
            pluginRpk.setTimeoutTask(null);
            pluginRpk.stop();
        }

        pluginRpks.clear();
        clearResources();
    }

    /**
     * Lists are set to null only when they are non-empty; empty ones are kept. Afterwards callback
     * is null, so plugin replies are no longer passed on.
     */
    public void clearResources() {

    	FastLogUtils.iF(TAG, "clearResources...");

        if (!FastUtils.isListEmpty(pluginInfos)) {
            pluginInfos.clear();
            pluginInfos = null;
        }

        if (!FastUtils.isListEmpty(successPlugins)) {
            successPlugins.clear();
            successPlugins = null;
        }

        if (!FastUtils.isListEmpty(failPlugins)) {
            failPlugins.clear();
            failPlugins = null;
        }

        callback = null;
    }

    /**
     * 打印loading的的状态
     */
    private void logPluginLists() {
    	FastLogUtils.iF(TAG, "callbackPluginLoaderResult " +
                "  pluginInfoList.size:" + pluginInfos.size() +
                "   successPluginList.size:" + successPlugins.size() +
                "   failPluginList.size:" + failPlugins.size() +
                "   this" + this
        );
        if (!FastUtils.isListEmpty(pluginInfos)) {
            for (int loader = 0; loader < pluginInfos.size(); loader++) {
                FastLogUtils.iF(TAG, "pluginInfoList --->" + pluginInfos.get(loader).getPackageName());
            }
        }

        if (!FastUtils.isListEmpty(successPlugins)) {
            for (int success = 0; success < successPlugins.size(); success++) {
            	FastLogUtils.iF(TAG, "successPluginList --->" + successPlugins.get(success).getPackageName());
            }
        }

        if (!FastUtils.isListEmpty(failPlugins)) {
            for (int fail = 0; fail < failPlugins.size(); fail++) {
            	FastLogUtils.iF(TAG, "failPluginList --->" + failPlugins.get(fail).getPackageName());
            }
        }

    }
}
