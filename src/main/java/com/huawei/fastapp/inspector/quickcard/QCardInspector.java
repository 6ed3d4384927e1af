/*
 * Singleton that drives quick-card debugging from DevTools. Building it registers DebugManager
 * handlers for a run, a close and a reload event, plus a broadcast action. A run event parses the
 * card info into QuickCardV2Info's static slot and broadcasts the action, whose receiver launches
 * QuickCardDebugActivity; direct callers launch it themselves. State is shared through a static
 * package-to-activity map, the current run package, host instances keyed by tag, and one debug
 * server proxy. Failures become numeric error codes logged toward the IDE.
 */
package com.huawei.fastapp.inspector.quickcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.huawei.fastapp.CardHostInfo;
import com.huawei.quickapp.pubsub.Consumer;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.QuickCardDebugServerProxy;
import com.huawei.fastapp.inspector.debug.DebugManager;
import com.huawei.fastapp.inspector.log.InspectorLogger;
import com.huawei.fastapp.inspector.quickcard.ui.QuickCardDebugActivity;
import com.huawei.fastapp.inspector.quickcard.ui.QuickCardModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QuickCard Inspectors Interface
 */
@Keep
public class QCardInspector {
    private static final String TAG = "QCardInspector";
    /**
     * Method names that DebugManager routes to the handlers added in registerDebugEvent.
     */
    private static final String EVENT_CLOSE_CARD = "WxDebug.closeRpkDebug";
    private static final String EVENT_RELOAD = "WxDebug.reload";
    private static final String EVENT_RUN_FL_LAYOUT = "WxDebug.runFlLayoutCard";
    /**
     * Local broadcast action linking a run event to the activity launch set up in
     * registerDebugAction.
     */
    private static final String ACTION_RUN_FL_LAYOUT_CARD = "action.run.fl_layout_card";
    /**
     * Keyed by card package name and static, so it outlives the singleton; putCardActivity adds,
     * closeDebug removes one entry, and destroy clears all without finishing them.
     */
    private static final HashMap<String, Activity> RUN_DEBUG_ACTIVITY_MAP = new HashMap<>();
    @SuppressLint("StaticFieldLeak")
    private static volatile QCardInspector instance = null;
    private Context mContext = null;
    /**
     * Keyed by host tag in insertion order; re-registering a tag replaces the value but keeps its
     * first position.
     */
    private LinkedHashMap<Object, CardHostInfo> mRegisters = new LinkedHashMap<>();
    private QuickCardDebugServerProxy quickCardDebugServerProxy;

    /**
     * getRunActivity looks this up in the activity map and gets null while it is unset or has no
     * activity put for it.
     */
    private String runPackageName;

    private QCardInspector(Context context) {
        init(context);
    }

    /**
     * Handles EVENT_CLOSE_CARD, whose payload is a JSON object with a packageName naming the
     * activity to finish and forget. An empty payload or an empty map returns before the server is
     * touched. A parsed payload stops the proxy even when no activity matched, while malformed
     * JSON is only logged.
     */
    private void closeDebug(Context context, String msg) {
        // info为空，或者当前没有调试卡片
        if (TextUtils.isEmpty(msg)) {
            InspectorLogger.error(TAG, "closeDebug info is empty");
            return;
        } else if (RUN_DEBUG_ACTIVITY_MAP.isEmpty()) {
            InspectorLogger.error(TAG, "close debug error, cardActivity is null");
            return;
        }

        InspectorLogger.debug(TAG, "closeDebug, info:" + msg);
        try {
            JSONObject module = new JSONObject(msg);
            String packageName = module.optString("packageName");
            Activity cardActivity = RUN_DEBUG_ACTIVITY_MAP.get(packageName);
            if (cardActivity != null) {
                cardActivity.finish();
                RUN_DEBUG_ACTIVITY_MAP.remove(packageName);
            } else {
                InspectorLogger.error(TAG, "close debug error, packageName is empty");
            }
            stopDebugServer(false);
        } catch (JSONException jsonException) {
            InspectorLogger.error(TAG, "close debug error, module error");
        }

    }

    /**
     * 销毁无用的信息
     *
     * @param context context info
     */
    public static void destroy(Context context) {
        // The singleton and its mContext stay alive, so a later getInstance returns the same
        // object without running init again.
        DebugManager.getInstance(context).stop();
        RUN_DEBUG_ACTIVITY_MAP.clear();
    }

    /**
     * 获得QuickCard调试工具
     *
     * @return QuickCardInspector
     */
    public static QCardInspector getInstance(Context context) {
        // Double-checked locking: only the first caller's context is used, and later context
        // arguments are ignored.
        if (instance == null) {
            synchronized (QCardInspector.class) {
                if (instance == null) {
                    instance = new QCardInspector(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化方法，和DebugManager交互的接口方法
     *
     * @param context 全局context
     */
    private void init(Context context) {
        // The application context is stored because the handlers and launches below use it long
        // after this call returns.
        mContext = context.getApplicationContext();
        boolean isInitialize = false;
        try {
            registerDebugEvent(context);
            registerDebugAction(context);
            // Handlers are registered first, so they stay in place even if model initialization
            // fails; any exception leaves isInitialize false and posts error code 1.
            isInitialize = QuickCardModel.getInstance().initialize(mContext);
            InspectorLogger.info(TAG, "init: " + isInitialize);
        } catch (Exception e) {
            InspectorLogger.error(TAG, "init exception，msg:" + e.getMessage());
        }
        if (!isInitialize) {
            postErrorCode(1);
        }
    }

    /**
     * Codes used here: 1 failed init, 2 empty card info, 3 unparsable card info, 7 null context.
     */
    public static void postErrorCode(int code) {
        print2Ide("error code:" + code);
    }

    public static void reload() {
    }

    /**
     * Example: postErrorCode(2) logs "[QCardInspector]\terror code:2" at error level under the
     * "jsLog" tag.
     */
    public static void print2Ide(String log) {
        InspectorLogger.error("jsLog", "[" + TAG + "]\t" + log, null);
    }

    private void registerDebugAction(Context context) {
        DebugManager debugManager = DebugManager.getInstance(context);
        // Receiver half of the run event: each broadcast starts QuickCardDebugActivity with
        // formType 1, after startDebugWithInfo has stored the parsed card.
        debugManager.registerActionReceiver(ACTION_RUN_FL_LAYOUT_CARD, new Consumer<Intent>() {
            @Override
            public void accept(Intent intent) {
                if(mContext == null) {
                    return;
                }
                Intent startIntent = new Intent(mContext, QuickCardDebugActivity.class);
                startIntent.putExtra("formType", 1);
                startIntent.addFlags(268468224);
                mContext.startActivity(startIntent);
            }
        });
    }

    private void registerDebugEvent(Context context) {
        DebugManager debugManager = DebugManager.getInstance(context);
        debugManager.addMethodHandler(EVENT_RUN_FL_LAYOUT, new Consumer<String>() {
            @Override
            public void accept(String info) {
                // fromEvent true routes the launch through the broadcast rather than starting the
                // activity here.
                startDebugWithInfo(mContext, info, true);
            }
        });
        debugManager.addMethodHandler(EVENT_CLOSE_CARD, new Consumer<String>() {
            @Override
            public void accept(String info) {
                closeDebug(mContext, info);
            }
        });
        debugManager.addMethodHandler(EVENT_RELOAD, new Consumer<String>() {
            @Override
            public void accept(String info) {
                reload();
            }
        });
    }

    /**
     * startDebug with card info ,not event
     *
     * @param context context
     * @param info    info
     */
    public static void startDebugWithInfo(Context context, String info) {
        // Callers outside the event path launch the activity immediately instead of broadcasting.
        startDebugWithInfo(context, info, false);
    }

    /**
     * 通过卡片信息启动卡片新建页面
     *
     * @param info 通取的卡片信息
     */
    protected static void startDebugWithInfo(Context context, String info,
          boolean fromEvent) {
        // A null context is rejected first with code 7, and empty info with code 2.
        if(context == null) {
            postErrorCode(7);
            return;
        }

        InspectorLogger.info(TAG, "startDebugWithInfo");
        if (TextUtils.isEmpty(info)) {
            InspectorLogger.debug(TAG, "startDebugWithInfo info is empty");
            postErrorCode(2);
            return;
        }

        try {
            // On a parse failure the exception fires before reset, so the previously stored card
            // stays in place and code 3 is posted.
            QuickCardV2Info cardV2Info = QuickCardModel
                  .parseCardInfoWithTime(info);
            QuickCardV2Info.reset();
            QuickCardV2Info.setInfo(cardV2Info);
        } catch (com.alibaba.fastjson.JSONException exception) {
            InspectorLogger.error(TAG, "parse QuickCardV2Info error,"
                  + exception.getMessage());
            postErrorCode(3);
            return;
        }
        // Event-triggered runs broadcast the action that registerDebugAction listens for; both
        // branches pass formType 1.
        if (fromEvent) {
            Intent intent = new Intent(ACTION_RUN_FL_LAYOUT_CARD);
            intent.putExtra("formType", 1);
            LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
        } else {
            Intent startIntent = new Intent(context, QuickCardDebugActivity.class);
            startIntent.putExtra("formType", 1);
            startIntent.addFlags(268468224);
            context.startActivity(startIntent);
        }
    }

    /**
     * 通过url启动新建页面
     *
     * @param url 接口请求地址
     */
    public static void startDebugWithUrl(Context context, String url) {
        // formType 2 with the url extra sets this launch apart from the card-info launches using
        // formType 1; the url is passed on as given.
        if(context == null) {
            postErrorCode(7);
            return;
        }
        InspectorLogger.info(TAG, "startDebugWithUrl");
        Intent intent = new Intent(context, QuickCardDebugActivity.class);
        intent.putExtra("formType", 2);
        intent.putExtra("url", url);
        intent.addFlags(268468224);
        context.startActivity(intent);
    }

    public void cleanAllInstance() {
        if (mRegisters == null) {
            return;
        }
        mRegisters.clear();
    }

    /**
     * Returns null, not an empty list, when nothing is registered; otherwise a new list in
     * registration order that the caller may change without touching the map.
     */
    public List<CardHostInfo> getAllInstance() {
        List<CardHostInfo> cards = null;
        if (!mRegisters.isEmpty()) {
            Collection<CardHostInfo> cardCollection = mRegisters.values();
            cards = new ArrayList<>(cardCollection);
        }
        return cards;
    }

    @Nullable
    public Activity getRunActivity() {
        return RUN_DEBUG_ACTIVITY_MAP.get(runPackageName);
    }

    public String getRunPackageName() {
        return runPackageName;
    }

    /**
     * 初始化调试proxy
     */
    public void initDebugServer() {
        // 开始之前先结束掉之前的
        stopDebugServer(false);
        // Any earlier proxy is stopped first with backToOldPage false, so starting again replaces
        // it rather than running two.
        quickCardDebugServerProxy = new QuickCardDebugServerProxy(mContext);
        quickCardDebugServerProxy.start();
    }

    public void putCardActivity(String packageName, Activity cardActivity) {
        RUN_DEBUG_ACTIVITY_MAP.put(packageName, cardActivity);
    }

    public void registerInstance(CardHostInfo quickCardInstance) {
        // Hosts without a view are only logged; accepted hosts with equal tags overwrite each
        // other, keeping the later one.
        if (quickCardInstance == null || quickCardInstance.getView() == null) {
            String message = "QuickCardInstance or QuickCardInstance.getRoot is null";
            InspectorLogger.error(TAG, message);
            return;
        }
        mRegisters.put(quickCardInstance.getTag(), quickCardInstance);
    }

    public void setRunPackageName(String runPackageName) {
        this.runPackageName = runPackageName;
    }

    /**
     * Does nothing before initDebugServer has created a proxy.
     */
    public void stopDebugServer(boolean backToOldPage) {
        if (quickCardDebugServerProxy != null) {
            quickCardDebugServerProxy.stop(backToOldPage);
        }
    }
}
