/*
 * Turns debug actions received through DebugManager into app work: launching an rpk, closing one,
 * or opening a quick card. One lazily created instance connects DebugManager's global method
 * handler to a ChromeDevMessageHandle built on the manager's WebSocket client. When the connection
 * state becomes 1, it loads inspector modules into that handler. For a webapp that is already
 * running, runRpk stores its launch intent in pendingIntent and broadcasts a request to finish the
 * webapp. The local destroyed-action receiver then starts the stored intent one second later, so
 * those two paths share that field.
 */
package com.huawei.fastapp.app.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.quickapp.pubsub.Consumer;
import com.huawei.fastapp.ProcessUtil;
import com.huawei.fastapp.QuickCardInspector;

import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.inspector.core.ChromeDevMessageHandle;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.huawei.fastapp.inspector.debug.DebugConnectListener;
import com.huawei.fastapp.inspector.debug.DebugManager;
import com.huawei.fastapp.inspector.quickapp.FastappInspector;
import com.huawei.fastapp.inspector.quickcard.QCardInspector;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.AppLifetimeManager;
import com.taobao.weex.WXEnvironment;

/**
 * This initializer manages the debug actions.
 * <p>
 * The actions includes:
 * <ul>
 * <li>run rpk
 * <li>close rpk
 * <li>run quick card
 * </ul>
 */
public class DebugManagerInitializer extends FastappInspector.Initializer implements DebugConnectListener {

    private static final String TAG = "DebugManagerInitializer";
    /**
     * Action to start a rpk
     */
    private static final String ACTION_RUN_RPK = "action.run.rpk";
    /**
     * Action to run a quick card
     */
    private static final String ACTION_RUN_QUICK_CARD = "action.run.quick_card";
    /**
     * Action to close a rpk
     */
    private static final String ACTION_CLOSE_RPK_DEBUG = "action.close.rpk.debug";
    /**
     * The destroyed action is listened for locally in registerReceivers; the finish action is what
     * runRpk broadcasts to close a running webapp.
     */
    public static final String ACTION_WEBAPP_DESTROYED = "action.webapp.destroyed";
    public static final String ACTION_FINISH_WEBAPP_ACTIVITY = "action.finish.webapp.activity";
    /**
     * Milliseconds to wait after the destroyed broadcast before launching the pending intent.
     */
    private static final long DELAY_MILLIS = 1000;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DebugManagerInitializer instance;
    /**
     * Receives every raw message string through the global method handler; its dispatcher is
     * filled in onStatusChanged.
     */
    private final ChromeDevMessageHandle messageHandler;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the instance, so the
     * delayed launch runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Holds at most one webapp launch waiting for the destroyed broadcast; a second runRpk before
     * that broadcast replaces the first, and null means nothing is waiting.
     */
    private Intent pendingIntent = null;

    private DebugManagerInitializer(Context context) {
        super(context);
        DebugManager debug = DebugManager.getInstance(context);
        DebugManager.addConnectListener(this);
        // The anonymous handler reads messageHandler each time a message arrives, not when it is
        // registered.
        debug.setGlobalMethodHandler(new Consumer<String>() {
            @Override
            public void accept(String msg) {
                messageHandler.handlerMessage(msg);
            }
        });
        messageHandler = new ChromeDevMessageHandle(debug.getWebSocketClient());
        // Uses mContext set by the superclass constructor, so it must run after super(context).
        registerReceivers();
        QCardInspector.getInstance(context);
    }

    /**
     * Get the instance
     *
     * @param context the application context
     * @return the Initializer instance
     */

    public static DebugManagerInitializer getInstance(Context context) {
        // Double-checked locking: only the first caller's context is used, and later calls ignore
        // their argument.
        if (instance == null) {
            synchronized (DebugManagerInitializer.class) {
                if (instance == null) {
                    instance = new DebugManagerInitializer(context);
                }
            }
        }
        return instance;
    }

    private void registerReceivers() {
        DebugManager debugManager = DebugManager.getInstance(mContext);
        // Maps each action string to its callback; quick card runs go straight to
        // QuickCardInspector.openCard.
        debugManager.registerActionReceiver(ACTION_RUN_RPK, this::runRpk);
        debugManager.registerActionReceiver(ACTION_CLOSE_RPK_DEBUG, this::closeRpk);
        debugManager.registerActionReceiver(ACTION_RUN_QUICK_CARD, QuickCardInspector.getInstance(mContext)::openCard);
        // The action is checked again inside the callback, and only a match schedules the launch.
        debugManager.addLocalActionReceiver(ACTION_WEBAPP_DESTROYED, intent -> {
            if (ACTION_WEBAPP_DESTROYED.equals(intent.getAction())) {
                FastLogUtils.d(TAG, "receive destroy broadcast");
                // After DELAY_MILLIS, the pending intent is started once and then cleared, so a
                // repeated destroyed broadcast with nothing waiting does nothing.
                handler.postDelayed(() -> {
                    if (pendingIntent != null) {
                        mContext.startActivity(pendingIntent);
                        pendingIntent = null;
                    }
                }, DELAY_MILLIS);
            }
        });
    }

    /**
     * True only when the "appType" extra equals "webapp"; a missing extra gives false.
     */
    private boolean isWebApp(Intent intent) {
        String appType = intent.getStringExtra("appType");
        if ("webapp".equals(appType)) {
            return true;
        }
        return false;
    }

    /**
     * Callback for receiving ACTION_RUN_RPK intent
     *
     * @param intent the intent
     */
    private void runRpk(Intent intent) {
        // Copies the launch extras from the debug intent into an intent for RpkRunnerActivity.
        Intent runIntent = new Intent(mContext, RpkRunnerActivity.class);
        // A maxwidth of 0 (the default when absent) or less is not forwarded.
        int maxWidth = intent.getIntExtra("maxwidth", 0);
        if (maxWidth > 0) {
            runIntent.putExtra("maxwidth", maxWidth);
        }
        String rpkPackagePath = intent.getStringExtra("rpkpath");
        // Debug mode defaults to 1 when the extra is missing.
        int debugmode = intent.getIntExtra("debugmode", 1);
        String params = intent.getStringExtra("params");
        String pageUri = intent.getStringExtra("uri");
        String packageName = intent.getStringExtra("packageName");
        // NEW_TASK lets startActivity work from a non-Activity context such as the application
        // context.
        runIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same page uri is stored under both "uri" and "rpk_load_pageuri".
        runIntent.putExtra("uri", pageUri);
        runIntent.putExtra("rpk_load_pageuri", pageUri);
        runIntent.putExtra("rpkpath", rpkPackagePath);
        runIntent.putExtra("debugmode", debugmode);
        runIntent.putExtra("params", params);
        runIntent.putExtra("rpk_load_package", packageName);
        // if the intent is for a webapp that is running, it should wait for the broadcast of destroy
        if (isWebApp(intent) && AppLifetimeManager.getInstance().isAppRunning(packageName)) {
            pendingIntent = runIntent;
            Intent broadcastIntent = new Intent(ACTION_FINISH_WEBAPP_ACTIVITY);
            broadcastIntent.putExtra("packageName", packageName);
            // Only receivers holding this permission get the broadcast; for example, package
            // "com.example.app" gives "com.example.app.permissions.COMMON_REC_BROADCAST".
            String permission = mContext.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
            FastLogUtils.d(TAG, "send broadcast to finish webapp activity");
            mContext.getApplicationContext().sendBroadcast(broadcastIntent, permission);
        } else {
            // Not a webapp, or not running: launch at once with no pending state.
            mContext.startActivity(runIntent);
        }
    }

    /**
     * Close a rpk runner core when intent is received.
     *
     * @param intent the intent
     */
    private void closeRpk(Intent intent) {
        // Acts only when source is "ide"; any other source, or a missing one, does nothing.
        FastLogUtils.i(TAG, "closeRpk--->");
        String packageName = intent.getStringExtra("packageName");
        String source = intent.getStringExtra("source");
        if ("ide".equals(source)) {
            QuickCardInspector quickCardInspector = QuickCardInspector.getInstance(WXEnvironment.getApplication());
            // A current quick card only has its activities finished; otherwise the package's
            // process is looked up, killed, and reported destroyed.
            if (quickCardInspector.isCurrentCard(packageName)) {
                quickCardInspector.finishActivities();
            } else {
                String process = AppLifetimeManager.getInstance().getProcessName(packageName);
                FastLogUtils.d(TAG, "kill process:" + process);
                // An empty or null process name means nothing is killed and no destroy notice is
                // sent.
                if (!TextUtils.isEmpty(process)) {
                    ProcessUtil.killProcess(mContext, process);
                    AppLifetimeManager.getInstance().notifyAppDestroyed(mContext, packageName);
                }
            }
        }
    }

    /**
     * Post when debug connection state changed
     *
     * @param newState the new connection state
     */
    @Override
    public void onStatusChanged(int newState) {
        // Only state 1 reloads the modules into the dispatcher, and this happens each time that
        // state is reached; other states are ignored.
        if (newState == 1) {
            Iterable<ChromeDevtoolsDomain> modules = getInspectorModules();
            messageHandler.initMethodDispatcher(modules);
        }
    }

    /**
     * Return the inspector modules.
     *
     * @return the modules from the module provider.
     */
    @Nullable
    @Override
    protected Iterable<ChromeDevtoolsDomain> getInspectorModules() {
        // Asks the module provider for the modules, passing false as its flag.
        return FastappInspector.getModuleProvider(mContext, false).get();
    }
}
