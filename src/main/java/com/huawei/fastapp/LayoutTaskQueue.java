/*
 * Sorts Checkable tasks into four lists by their two flags and runs them around the layout of a
 * card. execute runs the pre-frame tasks, applies layout, runs the pre-layout tasks, and asks the
 * Yoga container to lay out again if either pre list held tasks. Post tasks wait for the next
 * Choreographer frame, where layout is applied again between the two post lists. The lists are not
 * cleared here.
 */
package com.huawei.fastapp;

import android.view.Choreographer;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * 分层次更新管理
 */
public class LayoutTaskQueue {

    private final List<Checkable> preFrameTasks = new ArrayList<>();

    private final List<Checkable> preLayoutTasks = new ArrayList<>();

    private final List<Checkable> postFrameTasks = new ArrayList<>();

    private final List<Checkable> postLayoutTasks = new ArrayList<>();

    /**
     * A plain view inside a Yoga-providing parent first has its Yoga node removed from that
     * parent, then requests layout.
     */
    private static void requestParentLayout(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (!(view instanceof YogaNodeProvider) && parent instanceof YogaNodeProvider) {
                ((YogaNodeProvider) parent).removeYogaNode(view);
            }
            view.requestLayout();
        }
    }

    private static void runTasks(List<Checkable> tasks) {
        for (Checkable task : tasks) {
            task.toggle();
        }
    }

    /**
     * 任务添加
     *
     * @param task 任务对象
     * @return 任务队列，可用于链式调用
     */
    public LayoutTaskQueue addTask(Checkable task) {
        // isEnabled chooses before or after the frame, and isChecked chooses the layout list over
        // the frame list. For example, enabled and checked goes to preLayoutTasks, while neither
        // goes to postFrameTasks. Null tasks are ignored.
        if (task != null) {
            List<Checkable> tasks;
            if (task.isEnabled()) {
                tasks = task.isChecked() ? preLayoutTasks : preFrameTasks;
            } else {
                tasks = task.isChecked() ? postLayoutTasks : postFrameTasks;
            }
            tasks.add(task);
        }
        return this;
    }

    /**
     * 队列是否为空
     *
     * @return true 空  false 非空
     */
    public boolean isEmpty() {
        return preFrameTasks.isEmpty()
                && preLayoutTasks.isEmpty()
                && postFrameTasks.isEmpty()
                && postLayoutTasks.isEmpty();
    }

    /**
     * 执行队列中的任务
     *
     * @param cardView 卡片
     * @param yogaView Yoga父容器
     */
    public void execute(CardContext cardView, View yogaView) {
        runTasks(preFrameTasks);
        DimensionUtils.applyLayout(cardView, yogaView);

        runTasks(preLayoutTasks);
        if (!preFrameTasks.isEmpty() || !preLayoutTasks.isEmpty()) {
            requestParentLayout(yogaView);
        }

        if (!postFrameTasks.isEmpty() || !postLayoutTasks.isEmpty()) {
            // The callback reads the lists when the frame fires, so tasks added after execute but
            // before that frame also run.
            Choreographer.getInstance().postFrameCallback(time -> {

                runTasks(postFrameTasks);
                // Layout is applied again only when post-frame tasks exist, since only they run
                // before the post-layout tasks.
                if (!postFrameTasks.isEmpty()) {
                    DimensionUtils.applyLayout(cardView, yogaView);
                }

                runTasks(postLayoutTasks);
            });
        }
    }
}
