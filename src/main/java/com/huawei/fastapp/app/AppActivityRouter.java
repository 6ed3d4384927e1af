/*
 * Listens, in each fastapp page process, for a bring-to-front broadcast and turns it into a page
 * launch inside that process. The single receiver checks that the broadcast names the current
 * process, rebuilds a PageLoadInfo from the extras, resolves the target page and launch mode
 * through AppRegistry, and copies the load extras into a fresh intent. resolveActivityClass picks
 * the activity class and uses findPageActivity to collect, from FastActivityManager's stack, the
 * activities that must be finished; dispatchLaunch then starts the activity as the launch mode
 * asks. For an app recorded as a webapp, the page is opened through the web-app page controller
 * and the existing task is moved to front, falling back to a normal launch when no activity is
 * tracked. registerReceiver must run before any broadcast is handled, and unregisterReceiver only
 * acts once the activity stack is empty.
 */
package com.huawei.fastapp.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.bean.PageConfig;
import com.huawei.fastapp.app.bean.PageInfo;
import com.huawei.fastapp.app.navigation.DefaultStartPage;
import com.huawei.fastapp.app.processManager.RpkIntentKeys;
import com.huawei.fastapp.app.protocol.PageLoadInfo;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.account.FastActivityManager;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.WebAppController;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Brings the page activity of a fastapp process to front on a broadcast request.
 */
public class AppActivityRouter implements RpkIntentKeys {
    /**
     * bringToFront
     */
    public static final String ACTION_BRING_TO_FRONT = "bring_fastapp_activity_front";

    /**
     * Process name that registerReceiver refuses to register under, so broadcasts are only handled
     * in other processes.
     */
    private static final String PACKAGE_NAME = "com.huawei.fastapp";

    /**
     * Shared router; static state is per process, so each process that loads this class has its
     * own instance, receiver map and currentApp.
     */
    private static final AppActivityRouter INSTANCE = new AppActivityRouter();

    /**
     * App passed to the first registerReceiver call for a process name; the receiver checks its
     * app type to route webapps through navigateToPage, and navigateToPage reads its root path as
     * the entry page.
     */
    private FastAppInfo currentApp = null;

    /**
     * Process names already registered, guarded by lock; every value put here is the single
     * receiver field, so the map works as a set that blocks a second registration for the same
     * name.
     */
    private Map<String, BroadcastReceiver> receivers = new HashMap<>();

    private static final String TAG = "AppActivityBroaderCastReceiver";

    /**
     * Guards the receivers map and the currentApp assignment in registerReceiver and
     * unregisterReceiver.
     */
    private final Object lock = new Object();

    /**
     * Handles one bring-to-front request: it drops broadcasts meant for another process, works out
     * page name, uri and launch mode, then navigates or launches; every early exit is silent apart
     * from logging.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            // The broadcast reaches every process that registered the receiver; only the process
            // whose name matches this extra goes on, and a missing extra never matches.
            String processName = safeIntent.getStringExtra("rpk_activity_process");
            if (!ProcessUtils.getCurrentProcessName(context).equals(processName)) {
                return;
            }
            if (IntentUtils.isIntentInvalid(safeIntent)) {
                return;
            }
            if (!ACTION_BRING_TO_FRONT.equals(safeIntent.getAction())) {
                return;
            }

            String pageName = null;
            // A missing launch mode counts as standard, which also lets the page's own declared
            // mode replace it further down.
            String launchMode = safeIntent.getStringExtra("rpk_launch_mode");
            if (launchMode == null) {
                launchMode = "standard";
            }

            JSONObject object = null;
            String uri = null;

            PageLoadInfo pageLoadInfo = null;
            // Any exception while reading the extra is logged and leaves pageLoadInfo null, so the
            // request goes on with pageName and uri still null.
            try {
                Serializable serializable = safeIntent.getSerializableExtra("rpk_load_page");
                if (serializable instanceof PageLoadInfo) {
                    pageLoadInfo = (PageLoadInfo) serializable;
                } else if (serializable instanceof RpkPageInfo) {
                    // search results, deep links and launch requests send an RpkPageInfo: its
                    // package, page and params are pageUri, pageId and extras
                    RpkPageInfo rpkPageInfo = (RpkPageInfo) serializable;
                    pageLoadInfo = new PageLoadInfo();
                    pageLoadInfo.setPackageName(rpkPageInfo.getPageUri());
                    pageLoadInfo.setAppName(rpkPageInfo.getPageId());
                    pageLoadInfo.setParams(String.valueOf(rpkPageInfo.getExtras()));
                }
            } catch (Exception e) {
                FastAppLog.error(
                        TAG, "get value from intent exception");
            }

            // A resolved page supplies both uri and pageName, and its declared launch mode
            // replaces standard, while an explicit non-standard mode from the broadcast is kept.
            // Example: rpk_launch_mode absent and the page declares singleTask, so launchMode
            // becomes singleTask.
            if (pageLoadInfo != null && pageLoadInfo.getAppName() != null) {
                PageInfo pageInfo =
                        AppRegistry.getInstance().resolvePage(pageLoadInfo.getAppName());
                if (pageInfo != null) {
                    uri = pageInfo.getName();
                    if ("standard".equals(launchMode)) {
                        launchMode = pageInfo.getLaunchMode();
                    }
                    pageName = uri;
                } else {
                    // When the name resolves to no page, the app's default page supplies the page
                    // name and its launch mode (overriding even a requested mode), while the raw
                    // name is still passed on as uri.
                    PageInfo pageConfig =
                            DefaultStartPage.getDefaultPage(AppRegistry.getInstance().getCurrentApp());
                    if (pageConfig != null) {
                        pageName = pageConfig.getName();
                        launchMode = pageConfig.getLaunchMode();
                    }
                    uri = pageLoadInfo.getAppName();
                }

                // Params come from the PageLoadInfo whichever branch ran; null here means no
                // params extra is added below.
                object = pageLoadInfo.getParams();
            }

            // The new intent carries only the load extras copied by buildLaunchIntent plus the
            // page info and process name, none of the broadcast's action or flags.
            Intent pageLoadIntent = buildLaunchIntent(safeIntent, pageLoadInfo);
            pageLoadIntent.putExtra("rpk_load_page", pageLoadInfo);
            pageLoadIntent.putExtra("rpk_activity_process", processName);
            // Filled by findPageActivity with the activities dispatchLaunch finishes for clearTop,
            // singleTask and clearTask; it stays empty for standard.
            List<Activity> finishedActivity = new ArrayList<>();
            Class activityClass =
                    resolveActivityClass(launchMode, processName, pageName, pageLoadIntent, finishedActivity);

            // A null class comes from an unrecognised launch mode or from ProcessUtils finding no
            // class; nothing is started then.
            if (activityClass != null) {
                if (object != null) {
                    pageLoadIntent.putExtra("params", object.toString());
                }
                pageLoadIntent.setClass(context, activityClass);
                pageLoadIntent.putExtra("uri", uri);
                // For a running webapp, navigation happens inside the web-app host, and its screen
                // is brought forward (a page screen would run the app again in a host of its own).
                // Only when no screen can be brought forward is the activity started below; a null
                // uri then has navigateToPage(null) open the entry page.
                if (currentApp != null
                        && "webapp".equals(currentApp.getAppType())) {
                    // normal webapp, send instructions directly
                    FastAppLog.debug(TAG, "handle running webapp.");
                    if (uri == null) {
                        if (bringAppToFront(context)) {
                            return;
                        }
                    }
                    navigateToPage(uri, object);
                    if (bringAppToFront(context)) {
                        return;
                    }
                }
                dispatchLaunch(launchMode, pageLoadIntent, finishedActivity, context);
            } else {
                FastAppLog.error(TAG, "cannot find the destination page");
            }
        }
    };

    private AppActivityRouter() {
    }

    /**
     * Router to page
     *
     * @param uri uri
     * @param params param
     */
    private void navigateToPage(String uri, JSONObject params) {
        // Drives the web-app page stack directly: it normalises the uri, then switches tab,
        // relaunches, opens a new page or goes back to an open one. With no currentApp the entry
        // path is the empty string, and an empty uri maps to it.
        FastAppInfo fastAppInfo = currentApp;
        String entryUrl = "";
        if (fastAppInfo != null) {
            entryUrl = fastAppInfo.getCertificate().getRootPath();
        }

        String path = uri;
        // Empty or '/' means the entry page; any other path loses one leading slash so it has the
        // form compared with page full paths below, and buildPagePath adds the slash back.
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            // Open the index page when path is empty
            path = entryUrl;
        } else {
            if (path.startsWith("/")) {
                path = path.substring(1);
            } else {
                FastAppLog.debug(TAG, "other case");
            }
        }
        WebAppController pageManager = AppInstance.getInstance().getPageDelegate();
        // The alias is resolved before setEntryPath and before the stack search, so an alias and
        // its target match the same open page.
        path = pageManager.resolveAlias(path);
        pageManager.setEntryPath(path);
        int pageCount = pageManager.getPageCount();
        FastAppLog.debug(TAG, "pageCount = " + pageCount);
        int currPageIndex = -1; // 当前路由在PageContainer中的页面index，-1表示不在。
        // Searching from the top of the stack means the most recently opened copy of the path wins
        // when it is open more than once.
        for (int i = pageCount - 1; i >= 0; i--) {
            String page = pageManager.getPageStack().getPage(i).getFullPath();
            if (page.equals(path)) {
                currPageIndex = i;
                FastAppLog.debug(
                        TAG, "page already open in pageContainer, page = " + page + "; index = " + i);
                break;
            }
        }
        // Tab pages are switched to whatever their position in the stack, with the params appended
        // to the path.
        boolean isTabPage = pageManager.isTabPage(path);
        String targetPath = buildPagePath(path, params);
        FastAppLog.debug(TAG, "targetPath = " + targetPath);
        if (isTabPage) {
            pageManager.switchTab(targetPath);
            return;
        }

        if (currPageIndex < 0) {
            // 跳转到一个新页面
            if (entryUrl.equals(path)) {
                // 回到根页面，关闭其他页面
                pageManager.relaunch(targetPath);
            } else {
                // 跳转到一个新页面，会新开页面，并跳转
                pageManager.navigateTo(targetPath);
            }
            return;
        }

        if (currPageIndex == 0 || currPageIndex >= pageCount) {
            // 1. 要跳转到的页面已经在第一个，关闭其他页面并跳转
            // 2. 异常情况，关闭其他页面并跳转
            pageManager.relaunch(targetPath);
            return;
        }
        // 从中间跳转某个页面，要弹出中间的路由
        int delta = pageCount - currPageIndex;
        // delta counts the matched page and every page above it. Example: 5 pages with the match
        // at index 2 gives delta 3, covering indexes 2 to 4, before targetPath is opened again
        // with the new params.
        pageManager.navigateBack(delta);
        pageManager.navigateTo(targetPath);
    }

    private boolean bringAppToFront(Context context) {
        // Moves the task of the top tracked activity to the front and reports whether it did;
        // false, when there is no activity manager or no tracked activity, tells the receiver to
        // start an activity instead.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        Activity topActivity = FastActivityManager.getInstance().getTopActivity();
        if (topActivity != null) {
            am.moveTaskToFront(topActivity.getTaskId(), 0);
            return true;
        }
        return false;
    }

    private String buildPagePath(String path, JSONObject params) {
        // Prefixes the path with '/' and appends params as key=value pairs, joined by '&' when the
        // path already has a query. Example: path 'detail?id=1' with params {a:2} builds
        // '/detail?id=1&a=2&', cut to '/detail?id=1&a=2'; with no params it stays '/detail?id=1'.
        StringBuilder sb = new StringBuilder("/" + path);
        // The leading slash means '?' can never sit at index 0, so index > 0 means the path
        // already holds a query.
        int index = sb.toString().indexOf("?");
        if (params == null || params.size() <= 0) {
            // do nothing
        } else {
            if (index > 0) {
                sb.append("&");
            } else {
                sb.append("?");
            }

            for (String key : params.keySet()) {
                sb.append(key);
                sb.append("=");
                sb.append(params.getString(key));
                sb.append("&");
            }
        }

        String finalPath = sb.toString();
        // Drops the separator left by the last pair; a path that itself ends in '&' is trimmed the
        // same way.
        if (finalPath.endsWith("&")) {
            finalPath = sb.substring(0, sb.length() - 1);
        }
        return finalPath;
    }

    /**
     * getInstance AppActivityRouter instance
     *
     * @return AppActivityRouter
     */
    public static AppActivityRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the shared receiver once per process name and records the app for webapp routing;
     * later calls for a registered name change nothing, not even currentApp. Only senders holding
     * the '<package>.permissions.FASTAPP_BRING_TO_FRONT' permission get their broadcasts
     * delivered.
     */
    void registerReceiver(Context context, String processName, @NonNull FastAppInfo currentApp) {
        synchronized (lock) {
            if (PACKAGE_NAME.equals(processName)) {
                return;
            }
            if (!receivers.containsKey(processName)) {
                this.currentApp = currentApp;
                receivers.put(processName, receiver);
                IntentFilter filter = new IntentFilter(ACTION_BRING_TO_FRONT);
                String permission = context.getPackageName() + ".permissions.FASTAPP_BRING_TO_FRONT";
                context.registerReceiver(receiver, filter, permission, null);
            }
        }
    }

    /**
     * If tracked activities remain besides the listed ones, the listed ones are finished and the
     * page starts from the top activity so it joins that task; when the list covers the whole
     * stack, the page starts in a new, cleared task. Example: stack of 4 with 3 listed finishes
     * those 3; with all 4 listed none is finished directly and NEW_TASK|CLEAR_TASK is used.
     */
    private void startClearTopActivity(Intent pageLoadIntent, Context context,
        List<Activity> finiedActivity) {
        try {
            if (finiedActivity.size() < FastActivityManager.getInstance().getStackSize()) {
                finishActivities(finiedActivity);
                Activity topActivity = FastActivityManager.getInstance().getTopActivity();
                if (topActivity != null) {
                    topActivity.startActivity(pageLoadIntent);
                } else {
                    pageLoadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pageLoadIntent);
                }
            } else {
                pageLoadIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(pageLoadIntent);
            }
        } catch (ActivityNotFoundException exception) {
            FastAppLog.error(TAG, "start activity throw clearTop");
        }
    }

    void unregisterReceiver(Context context, String processName) {
        // Does nothing while any activity is still tracked, so the process keeps answering
        // broadcasts until its last activity is gone.
        if (FastActivityManager.getInstance().getStackSize() != 0) {
            return;
        }
        synchronized (lock) {
            if (receivers.containsKey(processName)) {
                receivers.remove(processName);
                context.unregisterReceiver(receiver);
            }
        }
    }

    /**
     * Walks FastActivityManager's stack from index 0 upward, takes the class of the first loader
     * activity showing pageName and lists activities to finish. For clearTop the match itself is
     * listed; otherwise the intent's flags are replaced with CLEAR_TOP|SINGLE_TOP. clearTask lists
     * every other activity, singleTask and clearTop list those after the match. Example: stack [A,
     * B(pageName), C, D] lists B, C, D for clearTop, C, D for singleTask and A, C, D for
     * clearTask. An empty pageName or null intent returns null and lists nothing.
     */
    Class findPageActivity(
            String pageName, String launchMode, Intent pageLoadIntent, List<Activity> finishedActivity) {
        if (TextUtils.isEmpty(pageName) || pageLoadIntent == null) {
            return null;
        }

        Class pageActivityClass = null;
        Stack<Activity> activityStack = FastActivityManager.getInstance().getActivityStack();
        boolean foundActivity = false;
        for (int i = 0; i < activityStack.size(); i++) {
            Activity tempActivity = activityStack.get(i);
            if (tempActivity instanceof BaseLoaderActivity) {
                BaseLoaderActivity pageActivity = (BaseLoaderActivity) tempActivity;
                // Only the first match counts; a later activity with the same page name is handled
                // like any other activity after the match.
                if (pageName.equals(pageActivity.getPageName()) && !foundActivity) {
                    pageActivityClass = pageActivity.getClass();
                    if ("clearTop".equals(launchMode)) {
                        finishedActivity.add(tempActivity);
                    } else {
                        pageLoadIntent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    foundActivity = true;
                    continue;
                }
            }

            if ("clearTask".equals(launchMode)) {
                // Finish all page under a process
                finishedActivity.add(tempActivity);
            } else if (("singleTask".equals(launchMode)
                    || "clearTop".equals(launchMode)) && foundActivity) {
                finishedActivity.add(tempActivity);
            } else {
                // other cases, nothing to do
                FastAppLog.debug(TAG, "Other cases.");
            }
        }

        return pageActivityClass;
    }

    /**
     * Null entries and a null or empty list are skipped; finish() only requests the close, so the
     * activities can still be on the stack right after this returns.
     */
    void finishActivities(List<Activity> finishedActivity) {
        if (finishedActivity == null || finishedActivity.isEmpty()) {
            return;
        }

        for (Activity activity : finishedActivity) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Copies the app-load extras into a blank intent, a missing extra being copied as null; the
     * package name falls back to the PageLoadInfo's when the broadcast has none. A null intent
     * gives an intent with no extras.
     */
    private Intent buildLaunchIntent(@Nullable Intent intent, PageLoadInfo pageLoadInfo) {
        Intent launchIntent = new Intent();
        if (intent == null) {
            return launchIntent;
        }
        String appPath = intent.getStringExtra("rpk_load_path");
        String appId = intent.getStringExtra("rpk_load_app_id");
        String hash = intent.getStringExtra("rpk_load_hash");
        String launchSource = intent.getStringExtra("rpk_load_source");
        String pageUri = intent.getStringExtra("rpk_load_pageuri");
        String streamInfo = intent.getStringExtra("rpk_stream_info");

        launchIntent.putExtra("rpk_load_path", appPath);
        launchIntent.putExtra("rpk_load_app_id", appId);
        launchIntent.putExtra("rpk_load_hash", hash);
        launchIntent.putExtra("rpk_load_source", launchSource);
        launchIntent.putExtra("rpk_load_pageuri", pageUri);
        launchIntent.putExtra("rpk_stream_info", streamInfo);

        String packageName = intent.getStringExtra("rpk_load_package");
        if (packageName == null && pageLoadInfo != null) {
            packageName = pageLoadInfo.getPackageName();
        }
        launchIntent.putExtra("rpk_load_package", packageName);
        return launchIntent;
    }

    /**
     * Starting from the top activity keeps the page in that activity's task, while a non-activity
     * context needs FLAG_ACTIVITY_NEW_TASK; a missing activity is logged, not rethrown.
     */
    private void startStandardActivity(Intent pageLoadIntent, Context context) {
        Activity topActivity = FastActivityManager.getInstance().getTopActivity();
        try {
            if (topActivity != null) {
                // The launch activity exist
                topActivity.startActivity(pageLoadIntent);
            } else {
                // The launch activity already finished
                pageLoadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(pageLoadIntent);
            }
        } catch (ActivityNotFoundException exception) {
            FastAppLog.error(TAG, "start activity throw standard");
        }
    }

    /**
     * Always adds NEW_TASK and starts from the context; when activities remain besides the listed
     * ones, the listed ones are finished first, and when the list covers the whole stack
     * CLEAR_TASK wipes the task instead.
     */
    private void startClearTaskActivity(Intent pageLoadIntent, Context context,
        List<Activity> finishedActivity) {
        if (finishedActivity.size() < FastActivityManager.getInstance().getStackSize()) {
            // finish other activities
            pageLoadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finishActivities(finishedActivity);
        } else {
            // start in a cleared task
            pageLoadIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            context.startActivity(pageLoadIntent);
        } catch (ActivityNotFoundException exception) {
            FastAppLog.error(TAG, "start activity throw clearTask");
        }
    }

    /**
     * standard always takes a fresh page class for the orientation; singleTask and clearTop reuse
     * the class of an open activity for the page and fall back to the page class; clearTask falls
     * back to the loader class. Any other mode returns null.
     */
    private Class resolveActivityClass(String launchMode, String processName, String pageName,
        Intent pageLoadIntent, List<Activity> finishedActivity) {

        Class activityClass = null;
        String orientation = null;
        PageConfig pageConfig = DefaultStartPage.getPageConfig(pageName, AppRegistry.getInstance().getCurrentApp());
        if (pageConfig != null) {
            orientation = pageConfig.getOrientation();
        }
        // an orientation with no page screen of its own (no PageLoaderActivityEntryPortN in this
        // app) opens the process's plain one
        if (ProcessUtils.getPageActivityClass(processName, orientation) == null) {
            orientation = null;
        }

        switch (launchMode) {
            case "standard":
                activityClass = ProcessUtils.getPageActivityClass(processName, orientation);
                break;
            case "singleTask":
            case "clearTop":
                activityClass =
                        findPageActivity(pageName, launchMode, pageLoadIntent, finishedActivity);
                if (activityClass == null) {
                    activityClass = ProcessUtils.getPageActivityClass(processName, orientation);
                }
                break;
            case "clearTask":
                activityClass = findPageActivity(pageName, "clearTask", pageLoadIntent,
                        finishedActivity);
                if (activityClass == null) {
                    activityClass = ProcessUtils.getLoaderActivityClass(processName);
                }
                break;
            default:
                // other cases, nothing to do
                break;
        }

        return activityClass;
    }

    /**
     * singleTask finishes the activities above the reused one here and then starts like standard,
     * with the intent still carrying the flags findPageActivity set; standard and unrecognised
     * modes only start.
     */
    private void dispatchLaunch(String launchMode, Intent pageLoadIntent,
        List<Activity> finishedActivity, Context context) {
        if ("clearTask".equals(launchMode)) {
            startClearTaskActivity(pageLoadIntent, context, finishedActivity);
        } else if ("clearTop".equals(launchMode)) {
            startClearTopActivity(pageLoadIntent, context, finishedActivity);
        } else {
            if ("singleTask".equals(launchMode)) {
                finishActivities(finishedActivity);
            }
            startStandardActivity(pageLoadIntent, context);
        }
    }
}
