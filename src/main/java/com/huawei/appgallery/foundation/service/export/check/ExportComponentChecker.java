/*
 * Base for one step in a sequential task run: run stores the listener and calls doCheck. The
 * subclass must finish by calling checkSuccess or checkFailed, which log the step's name and then
 * tell the listener to continue the sequence or break it.
 */
package com.huawei.appgallery.foundation.service.export.check;

import android.content.Context;

import com.huawei.appgallery.foundation.sequentialtask.SequentialTask;
import com.huawei.appgallery.foundation.sequentialtask.SequentialTaskListener;
import com.huawei.fastapp.AppLogger;

public abstract class ExportComponentChecker implements SequentialTask
{

    protected Context context;
    protected static final String TAG = "ExportComponentChecker";
    /**
     * Null until run is called; while it is null, checkFailed and checkSuccess only log and skip
     * the callback.
     */
    protected SequentialTaskListener taskListener;

    protected void checkFailed()
    {
        AppLogger.traceLog(TAG, "check failed:" + getName());
        if (taskListener != null) {
            taskListener.onBreak();
        }
    }

    protected void checkSuccess()
    {
        AppLogger.traceLog(TAG, "check success:" + getName());
        if (taskListener != null) {
            taskListener.onContinue();
        }
    }

    public abstract void doCheck();

    @Override
    public void run(SequentialTaskListener listener)
    {
        this.taskListener = listener;
        doCheck();
    }
}
