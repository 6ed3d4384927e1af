/*
 * Maps intent action names to ExternalAction subclasses in one static table, and builds an action
 * for a host. createAction reads the action of the host's intent, falls back to the default action
 * name when that action is empty, and looks up the class. It then constructs the class
 * reflectively with the host and records the action name on the result. ActionHost is the
 * activity-side surface that actions drive, and an ActionListener can be stored and read back.
 */
package app.externalaction;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import app.request.ActivityRequest;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.service.externalapi.view.ThirdApiActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ExternalActionRegistry {
    private static final String TAG = "ExternalActionRegistry";
    /**
     * Shared across the process; registering a name again replaces its class.
     */
    private static Map<String, Class<? extends ExternalAction>> actionMap = new HashMap<String, Class<? extends ExternalAction>>();
    private static ActionListener listener = null;
    private static String defaultAction;

    public interface ActionHost {
        void startActivity(Intent intent);

        void startActivityForResult(Intent intent, int requestCode);

        void finish();

        void onReady();

        Activity getActivity();

        Intent getIntent();

        String getCallerPackage();

        void onFinishAction();

        void setCallback(ThirdApiActivity.Callback callback);

        void setResult(int result);

        void setResult(int result, Intent data);

        void setTitle(String title);

        ComponentName startService(Intent intent);

        void startRequest(ActivityRequest request, Intent intent);

        void showOffer(Offer offer, int option);

        void hideOffer(Offer offer, int option);
    }

    public interface ActionListener {
        void onActionFinish(Intent intent, ExternalAction externalAction);

        void onActionStart(Intent intent, ExternalAction externalAction);
    }

    public static void registerAction(String actionName, Class<? extends ExternalAction> externalActionClass) {
        actionMap.put(actionName, externalActionClass);
    }

    public static void unregisterAction(String actionName) {
        actionMap.remove(actionName);
    }

    public static void setDefaultAction(String actionName) {
        defaultAction = actionName;
    }

    public static ActionListener getListener() {
        return listener;
    }

    public static void setListener(ActionListener actionListener) {
        listener = actionListener;
    }

    /**
     * Returns null for a null host or intent, for an empty action with no default, for an
     * unregistered name, or when construction fails.
     */
    public static ExternalAction createAction(ActionHost host) {
        ExternalAction externalAction = null;
        Class<? extends ExternalAction> actionClass = null;
        if (host == null) {
            return null;
        }
        Intent intent = host.getIntent();
        if (intent == null) {
            return null;
        }
        String actionName = intent.getAction();
        if (TextUtils.isEmpty(actionName)) {
            // For example, an empty intent action with a default of "X" makes the lookup use "X".
            if (TextUtils.isEmpty(defaultAction)) {
                return null;
            }
            actionName = defaultAction;
        }
        actionClass = actionMap.get(actionName);
        if (actionClass == null) {
            return null;
        }
        try {
            // A registered class needs a public constructor that takes exactly one ActionHost,
            // since getConstructor finds only public constructors.
            externalAction = actionClass.getConstructor(new Class[]{ActionHost.class}).newInstance(new Object[]{host});
            externalAction.setActionName(actionName);
        } catch (InstantiationException e) {
            // In each failure branch the error is logged and externalAction stays null, so the
            // method returns null.
            HiAppLogger.errorWithThrowable(TAG,"init Action failed!", e);
        } catch (IllegalAccessException e) {
            HiAppLogger.errorWithThrowable(TAG,"init Action failed!", e);
        } catch (NoSuchMethodException e) {
        	HiAppLogger.errorWithThrowable(TAG,"init Action failed!", e);
        } catch (IllegalArgumentException e) {
        	HiAppLogger.errorWithThrowable(TAG,"init Action failed!", e);
        } catch (InvocationTargetException e) {
        	HiAppLogger.errorWithThrowable(TAG,"init Action failed!", e);
        }
        return externalAction;
    }
}
