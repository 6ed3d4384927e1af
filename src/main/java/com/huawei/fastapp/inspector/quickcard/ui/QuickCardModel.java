/*
 * Provides one process-wide model behind the quick card debug screen. It probes by class name
 * which card runtime classes are present, then starts either the platform runtime or, if that is
 * missing, the engine runtime, and records the outcome in a static flag. Once initialize has
 * stored an application context, inspectCard and loadCard can run: card JSON is parsed into a
 * CardConfig, the card is loaded and the config is cached under its URI. The constructor sends
 * error-level and JS log lines to the console log list, and static helpers add a timestamp to card
 * URIs and post a URL's query parameters as a form.
 */
package com.huawei.fastapp.inspector.quickcard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.AppCacheManager;
import com.huawei.fastapp.CardConfig;
import com.huawei.fastapp.CardJsonParser;
import com.huawei.fastapp.CardLoader;
import com.huawei.fastapp.CardRegistrar;
import com.huawei.fastapp.ClassLoaderUtils;
import com.huawei.fastapp.GlideImageView;
import com.huawei.fastapp.JsLiteEngineManager;
import com.huawei.fastapp.JsonUtils;
import com.huawei.fastapp.LogCallback;
import com.huawei.fastapp.LogDispatcher;
import com.huawei.fastapp.QuickCardEngineInitializer;
import com.huawei.fastapp.QuickCardPlatformInitializer;
import com.huawei.fastapp.inspector.quickcard.QuickCardV2Info;
import com.huawei.fastapp.inspector.quickcard.console.log.LogManager;
import com.huawei.fastapp.inspector.log.LogPrinter;
import com.huawei.fastapp.inspector.log.InspectorLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 调试页面数据的处理
 *
 */
public class QuickCardModel {
    private static final String logTag = "QuickCardModel";

    /**
     * This class's own fully qualified name; findMissingDependency looks it up first to check that
     * lookups by name work at all.
     */
    private static final String modelClassName = "com.huawei.fastapp.inspector.quickcard.ui.QuickCardModel";

    /**
     * Every class here must load for the platform path in initDependencies; the whole list is also
     * shown when the presenter finds the engine missing.
     */
    static final String[] platformClassNames = {
            "com.huawei.quickcard.quickcard.engine.QuickCardPlatform",
            "com.huawei.quickcard.quickcard.layout.QuickCardLayout",
    };
    /**
     * Checked only when a platform class is missing, to decide whether the engine path can start
     * instead.
     */
    static final String[] engineClassNames = {
            "com.huawei.quickcard.QuickCardEngine",
            "com.huawei.quickcard.jslite.expression.JsLiteEngine",
    };
    /**
     * initFlLayout registers cards only when every one of these loads.
     */
    static final String[] supportClassNames = {
            "com.huawei.qcardsupport.qcard.QCardSupport",
            "com.huawei.flexiblelayout.FLEngine",
            "com.huawei.quickcard.cardmanager.appgallery.AppGalleryCardRepository",
            "androidx.recyclerview.widget.RecyclerView",
    };
    static final String[] placeholderNames = {"", ""};

    /**
     * Applied separately to connect, read and write, so one call can take longer than 10 seconds
     * in total.
     */
    private static final long timeoutSeconds = 10;

    /**
     * Holds only the result of the last initDependencies run, so a failed start lets initialize
     * try again; volatile makes the write visible to other threads.
     */
    private static volatile boolean initialized = false;

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * half-built object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile QuickCardModel instance = null;

    /**
     * Created on the first inspectCard call and reused after that.
     */
    private CardJsonParser inspector = null;
    /**
     * Created on the first loadCard call and reused after that.
     */
    private CardLoader cardSupport = null;
    /**
     * Application context set by initialize; while it is null, loadCard and inspectCard log an
     * error and return.
     */
    private Context context;

    /**
     * Name of the query parameter parseCardInfoWithTime adds, with the current time in
     * milliseconds as its value.
     */
    private static final String inspectorTimeKey = "inspectorTime";

    private QuickCardModel() {
        InspectorLogger.setPrinter(new LogPrinter() {
            @Override
            public void print(int level, @NonNull String tag, @NonNull String msg, @Nullable Throwable t) {
                // Only errors and lines tagged jsLog reach the console list; every line, whatever
                // its level, still goes to logcat.
                if (level == Log.ERROR || "jsLog".equals(tag)) {
                    LogManager.addLog(level, tag, msg);
                }
                Log.println(level, tag, msg);
            }
        });
    }

    /**
     * 将地址中的查询参数转换为表单
     */
    private static FormBody buildFormBody(String url) {
        // Each distinct query name becomes one form field with its first value, so "?a=1&a=2&b=x"
        // gives a=1 and b=x; a missing value is sent as an empty string.
        FormBody.Builder builder = new FormBody.Builder();
        Uri uri = Uri.parse(url);
        if (uri != null) {
            Set<String> keySet = uri.getQueryParameterNames();
            for (String key : keySet) {
                String value = uri.getQueryParameter(key);
                if (value == null) {
                    value = "";
                }
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    /**
     * 获取单例
     *
     * @return QuickCardModel
     */
    public static QuickCardModel getInstance() {
        // The first check skips the lock once the instance exists, and the second stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (QuickCardModel.class) {
                if (instance == null) {
                    instance = new QuickCardModel();
                }
            }
        }
        return instance;
    }

    /**
     * 以表单形式异步POST请求该地址
     */
    protected static Call postFormAsync(String url, Callback callback) {
        // A new client is built on every call; the URL keeps its query string, so parameters
        // travel both in the URL and as the form body.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        FormBody formBody = buildFormBody(url);
        Request request = new Request.Builder().url(url).post(formBody).build();
        Call client = httpClient.newCall(request);
        // enqueue returns at once and the callback runs on OkHttp's worker thread; the returned
        // Call lets the caller cancel it.
        client.enqueue(callback);
        return client;
    }

    private void initFlLayout(Context context) {
        // If any support class is missing, no cards are registered and no log forwarder is added,
        // and nothing is logged.
        String missDependency = findMissingDependency(supportClassNames);
        if (missDependency != null) {
            return;
        }
        CardRegistrar.getInstance(context).registerCards();
        // Forwards every LogDispatcher message to the inspector's JS log, keeping only its type
        // and text.
        LogDispatcher.addLogger(new LogCallback() {
            @Override
            public void log(int type, String category, String message, Throwable error) {
                InspectorLogger.printJs(type, message);
            }
        });
        InspectorLogger.info(logTag, "FlLayout init");
    }

    private boolean initDependencies(Context context) {
        String missDependency;
        boolean startup;
        String infoMsg = "";
        // The platform path wins whenever all platform classes load; the engine path is only a
        // fallback.
        missDependency = checkPlatformDependencies();
        if (missDependency == null) {
            startup = QuickCardPlatformInitializer.init(context);
            ConsoleLogPrinter consoleLogPrinter = ConsoleLogPrinter.getInstance();
            // One console printer receives both normal and error output from the platform.
            QuickCardPlatformInitializer.registerLogPrinter(consoleLogPrinter);
            QuickCardPlatformInitializer.registerErrorPrinter(consoleLogPrinter);
        } else {
            missDependency = checkEngineDependencies();
            // Neither runtime can start, so initialization fails without calling any initializer.
            if (missDependency != null) {
                return false;
            }
            JsLiteEngineManager.init();
            // The image view factory is set before the engine init call.
            QuickCardEngineInitializer.setImageViewFactory(GlideImageView.FACTORY);
            startup = QuickCardEngineInitializer.init(context);
        }
        InspectorLogger.info(logTag, infoMsg);
        return startup;
    }

    /**
     * 是否已初始化
     *
     * @return 是否已初始化
     */
    public static boolean isInitialized() {
        return initialized;
    }

    public static QuickCardV2Info parseCardInfoWithTime(String appJsonStr) throws JSONException {
        // A fastjson parse error is thrown to the caller as com.alibaba.fastjson.JSONException.
        QuickCardV2Info QuickCardV2Info = JSON.parseObject(appJsonStr, QuickCardV2Info.class);
        if (QuickCardV2Info != null && QuickCardV2Info.uri != null) {
            Uri inspectorCardUri = Uri.parse(QuickCardV2Info.uri).buildUpon()
                    .appendQueryParameter(inspectorTimeKey, "" + System.currentTimeMillis()).build();
            QuickCardV2Info.uri = inspectorCardUri.toString();
        }
        return QuickCardV2Info;
    }

    /**
     * 检查解析小卡依赖
     *
     * @return 返回依赖信息
     */
    protected String checkSupportDependencies() {
        return findMissingDependency(supportClassNames);
    }

    /**
     * 查找缺少的相关类
     *
     * @param dependencies 相关类的集合
     * @return 返回结果
     */
    protected String findMissingDependency(String... dependencies) {
        // When this class cannot be found under its declared name, no name can be checked this
        // way, so every list is reported as complete.
        if (ClassLoaderUtils.loadClassOrNull(modelClassName) == null) {
            InspectorLogger.debug(logTag, "checkNotDependencies,minifyEnabled true");
            return null;
        }
        if (dependencies == null) {
            return null;
        }
        // Returns the first class that fails to load, in array order; null means all loaded or the
        // list was null.
        for (String dependency : dependencies) {
            if (ClassLoaderUtils.loadClassOrNull(dependency) == null) {
                return dependency;
            }
        }
        return null;
    }

    /**
     * 检查占位依赖类
     *
     * @return 依赖类
     */
    protected String checkPlaceholderDependencies() {
        return findMissingDependency(placeholderNames);
    }

    /**
     * 检查小卡引擎依赖
     *
     * @return 缺少的依赖类，无缺失时为null
     */
    protected String checkEngineDependencies() {
        return findMissingDependency(engineClassNames);
    }

    /**
     * 检查小卡平台依赖
     *
     * @return 小卡平台的依赖
     */
    protected String checkPlatformDependencies() {
        return findMissingDependency(platformClassNames);
    }

    /**
     * 清空安装的小卡缓存
     */
    protected void clearCardCache() {
        // Removes the cached configs for every card URI, not just one.
        AppCacheManager.getInstance().getCallbackCache().clear();
    }

    /**
     * 初始化小卡依赖注入
     *
     * @param context 上下文
     * @return 初始化结果
     */
    public boolean initialize(Context context) {
        // After a successful start further calls do nothing; after a failed one, the whole start
        // runs again.
        if (isInitialized()) {
            return true;
        }
        if (context == null) {
            InspectorLogger.print(Log.ERROR, logTag, "init context is null", null);
            return false;
        }
        // The application context is kept, not the caller's, because this singleton outlives any
        // single activity.
        this.context = context.getApplicationContext();
        initFlLayout(this.context);
        // Only the runtime start decides the result; whether initFlLayout registered anything does
        // not change it.
        initialized = initDependencies(this.context);
        InspectorLogger.info(logTag, "init:" + initialized);
        return initialized;
    }

    /**
     * 获取小卡远程包加载结果
     *
     * @param quickCardUri 小卡地址
     */
    protected void loadCard(String quickCardUri) {
        // Context is set as soon as initialize gets a non-null context, even if the runtime start
        // then failed.
        if (context == null) {
            InspectorLogger.error(logTag, "QCardSupport is not init, Context is null");
            return;
        }
        if (cardSupport == null) {
            cardSupport = new CardLoader(context);
        }
        // The return value of isCardAvailable is not used here.
        cardSupport.isCardAvailable(quickCardUri);
    }

    /**
     * 获取并注入小卡数据
     *
     * @param cardContent 小卡数据
     * @param cardConfig  小卡配置
     * @return 判断依赖是否存在
     */
    protected boolean inspectCard(String cardContent, CardConfig cardConfig) {
        if (context == null) {
            InspectorLogger.error(logTag, "QCardInspector is not init, Context is null");
            return false;
        }
        if (inspector == null) {
            inspector = new CardJsonParser();
            // The parser gets the context once, when it is created.
            inspector.init(context);
        }
        return inspector.parse(cardContent, cardConfig);
    }

    /**
     * 注入并缓存小卡包数据
     *
     * @param quickCardUri 小卡地址
     * @param cardContent  小卡内容
     * @return 判断依赖是否存在
     */
    protected boolean inspectAndCache(String quickCardUri, String cardContent) {
        // An empty URI or empty content returns false before any parsing.
        if (TextUtils.isEmpty(quickCardUri) || TextUtils.isEmpty(cardContent)) {
            return false;
        }
        CardConfig cardConfig = new CardConfig();
        // The same CardConfig passed to the parser is the one cached below, and only when parse
        // reports success.
        boolean result = inspectCard(cardContent, cardConfig);
        if (result) {
            // The card is loaded before its config is put into the cache under the same URI.
            loadCard(quickCardUri);
            AppCacheManager.getInstance().getCallbackCache().put(quickCardUri, cardConfig);
        }
        return result;
    }

    /**
     * JsonObject解析成Map
     *
     * @param data JsonObject数据参数
     * @return Map结构的对象
     */
    protected Map<String, Object> parseDataToMap(Object data) {
        // A String is parsed as org.json; invalid JSON is logged at debug level and an empty map
        // is returned.
        if (data instanceof String) {
            try {
                JSONObject jsonObject = new JSONObject((String) data);
                return JsonUtils.flattenToMap(jsonObject, JsonUtils.Tier.TIER_ALL);
            } catch (org.json.JSONException e) {
                InspectorLogger.debug(logTag, "parseQuickCardDataToMap JSONException width String");
            }
        }
        // Only org.json objects are accepted here; any other type, including null, gives an empty
        // HashMap.
        if (data instanceof JSONObject) {
            return JsonUtils.flattenToMap((JSONObject) data, JsonUtils.Tier.TIER_ALL);
        }
        return new HashMap<>();
    }

}
