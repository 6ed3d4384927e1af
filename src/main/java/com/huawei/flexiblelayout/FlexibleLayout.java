/*
 * Ties layout data, a container view and the engine together for one rendered layout. attach
 * stores the container and has it bind to this object. setData swaps the data, detaching the old
 * and attaching the new, then has the container refresh or bind. With no provider supplied,
 * createProvider builds one from the context of the attached container's view, so a container must
 * be attached before it is called.
 */
package com.huawei.flexiblelayout;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.EventObserver;
import com.huawei.fastapp.InstanceProvider;
import com.huawei.fastapp.LayoutContainer;
import com.huawei.fastapp.LayoutProvider;
import com.huawei.fastapp.LayoutProviderFactory;
import com.huawei.fastapp.RecyclerLayoutContainer;
import com.huawei.fastapp.FlexibleLayoutContainer;
import com.huawei.flexiblelayout.adapter.ViewAdapter;
import com.huawei.flexiblelayout.data.LayoutData;

/**
 * FlexibleLayout renders layout data into a container view.
 *
 */
public class FlexibleLayout {

    private final FlexibleLayoutEngine engine;
    /**
     * Optional; when null, createProvider falls back to LayoutProviderFactory.
     */
    private InstanceProvider<LayoutProvider> provider;
    private LayoutData data;
    private LayoutContainer container;
    private ActionHandler actionHandler;
    private Object tag;

    public FlexibleLayout(FlexibleLayoutEngine engine) {
        this(engine, null);
    }

    public FlexibleLayout(FlexibleLayoutEngine engine, InstanceProvider<LayoutProvider> provider) {
        this.engine = engine;
        this.provider = provider;
    }

    public static LayoutContainer createRecyclerContainer(RecyclerView view, ViewAdapter adapter) {
        return new RecyclerLayoutContainer(view, adapter);
    }

    public static LayoutContainer createViewGroupContainer(ViewGroup viewGroup) {
        return new FlexibleLayoutContainer(viewGroup);
    }

    /**
     * Attach a RecycleView to the FlexibleLayout.
     *
     * @param recyclerView
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        // The recycler container is created here with a null adapter.
        LayoutContainer container = createRecyclerContainer(recyclerView, null);
        attach(container);
    }

    public void attach(LayoutContainer container) {
        this.container = container;
        container.bind(this);
    }

    public LayoutData getData() {
        return data;
    }

    public FlexibleLayoutEngine getEngine() {
        return this.engine;
    }

    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    LayoutProvider createProvider() {
        if (provider != null) {
            return provider.get();
        } else {
            // Needs a container set, since the context is read from the container's view.
            return LayoutProviderFactory.getInstance().create(container.getView().getContext());
        }
    }

    public LayoutContainer.Orientation getOrientation() {
        if (container != null) {
            return container.getOrientation();
        } else {
            // Without a container, vertical orientation is reported by default.
            return LayoutContainer.Orientation.VERTICAL;
        }
    }

    public Object getTag() {
        return tag;
    }

    public View getView() {
        return container != null ? container.getView() : null;
    }

    /**
     * Set event handler.
     *
     * @param actionHandler
     */
    public void setActionHandler(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Set event observer.
     *
     * @param observer
     */
    public void setEventListener(EventObserver observer) {
        // The observer is not stored when no container is attached yet, so it only takes effect if
        // set after attach.
        if (container != null) {
            container.setEventListener(observer);
        }
    }

    /**
     * Set LayoutData.
     *
     * @param data
     */
    public void setData(LayoutData data) {
        boolean isChanged = false;
        // Only replacing existing data counts as a change: the first setData makes the container
        // bind, while later calls, including one that sets null, make it refresh.
        if (this.data != null) {
            this.data.detach();
            isChanged = true;
        }
        this.data = data;
        if (this.data != null) {
            // New data is attached to this layout before the container is told to bind or refresh.
            this.data.attach(this);
        }
        if (container != null) {
            if (isChanged) {
                container.refresh();
            } else {
                container.bind(this);
            }
        }
    }


    public void setTag(Object tag) {
        this.tag = tag;
    }
}
