package com.huawei.fastapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.service.externalapi.view.ThirdApiActivity;
import com.huawei.hms.ui.SafeIntent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * registry of the external actions
 */
public class ExternalActionRegistry {

    private static final String TAG = "ExternalActionRegistry";

    private static final String ACTION_KEY = "action";

    private static final String URI_KEY = "uri";

    private static final String PARAMS_KEY = "params";

    /**
     * Shared by all callers. Registering an action again replaces its earlier class.
     */
    private static Map<String, Class<? extends ExternalAction>> actionClasses = new HashMap<>();

    /**
     * Used only when neither the intent action nor the params extra yields an action.
     */
    private static String defaultAction;

    private static ActionListener listener;

    /**
     * Create an ExternalAction from Activity; return null if not found
     *
     * @param host the activity
     * @return ExternalAction object
     */
    public static ExternalAction createAction(ActionHost host) {
        // Resolves the action from the intent action, then from "action" in the params extra, then
        // from the default. Returns null when no class is registered for it or construction fails.
        if (host == null) {
            return null;
        }

        Intent intent = host.getIntent();
        if (intent == null) {
            return null;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        if (TextUtils.isEmpty(action)) {
            AppLogger.traceLog(TAG, "intent action is empty");
            // Besides returning the action, this may replace the intent's data uri.
            action = getActionFromParams(intent);
        }
        if (TextUtils.isEmpty(action)) {
            if (TextUtils.isEmpty(defaultAction)) {
                return null;
            }
            action = defaultAction;
        }

        Class<? extends ExternalAction> clazz = actionClasses.get(action);
        if (clazz == null) {
            return null;
        }

        try {
            // The class needs a public constructor taking ActionHost; getConstructor finds only
            // public ones. Construction failures are logged and give null.
            Constructor<? extends ExternalAction> constructor = clazz.getConstructor(ActionHost.class);
            ExternalAction externalAction = constructor.newInstance(host);
            // Records the resolved action, which may be the default one.
            externalAction.setAction(action);
            return externalAction;
        } catch (InstantiationException exception) {
            AppLogger.warnLog(TAG, "init Action failed: " + exception.toString());
        } catch (IllegalAccessException exception) {
            AppLogger.warnLog(TAG, "init Action failed: " + exception.toString());
        } catch (NoSuchMethodException exception) {
            AppLogger.warnLog(TAG, "init Action failed: " + exception.toString());
        } catch (IllegalArgumentException exception) {
            AppLogger.warnLog(TAG, "init Action failed: " + exception.toString());
        } catch (InvocationTargetException exception) {
            AppLogger.warnLog(TAG, "init Action failed: " + exception.toString());
        }
        return null;
    }

    /**
     * The params extra is a JSON object holding "action" and "uri" strings. A missing key or a
     * non-string value is logged and ends parsing. If only "uri" is bad, the action read before it
     * is still returned and the intent data stays unchanged.
     */
    private static String getActionFromParams(@NonNull Intent intent) {
        SafeIntent safeIntent = new SafeIntent(intent);
        String params = safeIntent.getStringExtra(PARAMS_KEY);
        AppLogger.traceLog(TAG, "get params of intent:" + params);
        String action = null;
        if (params == null || TextUtils.isEmpty(params)) {
            return action;
        }
        try {
            JSONObject paramsJson = new JSONObject(params);
            action = (String) paramsJson.get(ACTION_KEY);
            AppLogger.traceLog(TAG, "Harmony action from params is:" + action);
            String uri = (String) paramsJson.get(URI_KEY);
            AppLogger.traceLog(TAG, "Harmony uri from params is:" + uri);
            // Changes the data of the intent passed in, which is the host's own intent.
            intent.setData(Uri.parse(uri));
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "JSONException");
        }
        return action;
    }

    /**
     * Get the listener object
     *
     * @return the listener object
     */
    public static ActionListener getListener() {
        // Null until setListener is called.
        return listener;
    }

    /**
     * Save ExternalAction class object
     *
     * @param action the key of the object
     * @param clazz the class needs to register
     */
    public static void register(String action, Class<? extends ExternalAction> clazz) {
        // An empty or null key is never matched, because createAction stops on an empty action.
        actionClasses.put(action, clazz);
    }

    /**
     * Set the listener object
     *
     * @param listener the listener object
     */
    public static void setListener(ActionListener listener) {
        ExternalActionRegistry.listener = listener;
    }

    /**
     * set default action
     *
     * @param action the action default set
     */
    public static void setDefaultAction(String action) {
        defaultAction = action;
    }

    /**
     * Delete the class corresponding the the action
     *
     * @param action the key of the object
     */
    public static void unregister(String action) {
        // Removing an unknown action has no effect.
        actionClasses.remove(action);
    }

    /**
     * the Interface of the Object
     */
    public interface ActionHost {
        /**
         * start the activity with the exact intent
         *
         * @param intent intent needs to start
         */
        void startActivity(Intent intent);

        /**
         * start the activity for result
         *
         * @param intent intent needs to start
         * @param requestCode the request code sent to the Intent
         */
        void startActivityForResult(Intent intent, int requestCode);

        /**
         * start the service with exact intent, and get the ComponentName
         *
         * @param intent intent needs to start
         * @return ComponetName object
         */
        ComponentName startService(Intent intent);

        /**
         * Return the calling package
         *
         * @return the calling package
         */
        String getCallingPackage();

        /**
         * set result code
         *
         * @param resultCode the result code needs to set
         */
        void setResult(int resultCode);

        /**
         * set result code and the intent needs to return
         *
         * @param resultCode the result code needs to set
         * @param intent the intent needs to return
         */
        void setResult(final int resultCode, final Intent intent);

        /**
         * return the corresponding intent
         *
         * @return the corresponding intent
         */
        Intent getIntent();

        /**
         * show offer
         *
         * @param offer offer info
         * @param checkRequestType
         */
        void showOffer(Offer offer, int checkRequestType);

        /**
         * get current activity
         */
        Activity getActivity();

        /**
         * show offer
         *
         * @param offer offer info
         * @param checkRequestType
         */
        void showOfferAsync(Offer offer, int checkRequestType);

        /**
         * set activity title
         */
        void setTitle(String name);

        /**
         * start flow
         *
         * @param request
         * @param intent
         */
        void startFlow(ServiceRequest request, Intent intent);

        /**
         * add callback
         *
         * @param callback
         */
        void addCallback(ThirdApiActivity.Callback callback);

        /**
         * finish
         */
        void finish();

        /**
         * hide loading view
         */
        void hideLoading();

        /**
         * dismiss dialog
         */
        void dismissDialog();
    }

    /**
     * the Interface of the object
     */
    public interface ActionListener {
        /**
         * called when the action starts
         *
         * @param intent the Intent needs to start
         * @param action the external action of the start intent
         */
        void onActionStart(Intent intent, ExternalAction action);

        /**
         * called when the action ends
         *
         * @param intent the Intent needs to start
         * @param action the external action of the start intent
         */
        void onActionEnd(Intent intent, ExternalAction action);
    }
}
