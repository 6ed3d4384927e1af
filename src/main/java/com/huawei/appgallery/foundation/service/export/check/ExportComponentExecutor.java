/*
 * Sequential task executor that queues every task in the parent as usual and also keeps each task
 * implementing ComponentLifecycle, so the host component's lifecycle events reach those tasks in
 * the order they were added.
 */
package com.huawei.appgallery.foundation.service.export.check;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.sequentialtask.DefaultSequentialTaskExecutor;
import com.huawei.appgallery.foundation.sequentialtask.SequentialTask;
import com.huawei.appgallery.foundation.sequentialtask.SequentialTaskExecutorListener;
import com.huawei.appmarket.service.export.check.ComponentLifecycle;

import java.util.LinkedList;
import java.util.List;

/**
 * Executor that also forwards lifecycle callbacks to every added task that implements
 * ComponentLifecycle.
 */
public class ExportComponentExecutor  extends  DefaultSequentialTaskExecutor implements ComponentLifecycle
{
    /**
     * Entries are only appended, never removed, so a task added twice receives each callback
     * twice.
     */
    private List<ComponentLifecycle> delegates = new LinkedList<>();

    public ExportComponentExecutor(SequentialTaskExecutorListener listener)
    {
        super(listener);
    }

    @Override
    public boolean addTask(@NonNull SequentialTask task)
    {
        // The task is recorded before the parent is asked to add it, so it stays a delegate even
        // if super.addTask returns false.
        if(task instanceof ComponentLifecycle)
        {
            delegates.add((ComponentLifecycle)task);
        }
        return super.addTask(task);
    }

    @Override
    public void onDestroy()
    {
        // Each callback walks the list in insertion order; an exception thrown by one delegate
        // stops the later ones from being called.
        for(ComponentLifecycle delegate:delegates)
        {
            delegate.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        for(ComponentLifecycle delegate:delegates)
        {
            delegate.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        for(ComponentLifecycle delegate:delegates)
        {
            delegate.onSaveInstanceState(outState);
        }
    }

    @Override
    public void restoreSavedInstanceState(Bundle savedInstanceState)
    {
        for(ComponentLifecycle delegate:delegates)
        {
            delegate.restoreSavedInstanceState(savedInstanceState);
        }
    }
}
