package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import com.huawei.flexiblelayout.FlexibleLayout;
import com.huawei.flexiblelayout.data.DataGroup;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.data.LayoutData;

import java.util.List;

/**
 * The controller the JSON layout loaders complete their task with: binding puts its data groups
 * into the layout data (nodes of a group whose id is already there join that group) and refreshes
 * the layout the data is bound to. Binding always runs on the main thread.
 */
abstract class JsonLayoutController implements FlexLayoutController {
    /**
     * Bound to the main looper so bindData can be called from any thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final BlockDefinition root = BlockDefinition.createRoot();

    /**
     * Only stored and returned here, as in NodeDataLoader.
     */
    private int result = STATE_IDLE;

    /**
     * The groups to bind, in order.
     *
     * @return the groups
     */
    protected abstract List<DataGroup> getGroups();

    @Override
    public BlockDefinition getRoot() {
        return root;
    }

    @Override
    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public void bindData(final LayoutData layoutData) {
        if (layoutData == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    bindGroups(layoutData);
                }
            });
        } else {
            bindGroups(layoutData);
        }
    }

    private void bindGroups(LayoutData layoutData) {
        for (DataGroup group : getGroups()) {
            DataGroup existing = layoutData.findGroup(group.getId());
            if (existing == null) {
                layoutData.addGroup(group);
                continue;
            }
            if (existing == group) {
                // Bound to this data before: its nodes are there already.
                continue;
            }
            for (int i = 0; i < group.getSize(); i++) {
                FLNodeData node = group.getNode(i);
                existing.addNode(node);
            }
        }
        FlexibleLayout layout = layoutData.getLayout();
        if (layout != null) {
            // Setting the same data again makes the layout's container refresh.
            layout.setData(layoutData);
        }
    }
}
