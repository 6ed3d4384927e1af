/*
 * Stand-in for the fast engine SDK's FastViewInstance (com.huawei.fastengine.fastview), which no registry serves.
 * The real instance renders a quick card with the device's quick card engine into its root view. This stand-in
 * answers as a device without that engine: it keeps the root view, UI configuration and state, and every render
 * fails with ENGINE_NOT_FOUND, reported to the render listener.
 */
package com.huawei.fastengine.fastview;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.huawei.fastsdk.IUiConfiguration;

import java.util.Map;

public class FastViewInstance {
    /**
     * Result code: done.
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * Result code: no quick card engine on this device.
     */
    public static final int ENGINE_NOT_FOUND = 1;

    /**
     * Result code: nothing was rendered to bind data to.
     */
    public static final int NOT_RENDERED = 2;

    /**
     * Result code: the instance was destroyed.
     */
    public static final int DESTROYED = 3;

    private final Context context;

    private final RenderListener renderListener;

    private ViewGroup rootView;

    private IUiConfiguration uiConfiguration;

    private boolean rendered = false;

    private boolean destroyed = false;

    private FastViewInstance(FastViewInstanceBuilder builder) {
        this.context = builder.context;
        this.renderListener = builder.renderListener;
    }

    public static FastViewInstanceBuilder builder() {
        return new FastViewInstanceBuilder();
    }

    public Context getContext() {
        return context;
    }

    public void attachRootView(ViewGroup root) {
        this.rootView = root;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public void registerUiConfiguration(IUiConfiguration configuration) {
        this.uiConfiguration = configuration;
    }

    public IUiConfiguration getUiConfiguration() {
        return uiConfiguration;
    }

    public int renderQuickCard(String uri, Map<String, Object> pageData) {
        if (destroyed) {
            return DESTROYED;
        }
        rendered = false;
        if (renderListener != null) {
            renderListener.onException(this, String.valueOf(ENGINE_NOT_FOUND), "no quick card engine for " + uri);
        }
        return ENGINE_NOT_FOUND;
    }

    public int bindData(String dataJson) {
        if (destroyed) {
            return DESTROYED;
        }
        return rendered ? RESULT_SUCCESS : NOT_RENDERED;
    }

    public void evaluateExpression(String expression) {
        // Expressions are evaluated by the engine's card; with no card rendered there is nothing to update.
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        rendered = false;
        if (rootView != null) {
            rootView.removeAllViews();
            rootView = null;
        }
    }

    /**
     * Builds a FastViewInstance.
     */
    public static class FastViewInstanceBuilder {
        private Context context;

        private RenderListener renderListener;

        public FastViewInstanceBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public FastViewInstanceBuilder setRenderListener(RenderListener listener) {
            this.renderListener = listener;
            return this;
        }

        public FastViewInstance build() {
            return new FastViewInstance(this);
        }
    }
}
