/*
 * Builds the set of Chrome DevTools domains that the quick-app inspector exposes, and starts
 * automatic activity tracking. initialize uses only the initializer's context, passing its
 * Application to ActivityTracker. getModuleProvider returns a provider that builds a fresh
 * DefaultInspectorModulesBuilder on each get call. The full build adds DOM and CSS domains only
 * when a document provider factory resolves, then console, log, debugging, input, network, page
 * and runtime domains, plus database domains from Honeycomb on. The debug-only build registers
 * just the WxDebug domain.
 */
package com.huawei.fastapp.inspector.quickapp;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.huawei.fastapp.inspector.core.InspectorModulesBuilder;
import com.huawei.fastapp.inspector.core.common.LogUtil;
import com.facebook.stetho.inspector.console.RuntimeReplFactory;
import com.facebook.stetho.inspector.database.DatabaseDriver2Adapter;
import com.facebook.stetho.inspector.database.DatabaseFilesProvider;
import com.facebook.stetho.inspector.database.DefaultDatabaseFilesProvider;
import com.facebook.stetho.inspector.database.SqliteDatabaseDriver;
import com.facebook.stetho.inspector.elements.DocumentProviderFactory;
import com.facebook.stetho.inspector.elements.android.ActivityTracker;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.inspector.protocol.module.CSS;
import com.facebook.stetho.inspector.protocol.module.Console;
import com.facebook.stetho.inspector.protocol.module.Database;
import com.facebook.stetho.inspector.protocol.module.Debugger;
import com.huawei.fastapp.inspector.core.protocol.module.Input;
import com.facebook.stetho.inspector.protocol.module.Inspector;
import com.huawei.fastapp.inspector.core.protocol.module.Log;
import com.facebook.stetho.inspector.protocol.module.Network;
import com.facebook.stetho.inspector.protocol.module.Page;
import com.facebook.stetho.inspector.runtime.RhinoDetectingRuntimeReplFactory;
import com.huawei.fastapp.inspector.quickapp.debug.WxDebug;
import com.huawei.fastapp.inspector.quickapp.weex.WXDocumentProviderFactory;
import com.huawei.fastapp.inspector.quickapp.weex.module.WxDocument;
import com.huawei.fastapp.inspector.quickapp.weex.module.WxDom;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

/**
 * 提供fastapp devtools的入口
 */
@Keep
public class FastappInspector {
    /**
     * Only static members and nested types are used, so no instance is ever created.
     */
    private FastappInspector() {
    }

    /**
     * 使用默认模块初始化
     */
    public static void initializeWithDefaults(Context context) {
        // The anonymous initializer captures the caller's context for its module list, while its
        // superclass constructor stores the application context.
        initialize(new Initializer(context) {
            @Override
            protected Iterable<ChromeDevtoolsDomain> getInspectorModules() {
                return new DefaultInspectorModulesBuilder(context).finish();
            }
        });
    }
    /**
     * Each get call creates a new builder, so no registrations carry over between calls;
     * isOnlyDebug true limits the result to the WxDebug domain.
     */
    public static InspectorModulesProvider getModuleProvider(Context context, final boolean isOnlyDebug) {
        return new InspectorModulesProvider() {
            @Override
            public Iterable<ChromeDevtoolsDomain> get() {
                if (isOnlyDebug) {
                    return new DefaultInspectorModulesBuilder(context).finishWithWxDebugSocket();
                }
                return new DefaultInspectorModulesBuilder(context).finish();
            }
        };
    }
    /**
     * 初始化inspector
     * @param initializer initializer
     */
    public static void initialize(Initializer initializer) {
        Context applicationContext = initializer.mContext.getApplicationContext();
        if (applicationContext instanceof Application) {
            //是否启动activity监听
            if (!ActivityTracker.get().beginTrackingIfPossible((Application)applicationContext)) {
                LogUtil.w("Automatic activity tracking not available on this API level, " +
                        "caller must invoke ActivityTracker methods manually!");
            }
        } else {
            // A context that is not an Application only produces this error log, and tracking is
            // skipped.
            FastLogUtils.e("FastappInspector", "context can not cast to Application");
        }
    }

    /**
     * 初始化模块的构造，
     */
    public static abstract class Initializer {
        protected final Context mContext;

        protected Initializer(Context context) {
            // Storing the application context means that a passed Activity is not kept alive by
            // the initializer.
            mContext = context.getApplicationContext();
        }

        /**
         * ChromeDevtoolsDomain
         * @return iterable
         */
        @Nullable
        protected abstract Iterable<ChromeDevtoolsDomain> getInspectorModules();
    }

    /**
     * 默认的构造
     */
    public static final class DefaultInspectorModulesBuilder extends InspectorModulesBuilder {
        public DefaultInspectorModulesBuilder(Context context) {
            super(context);
        }

        /**
         * 默认的实现
         * @return domains
         */
        @Override
        public Iterable<ChromeDevtoolsDomain> finish() {
            // When no factory resolves, the WxDom and CSS domains are left out and the other
            // domains are still added.
            DocumentProviderFactory factory = resolveDocumentProviderFactory();
            if (factory != null) {
                WxDocument document = new WxDocument(factory);
                provideIfDesired(new WxDom(document));
                // CSS is built on the same document that backs WxDom, so both domains inspect one
                // element tree.
                provideIfDesired(new CSS(document.getDocument()));
            }
            provideIfDesired(new Console());
            provideIfDesired(new Log());
            provideIfDesired(new Debugger());
            provideIfDesired(new WxDebug());
            provideIfDesired(new Input());
            provideIfDesired(new Inspector());
            provideIfDesired(new Network(mContext));
            provideIfDesired(new Page(mContext));


            // The runtime uses the configured REPL factory when one was set, otherwise a
            // Rhino-detecting factory bound to the context.
            provideIfDesired(new com.facebook.stetho.inspector.protocol.module.Runtime(
                    mRuntimeRepl != null ? mRuntimeRepl : new RhinoDetectingRuntimeReplFactory(mContext)));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final Database database = new Database();
                // The SQLite driver is always added first, using the configured files provider or,
                // when none is set, the default provider for this context.
                database.add(new SqliteDatabaseDriver(mContext, mDatabaseFilesProvider != null ? mDatabaseFilesProvider
                        : new DefaultDatabaseFilesProvider(mContext)));
                // Each extra driver is wrapped in DatabaseDriver2Adapter; a null list adds nothing
                // beyond SQLite.
                if (databaseDriverList != null) {
                    for (Database.DatabaseDriver databaseDriver : databaseDriverList) {
                        database.add(new DatabaseDriver2Adapter(databaseDriver));
                    }
                }
                provideIfDesired(database);
            }

            // The result is whatever the delegate collected through the provideIfDesired calls
            // above.
            return mDelegate.finish();
        }

        /**
         * Only the WxDebug domain is provided here, with no DOM, console, network or database
         * domains.
         */
        public Iterable<ChromeDevtoolsDomain> finishWithWxDebugSocket() {
            provideIfDesired(new WxDebug());
            return mDelegate.finish();
        }

        /**
         * 当前处理element的方式，用以获取element的内容
         * @return documentProvider
         */
        @Override
        @Nullable
        protected DocumentProviderFactory resolveDocumentProviderFactory() {
            // From API 14 on, elements are read through WXDocumentProviderFactory; below that, the
            // base builder decides and may return null.
            if (Build.VERSION.SDK_INT >= 14) {
                return new WXDocumentProviderFactory(mContext);
            }
            return super.resolveDocumentProviderFactory();
        }
    }
}
