/*
 * Service that receives commands through onStartCommand. Type 11, which is also the default when
 * the extra is absent, launches an H5 page activity or brings it forward. Type 12 finishes the
 * activity of a named package. It shares H5ActivityManager state with the activities it starts:
 * each launch is marked as starting, and onDestroy later reads that flag and the activity list to
 * decide whether to kill its own process.
 */
package com.huawei.fastapp.app.processManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * H5 Load Process Main Service
 *
 */

public class H5LoaderService extends Service implements RpkIntentKeys{
    private static final String TAG = "H5LoaderService";
    private static final int DEFAULT_FLAG = 0;
    /**
     * Set in onCreate and cleared in onDestroy; launchH5Activity does nothing while it is null.
     */
    private Context mApplicationContext;

    /**
     * Binding is not supported; the service is driven only by start commands.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        FastLogUtils.d(TAG, "onBind()");
        // Current not used, return null
        return null;
    }

    @Override
    public void onCreate() {
        FastLogUtils.d(TAG, "onCreate");
        mApplicationContext = this.getApplicationContext();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        FastLogUtils.d(TAG, "onDestroy");
        mApplicationContext = null;
        super.onDestroy();
        // After 500 ms on the main thread, the process is killed only if no activity is marked as
        // starting and none is registered; otherwise it stays alive.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(() -> {
            if ((!H5ActivityManager.getInstance().isActivityStarting()) && H5ActivityManager.getInstance().isActivitiesEmpty()) {
                FastLogUtils.w(TAG, "Exit H5 Process");
                Process.killProcess(Process.myPid());
            } else {
                FastLogUtils.w(TAG, "Can not Exit H5 Process, Activity is Running or Starting");
            }
        }, 500);
    }

    private void launchH5Activity(@NonNull Intent intent) {
        if (null == mApplicationContext) {
            FastLogUtils.w(TAG, "mApplicationContext is null");
            return;
        }

        // The H5 entry activity is loaded by class name
        Class<?> h5ActivityClass;
        try {
            // If the class cannot be found, the launch request is dropped without logging.
            h5ActivityClass = Class.forName("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntryH5");
        } catch (ClassNotFoundException e) {
            return;
        }

        Intent h5Intent = new Intent(mApplicationContext, h5ActivityClass);
        h5Intent.putExtras(intent);
        String pkgName = h5Intent.getStringExtra("rpk_load_package");
        boolean isReopen = h5Intent.getBooleanExtra("rpk_reopen", false);
        // An existing activity is reused only for a non-empty package name, without the rpk_reopen
        // flag, that H5ActivityManager reports as running.
        if (!TextUtils.isEmpty(pkgName) && (!isReopen)
                && (H5ActivityManager.getInstance().isRunning(pkgName))) {
            FastLogUtils.d(TAG, "h5Activity is running");

            Activity h5Activity = H5ActivityManager.getInstance().getActivity(pkgName);
            if (null != h5Activity) {
                // bring to front
                ActivityManager manager = CommonUtils.castTo(this.getSystemService(Context.ACTIVITY_SERVICE), ActivityManager.class, false);
                if (null != manager) {
                    FastLogUtils.d(TAG, "move task to front");
                    manager.moveTaskToFront(h5Activity.getTaskId(), DEFAULT_FLAG);

                    // Moving the task to the front is followed by a local broadcast that carries
                    // the package, source and page of the new request.
                    Intent action = new Intent("bring_fastapp_activity_front");
                    action.putExtra("rpk_load_package", pkgName);
                    action.putExtra("rpk_load_source", h5Intent.getStringExtra("rpk_load_source"));
                    action.putExtra("rpk_load_page", h5Intent.getSerializableExtra("rpk_load_page"));
                    LocalBroadcastHelper.getInstance(h5Activity).sendBroadcast(action);
                    return;
                }
            }
        }

        // This point is also reached when the running activity or the ActivityManager is
        // unavailable. The flags start from NO_ANIMATION, and the new-task, clear-task,
        // multiple-task and new-document flags are added to it.
        h5Intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        h5Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        h5Intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        FastLogUtils.d(TAG, "startActivity = " + pkgName);
        // Marked as starting so that onDestroy does not kill the process meanwhile
        H5ActivityManager.getInstance().markActivityStarting();
        mApplicationContext.startActivity(h5Intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == intent) {
            return START_NOT_STICKY;
        }

        FastLogUtils.d(TAG, "onStartCommand");
        // A missing message type is treated as 11; values other than 11 and 12 are ignored.
        int messageType = intent.getIntExtra("main_to_h5_process_message_type", 11);
        switch (messageType) {
            case 12:
                String packageName = intent.getStringExtra("rpk_load_package");
                FastLogUtils.d(TAG, "onStartCommand: KILL_H5_RPK_MAIN_TO_CHILD, packageName = " + packageName);
                if (!TextUtils.isEmpty(packageName)) {
                    H5ActivityManager.getInstance().finishActivity(packageName);
                }
                break;
            case 11:
                FastLogUtils.d(TAG, "onStartCommand: LAUNCH_H5_RPK_MAIN_TO_CHILD");
                launchH5Activity(intent);
                break;
            default:
                break;
        }

        // START_NOT_STICKY means the system does not restart the service after killing it just to
        // deliver a null intent.
        return START_NOT_STICKY;
    }

}
