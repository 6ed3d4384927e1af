/*
 * Sets up the card rendering engine for a host app and hands out card instances afterwards. Each
 * init path records the native library directory and applies the run mode. It initializes Fresco
 * through FastSDKFrescoUtils while the static mShouldInitFresco flag is set, prepends a SoLoader
 * source and loads native libraries. It then blocks a fixed list and a caller-supplied list of
 * components and modules, initializes the Weex engine, waits for it to flush, and warms caches.
 * The ApplicationInfo overload (when close is false) also builds Resources from the given APK
 * path, which createFastSDKInstance later reuses through LayerContext. setRunMode and
 * setMaxFrescoMemoryCacheSize take effect only if called before init.
 */
package com.huawei.fastsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.DirectorySoSource;
import com.facebook.soloader.SoLoader;
import com.huawei.fastapp.ExpressionEngine;
import com.huawei.fastapp.FastCardInstance;
import com.huawei.fastapp.FlexImageView;
import com.huawei.fastapp.ComponentModuleRegistrar;
import com.huawei.fastapp.ModuleRegistry;
import com.huawei.fastapp.AppExecutors;
import com.huawei.fastapp.PreloadCardTemplate;
import com.huawei.fastapp.QuickCardRenderContainer;
import com.huawei.fastapp.QuickCardRepository;
import com.huawei.fastapp.api.module.CardMessageModule;
import com.huawei.fastapp.commons.adapter.FastSoLoaderAdapter;
import com.huawei.fastapp.core.AdapterHolder;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.LayerContext;
import com.huawei.fastapp.core.NetworkStateMonitor;
import com.huawei.fastapp.quickcard.action.ActionsManager;
import com.huawei.fastapp.utils.ColorUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.InitConfig;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.view.FastYogaLayout;
import com.taobao.weex.ui.view.ScrollView;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class FastSDKProxy implements IFastSDKProxy {
    /**
     * 标签
     */
    private static final String TAG = "FastSDKProxy";
    /**
     * Each entry is passed once to ColorUtils.getColor in preloadTask, and the parsed result is
     * discarded.
     */
    private static final String[] PRE_PARSED_COLOR = {"#007DFF", "rgba(0,0,0,0.9)", "#1A1A1A",
        "rgba(0,0,0,0.6)", "#666666", "rgba(0,0,0,0.38)", "#B3B3B3",
        "#00AAEE","#41BA41","#8CD600","#FA2A2D","#FF7500","#FFBF00",
        "#0D9FFB",
        "rgba(255,255,255,0.66)","rgba(255,255,255,0.5)","rgba(255,255,255,0.38)",
        "#3F97E9",
        "rgba(255,255,255,0.86)","rgba(255,255,255,0.6)",
        "#007AAC","#007900","#4E7800","#E64548","#BA5500","#8C6800"};

    /**
     * Name of the subdirectory under getCacheDir() that initFastEngineSoPath uses instead of
     * mNativeLibraryDir when a 32-bit host runs on a 64-bit device.
     */
    public static final String HOST_32_BIT_SO_FILES_DIR = "agcs_sdk_lib";

    /**
     * Optional libraries: loadingDynamicSO logs a load failure for any of these and moves on to
     * the next one.
     */
    private static final String[] DYNAMIC_LOAD_SO_ARRAY = {
        "colorpickerforfastapp",
        "static-webp"
    };

    /**
     * Required libraries: if any fails to load, loadingDynamicSO shuts Fresco down, re-arms
     * mShouldInitFresco and rethrows, so the next init starts Fresco again.
     */
    private static final String[] FRESCO_LOAD_SO_ARRAY = {
        "gifimage",
        "imagepipeline",
        "native-imagetranscoder",
        "native-filters"
    };

    private Application application;
    private int maxFrescoCacheSize;
    private boolean mInitNew = false;
    /**
     * Directory last passed to initCommon; a change re-arms SoLoader setup. initFastEngineSoPath
     * may overwrite it with the cache subdirectory, so a later init with the original directory no
     * longer matches and counts as a change.
     */
    private String mNativeLibraryDir = null;
    /**
     * APK path from ApplicationInfo; it is stored even when close is true, but
     * createFastSDKInstance uses it only once mInitNew has been set.
     */
    private String sourceDir = null;
    /**
     * Built by the ApplicationInfo init and reused by createFastSDKInstance in quick-card-only
     * mode; other modes build fresh Resources for each instance.
     */
    private Resources fastAppResources;

    /**
     * sdk run mode: 0 full sdk, 1 mixed, 2 quick card only
     *
     */
    private int sdkRunMode = 0;

    /**
     * Static, so shared by every FastSDKProxy object: true until Fresco has been initialized, and
     * set back to true when a required Fresco library fails to load.
     */
    private static boolean mShouldInitFresco = true;
    /**
     * Set by initCommon when the native library directory changes; cleared only after
     * initFastEngineSoPath succeeds.
     */
    private static boolean mShouldInitSoloader = false;


    /**
     * Modes 1 and 2 register modules and start the expression engine. JS is disabled in mode 2 or
     * when the engine flavor is quickcard, so mode 0 with that flavor disables JS without
     * registering modules.
     */
    private void ensureRunMode(Application application) {
        Log.i("FastSDK", "sdk runMode " + sdkRunMode);
        if (isQuickCardOnlyMode() || isMixedMode()) {
            ModuleRegistry.registerModules();
            ExpressionEngine.initEngine();
        }
        if (isQuickCardOnlyMode() || "quickcard".equals(getSDKFlavor(application))) {
            WXEnvironment.disableJS();
        }
    }

    /**
     * Returns an empty string when the package is not installed, so callers that search the path
     * for arm64 treat a missing package as not 64-bit.
     */
    private String getNativeLibraryDir(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                PackageManager.GET_META_DATA);
            return applicationInfo.nativeLibraryDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("FastSDK", "getNativeLibraryDir| NameNotFoundException: " + packageName);
            return "";
        }
    }

    /**
     * Reads the static FLAVOR field of a BuildConfig class by reflection. Any failure, such as a
     * missing class or field or a non-String value, yields an empty string, which never equals
     * quickcard.
     */
    private String getSDKFlavor(Application application) {
        String sdkFlavor = "";
        try {
            Class<?> clazz = Class.forName("com.huawei.fastengine.BuildConfig",
                true, application.getClassLoader());
            Field field = clazz.getField("FLAVOR");
            Object flavor = field.get(null);
            Log.i("FastSdkLoader", "fastengine flavor " + flavor);
            if (flavor instanceof String) {
                sdkFlavor = (String) flavor;
            }
        } catch (Exception e) {
            Log.w("FastSdkLoader", "get sdk flavor exception.");
        }
        return sdkFlavor;
    }

    private void initCommon(Application app,
        String nativeLibraryDir,
        ArrayList<String> componentNamesNeedRestriction,
        ArrayList<String> moduleNamesNeedRestriction,
        boolean stethoFlag) {
        this.application = app;
        // A first call or a changed directory re-arms SoLoader setup; passing the same directory
        // as last time skips it.
        if ((mNativeLibraryDir == null) || (!mNativeLibraryDir.equals(nativeLibraryDir))) {
            mNativeLibraryDir = nativeLibraryDir;
            setmShouldInitSoloader(true);
        }
        ensureRunMode(app);
        // Fresco is set up here only on the first init, or on the first one after a required
        // Fresco library failed to load; maxFrescoCacheSize must already be set.
        if (mShouldInitFresco) {
            Log.e("FastSDK", "mShouldInitFresco " + mShouldInitFresco);
            FastSDKFrescoUtils.initialize(app, stethoFlag, maxFrescoCacheSize);
            setmShouldInitFresco(false);
        }

        FastAppRegistry.getInstance().initFromConfig(new AdapterHolder.Builder()
            .config(FlexImageView.FACTORY).build());

        // load so
        if (mShouldInitSoloader) {
            Log.i("FastSDK", "InitSoloader ");
            try {
                initFastEngineSoPath(app);
            } catch (Exception e) {
                throw new UnsatisfiedLinkError();
            }
        }

        // Runs on every init, after the SoLoader source has been prepended, so the libraries
        // resolve from the chosen directory.
        loadingDynamicSO();

        // api restriction
        restrictAPI();
        restrictComponentAPI(componentNamesNeedRestriction);
        restrictModuleAPI(moduleNamesNeedRestriction);
        // card.message is registered only in modes other than 2.
        if (!isQuickCardOnlyMode()) {
            registerSDKOnlyModuleAPI();
        }
        FastAppRegistry.setRestrictionLevel(FastAppRegistry.RestrictionLevel.RESTRICTION);
        FastAppRegistry.setRunMode(getSDKFlavor(app));
        NetworkStateMonitor.getInstance().init(app);
        WXLogUtils.setDebugToolClass("com.huawei.fastsdk.SDKJsLogUtils");
    }

    /**
     * init fast engines so path
     *
     * @param application
     */
    private void initFastEngineSoPath(Application application) throws Exception {
        try {
            // With a directory given, it is prepended as a SoLoader source so it is searched
            // before the default locations.
            SoLoader.init(application, false);
            if (!TextUtils.isEmpty(mNativeLibraryDir)) {
                // Example: if the fast app package's library path contains arm64 but the host's
                // does not, libraries are read from getCacheDir()/agcs_sdk_lib instead of the
                // passed directory.
                if (is32BitHostIn64BitDevice(application)) {
                    mNativeLibraryDir = application.getCacheDir() + File.separator + HOST_32_BIT_SO_FILES_DIR;
                    FastLogUtils.i(TAG,"is32BitHostIn64BitDevice");
                }
                SoLoader.prependSoSource(
                    new DirectorySoSource(new File(mNativeLibraryDir), DirectorySoSource.RESOLVE_DEPENDENCIES));
            } else {
                // With no directory given, the host app's own native library directory is
                // prepended.
                final String soPath = application.getApplicationInfo().nativeLibraryDir;
                SoLoader.prependSoSource(
                    new DirectorySoSource(new File(soPath), DirectorySoSource.RESOLVE_DEPENDENCIES));
            }
            // here we need not re-init the fastsdk so again, so set this flag's defaut value
            setmShouldInitSoloader(false);
        } catch (Exception e) {
            Log.e("FastSDK", "init fast engine so path exception.");
            // Re-arm so the next init retries, then rethrow for initCommon to convert.
            setmShouldInitSoloader(true);
            throw e;
        }
    }

    /**
     * Infers device bitness from another installed package's library path. If that package is
     * missing, getNativeLibraryDir finds no path and the result is false.
     */
    private boolean is32BitHostIn64BitDevice(Context context) {
        String fastAppNativeLibraryDir = getNativeLibraryDir(context, "com.huawei.fastapp");
        boolean is64BitDevice = fastAppNativeLibraryDir.contains("arm64");

        String hostNativeLibraryDir = getNativeLibraryDir(context, context.getPackageName());
        boolean is32BitHost = !hostNativeLibraryDir.contains("arm64");

        return is32BitHost && is64BitDevice;
    }

    private boolean isMixedMode() {
        return sdkRunMode == 1;
    }

    private boolean isQuickCardOnlyMode() {
        return sdkRunMode == 2;
    }

    /**
     * Renders a built-in template with empty data on a separate instance. Any Throwable is logged
     * and dropped, so a failure here never reaches init's caller.
     */
    private void loadPreRenderCard() {
        try {
            FastSdkInstance instance = new FastSdkInstance(application);
            instance.setRenderContainer(new RenderContainer(application));
            instance.renderCardFromString(new PreloadCardTemplate().toCardString(), null);
            instance.bindData("{}");
        } catch (Throwable ex) {
            FastLogUtils.w(TAG, "preload card exception.");
        }
    }

    private void loadingDynamicSO() {
        // Without a directory no libraries are loaded here, so a directory-less init skips both
        // lists.
        if (TextUtils.isEmpty(mNativeLibraryDir)) {
            return;
        }
        for (String soName : FRESCO_LOAD_SO_ARRAY) {
            try {
                FastLogUtils.d(TAG, "FRESCO_LOAD_SO_ARRAY.load" + soName);
                SoLoader.loadLibrary(soName);
            } catch (UnsatisfiedLinkError e) {
                FastLogUtils.e(TAG, "mShouldInitFresco UnsatisfiedLinkError");
                Fresco.shutDown();
                setmShouldInitFresco(true);
                throw new UnsatisfiedLinkError();
            }
        }

        for (String soName : DYNAMIC_LOAD_SO_ARRAY) {
            try {
                FastLogUtils.d(TAG, "DYNAMIC_LOAD_SO_ARRAY.load" + soName);
                SoLoader.loadLibrary(soName);
            } catch (UnsatisfiedLinkError e) {
                FastLogUtils.e(TAG, "DYNAMIC_LOAD_SO_ARRAY load fail. UnsatisfiedLinkError");
            }
        }
    }

    /**
     * Builds Resources for an APK file that is not installed by pointing its ApplicationInfo
     * source paths at the file. Returns null when the archive cannot be parsed or its resources
     * cannot be created; LayerAppliction then falls back to the host resources.
     */
    private Resources newLayerResources(Context appContext, String sourDir) {
        PackageManager pm = appContext.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(sourDir, PackageManager.GET_META_DATA);
        if (pi != null) {
            pi.applicationInfo.publicSourceDir = sourDir;
            pi.applicationInfo.sourceDir = sourDir;
            try {
                return pm.getResourcesForApplication(pi.applicationInfo);
            } catch (PackageManager.NameNotFoundException exception) {
                FastLogUtils.e("LayerAppliction", "Get dynamicPackageInfo NameNotFoundException.");
                return null;
            }
        } else {
            FastLogUtils.e("LayerAppliction", "Get dynamicPackageInfo failed: null.");
            return null;
        }
    }

    /**
     * The color parsing and view creation run on the calling thread inside one try, so the first
     * failure skips the rest. The preload card is posted to the main executor, so init returns
     * before it renders.
     */
    private void preloadTask() {
        try {
            // weex color parser
            WXResourceUtils.getColor("red");
            // fastsdk color parser
            for (String parsedColor : PRE_PARSED_COLOR) {
                ColorUtils.getColor(parsedColor);
            }
            // view 资源
            new FastYogaLayout(application);
            new ScrollView(application);
        } catch (Throwable e) {
            FastLogUtils.w(TAG, "pretask exception.");
        }
        AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadPreRenderCard();
            }
        });
    }

    private void registerSDKOnlyModuleAPI() {
        try {
            FastAppRegistry.registerModule("card.message", CardMessageModule.class);
        } catch (WXException e) {
            FastLogUtils.e(TAG, e);
        }
    }

    private void restrictAPI() {
        // component
        FastAppRegistry.blockComponent("refresh");
        FastAppRegistry.blockComponent("richtext");
        FastAppRegistry.blockComponent("tabs");
        FastAppRegistry.blockComponent("tab-bar");
        FastAppRegistry.blockComponent("tab-content");
        FastAppRegistry.blockComponent("a");

        // system module
        FastAppRegistry.blockModule("system.webview");
        FastAppRegistry.blockModule("system.sensor");

        // media
        FastAppRegistry.blockModule("system.media");

        // pay
        FastAppRegistry.blockModule("service.wxpay");
        FastAppRegistry.blockModule("system.notification");
        FastAppRegistry.blockModule("service.alipay");
        FastAppRegistry.blockModule("service.pay");
        FastAppRegistry.blockModule("service.push");

        // share
        FastAppRegistry.blockModule("system.share");

        // network
        FastAppRegistry.blockModule("system.request");

        // system.file
        FastAppRegistry.blockModule("system.file");

        // system.record
        FastAppRegistry.blockModule("system.record");

        // misc
        FastAppRegistry.blockModule("system.sms");
        FastAppRegistry.blockModule("system.wifi");
        FastAppRegistry.blockModule("system.contact");
        FastAppRegistry.blockModule("system.ai");
    }

    private void restrictComponentAPI(ArrayList<String> componentNamesNeedRestriction) {
        String apiName;
        if ((componentNamesNeedRestriction != null) && (componentNamesNeedRestriction.size() > 0)) {
            for (int i = 0; i < componentNamesNeedRestriction.size(); i++) {
                apiName = componentNamesNeedRestriction.get(i);
                FastLogUtils.e("FastSdkLoader", "restrictComponentAPI apiName " + apiName);
                FastAppRegistry.blockComponent(apiName);
            }
        }
    }

    private void restrictModuleAPI(ArrayList<String> moduleNamesNeedRestriction) {
        String apiName;
        if ((moduleNamesNeedRestriction != null) && (moduleNamesNeedRestriction.size() > 0)) {
            for (int i = 0; i < moduleNamesNeedRestriction.size(); i++) {
                apiName = moduleNamesNeedRestriction.get(i);
                FastLogUtils.e("FastSdkLoader", "restrictModuleAPI apiName " + apiName);
                FastAppRegistry.blockModule(apiName);
            }
        }
    }

    private static void setmShouldInitFresco(boolean mShouldInitFresco) {
        FastSDKProxy.mShouldInitFresco = mShouldInitFresco;
    }

    private static void setmShouldInitSoloader(boolean mShouldInitSoloader) {
        FastSDKProxy.mShouldInitSoloader = mShouldInitSoloader;
    }

    private void waitForEngineFlushDone() {
        // wait weex engine initialization finished
        synchronized (WXSDKEngine.mFlushLock) {
            while (!WXSDKEngine.isFlushed()) {
                try {
                    WXSDKEngine.mFlushLock.wait();
                } catch (InterruptedException e) {
                    FastLogUtils.w(TAG, "waitForEngineFlushDone exception:" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void clearFrescoMemoryCache() {
        FastSDKFrescoUtils.clearMemoryCache();
    }

    @Override
    public IFastSDKInstance createFastSDKInstance(Context context) {
        // Only after an ApplicationInfo init with close false and a non-empty APK path do
        // instances get a LayerContext over the APK's resources; otherwise they use the given
        // context directly.
        FastLogUtils.i("LayerContext", "LayerContext mInitNew " + mInitNew);
        FastCardInstance instance;
        if (mInitNew && !TextUtils.isEmpty(sourceDir)) {
            LayerContext layerContext;
            if (isQuickCardOnlyMode()) {
                // Quick-card-only mode keeps one Resources object; if it is null, it is rebuilt
                // here and kept once creation succeeds.
                if (fastAppResources == null) {
                    fastAppResources = newLayerResources(context, sourceDir);
                }
                layerContext = new LayerContext(context, fastAppResources);
            } else {
                Resources resources = newLayerResources(context, sourceDir);
                layerContext = new LayerContext(context, resources);
            }
            instance = new FastCardInstance(layerContext);
            instance.setRenderContainer(new QuickCardRenderContainer(layerContext));
        } else {
            instance = new FastCardInstance(context);
            instance.setRenderContainer(new QuickCardRenderContainer(context));
        }
        return instance;
    }

    @Override
    public void destroy(boolean purge) {
        WXSDKEngine.destroy(purge);
    }

    @Override
    public ICardRepository getCardRepository() {
        // Returns a new repository on each call, bound to the application from the last init;
        // before any init that field is still null.
        return new QuickCardRepository(application);
    }

    @Override
    public void init(Application application,
        ApplicationInfo info,
        ArrayList<String> componentNamesNeedRestriction,
        ArrayList<String> moduleNamesNeedRestriction,
        boolean stethoFlag, boolean close) {
        // Null info falls back to the directory-based init with no directory, and close true falls
        // back to it with the info's directory; only the remaining path sets mInitNew.
        if (info == null) {
            init(application, "", componentNamesNeedRestriction, moduleNamesNeedRestriction, stethoFlag);
            return;
        }
        String nativeLibraryDir = info.nativeLibraryDir;
        sourceDir = info.sourceDir;
        if (close) {
            init(application, nativeLibraryDir, componentNamesNeedRestriction, moduleNamesNeedRestriction, stethoFlag);
            return;
        }
        mInitNew = true;
        // The run mode is set on the engine before initCommon, and again in the InitConfig below.
        WXSDKEngine.setRunMode(FastAppRegistry.RestrictionLevel.RESTRICTION.toString());
        initCommon(application, nativeLibraryDir, componentNamesNeedRestriction, moduleNamesNeedRestriction,
            stethoFlag);
        // getSDKFlavor is read again here; anything other than quickcard, including a failed read,
        // counts as the full SDK.
        boolean isFullSDK = !"quickcard".equals(getSDKFlavor(application));
        InitConfig config = new InitConfig.Builder()
            .setJsFrameworkVersion("0.20.6")
            .setSDKVersion("0.9.4")
            .setSoLoader(new FastSoLoaderAdapter())
            .setApiRegistryAdapter(new ComponentModuleRegistrar(true, isFullSDK))
            .setRunMode(FastAppRegistry.RestrictionLevel.RESTRICTION.toString())
            .build();
        // The same Resources object is kept for quick-card-only instances and wrapped in
        // LayerAppliction, which uses the host resources if it is null.
        fastAppResources = newLayerResources(application, sourceDir);
        WXSDKEngine.initialize(new LayerAppliction(application, fastAppResources), config);
        waitForEngineFlushDone();
        preloadTask();
        new FastSdkInstance(application).destroy();
    }

    @Override
    public void init(Application application, String nativeLibraryDir,
        ArrayList<String> componentNamesNeedRestriction,
        ArrayList<String> moduleNamesNeedRestriction) {
        // stethoFlag defaults to false.
        init(application, nativeLibraryDir, componentNamesNeedRestriction, moduleNamesNeedRestriction, false);
    }

    @Override
    public void init(Application application, String nativeLibraryDir,
        ArrayList<String> componentNamesNeedRestriction,
        ArrayList<String> moduleNamesNeedRestriction,
        boolean stethoFlag) {
        WXSDKEngine.setRunMode(FastAppRegistry.RestrictionLevel.RESTRICTION.toString());
        // init common
        initCommon(application, nativeLibraryDir, componentNamesNeedRestriction, moduleNamesNeedRestriction,
            stethoFlag);
        // real init
        boolean isFullSDK = !"quickcard".equals(getSDKFlavor(application));
        InitConfig config = new InitConfig.Builder()
            .setJsFrameworkVersion("0.20.6")
            .setSDKVersion("0.9.4")
            .setSoLoader(new FastSoLoaderAdapter())
            .setApiRegistryAdapter(new ComponentModuleRegistrar(true, isFullSDK))
            .setRunMode(FastAppRegistry.RestrictionLevel.RESTRICTION.toString())
            .build();
        // Here the engine receives the host application directly, so it reads the host's own
        // resources.
        WXSDKEngine.initialize(application, config);
        waitForEngineFlushDone();
        preloadTask();
        new FastSdkInstance(application).destroy();
    }

    @Override
    public void registerActions(Map<String, Class<? extends AbsQuickCardAction>> actions) {
        ActionsManager.registerAll(actions);
    }

    @Override
    public void setMaxFrescoMemoryCacheSize(int size) {
        // Read only when initCommon initializes Fresco, so a value set after the first successful
        // init has no effect.
        maxFrescoCacheSize = size;
    }

    @Override
    public void setRunMode(int runMode) {
        // 0 full, 1 mixed, 2 quick card only; any other value fails both mode checks and behaves
        // like 0.
        this.sdkRunMode = runMode;
    }

    @Override
    public void setViewWidth(int viewWidth) {
        Log.i("FastSDK", "setViewWidth " + viewWidth);
        WXViewUtils.setStandardWidth(viewWidth);
    }

    /**
     * Application whose context calls go to the host app, but whose resources, and the assets
     * taken from them, come from the APK resources when those exist.
     */
    private static class LayerAppliction extends Application {
        private final Resources mClientResources;
        private final Resources mDynamicModuleResource;

        public LayerAppliction(Application baseApp, Resources dynamicModuleResource) {
            FastLogUtils.i("LayerAppliction", "LayerContext create");
            // Attaching the host as base context makes every Context call not overridden here go
            // to the host app.
            attachBaseContext(baseApp);
            mClientResources = baseApp.getResources();
            mDynamicModuleResource = dynamicModuleResource;
        }

        @Override
        public AssetManager getAssets() {
            FastLogUtils.i("LayerAppliction", "LayerContext getAssets");
            return getResources().getAssets();
        }

        @Override
        public final Resources getResources() {
            FastLogUtils.i("LayerAppliction", "LayerContext getResources: " + (mDynamicModuleResource == null));
            return mDynamicModuleResource == null ? mClientResources : mDynamicModuleResource;
        }
    }
}
