/*
 * Ends the current process, either at once or after a delay. At most one delayed kill is pending,
 * so a newer request or an explicit cancel replaces it.
 */
package com.huawei.fastapp;

import android.os.Process;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;

public class AppKillHelper
{
    private static final String TAG = "AppKillHelper";

    /**
     * The pending kill posted through ThreadHelper, or null when none is scheduled. It is volatile
     * so a cancel on another thread sees the latest task.
     */
    private static volatile Runnable killTask;

    public static void cancelKill(String from)
    {
        if (killTask != null)
        {
            FastLogUtils.iF(TAG, "cancelKill-->" + from);
            ThreadHelper.removeCallbacks(killTask);
            killTask = null;
        }
    }

    public static void killDelay(long delay, final String caller)
    {
        // Any earlier schedule is cancelled first, so only the latest delay counts. A delay of 0
        // kills synchronously without posting anything.
        cancelKill("killDelay");
        FastLogUtils.iF(TAG, "killDelay-->" + delay + ",caller:" + caller);
        if (delay == 0)
        {
            ProcessUtils.killProcessByPid(Process.myPid());
        }
        else
        {
            killTask = new Runnable()
            {
                @Override
                public void run()
                {
                    ProcessUtils.killProcessByPid(Process.myPid());
                }
            };
            ThreadHelper.postDelayed(killTask, delay);
        }
    }
}
