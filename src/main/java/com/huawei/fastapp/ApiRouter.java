package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;

/**
 * Routing Hub.
 */
public class ApiRouter {

    static {
        // Runs once when the class loads, so the type is registered before any JSON conversion in
        // this router.
        JsonSerializer.registerType(JsonWrapper.class);
    }

    private static final String SCHEME_API = "api";

    private static final String SCHEME_UI = "ui";

    private static final ApiRouter INSTANCE = new ApiRouter();

    private TargetSession cache = null;

    private ApiRouter() {
    }

    /**
     * Find and invoke API.
     *
     * @param deepLink Link to the target data.
     * @param paramProvider Request parameter provider.
     * @return Feedback from the interface.
     */
    private ApiInvokeResult invokeApi(DeepLink deepLink, ApiParam paramProvider) {
        // An API link needs the "api" scheme and a sub-path. The sub-path names the action to
        // call.
        if (deepLink == null || !SCHEME_API.equals(deepLink.getScheme()) || (deepLink.getSubPath() == null)) {
            return new ApiInvokeResult(new IllegalArgumentException("Invalid schema"));
        }

        // Lookup chain: host picks the module registry, path picks the service class, sub-path
        // picks the method. Each miss returns its own error result.
        ApiService registry = RegistryLoader.getRegistry(deepLink.getHost());
        if (registry == null) {
            return new ApiInvokeResult(new IllegalArgumentException("Invalid module"));
        }

        Class service = registry.getService(deepLink.getPath());
        if (service == null) {
            return new ApiInvokeResult(new IllegalArgumentException("Invalid service"));
        }

        MethodArgumentBinder api = PropertyCache.find(service, deepLink.getSubPath());
        if (api == null) {
            return new ApiInvokeResult(new IllegalArgumentException("Invalid action"));
        }

        try {
            Object instance = getOrCreateService(registry, deepLink);
            if (instance == null) {
                // Thrown so the catch below turns it into a failure result, like any invocation
                // exception.
                throw new IllegalArgumentException("Create service failed");
            }
            Object result = api.invokeWithProvider(instance, paramProvider);
            return new ApiInvokeResult(instance, result);
        } catch (Exception e) {
            return new ApiInvokeResult(e);
        }
    }

    /**
     * Initialize parameters.
     *
     * @param module Module path.
     * @param param Deeplink parameters.
     */
    private void injectParam(UIModule module, String param) {
        // A component is created even when param is null; properties are only copied from a
        // non-null JSON string.
        Object component = module.newComponent();
        if (component != null && param != null) {
            PropertyCopier.copyProperties(JsonSerializer.getInstance().fromJson(param, module.getSpec().getFirstClass()), component);
        }
    }

    private Object getOrCreateService(ApiService apiService, DeepLink deepLink) {
        Object instance;
        if (cache != null) {
            // Key example: scheme "api", host "Mod", path "Svc" gives "api/Mod/Svc".
            String targetName = deepLink.getScheme() + "/" + deepLink.getHost() + "/" + deepLink.getPath();
            // Once the session is assigned, instances come only from it by name. A name it does
            // not hold yields null and a "Create service failed" result.
            if (cache.isAssigned()) {
                instance = cache.getTarget(targetName);
            } else {
                instance = apiService.create(deepLink.getPath());
                cache.assign(targetName, instance);
            }
        } else {
            instance = apiService.create(deepLink.getPath());
        }
        return instance;
    }

    /**
     * Obtains the default routing hub instance.
     * <p/>
     * The default instance does not cache service instances, so a new service instance is created for each call.
     *
     * @return routing hub instance
     */
    public static ApiRouter getInstance() {
        // This shared instance has no session, so getOrCreateService creates a new service on
        // every call.
        return INSTANCE;
    }

    /**
     * Creates a new router that keeps service instances in the given target session.
     *
     * @param sessionStack Target session of the parent object.
     * @return router
     */
    public static ApiRouter withCache(TargetSession sessionStack) {
        ApiRouter apiRouter = new ApiRouter();
        apiRouter.cache = sessionStack;
        return apiRouter;
    }

    /**
     * Invoke an API using a deeplink. {@code deepLink} is required.
     *
     * <p>Format: {@code api://<ModuleName>/<ServiceName>/<functionName>#<parameters>}
     *
     * @param deepLink Link to the target data.
     * @return Return value of the interface.
     */
    public ApiInvokeResult invoke(String deepLink) {
        DeepLink link = DeepLink.parse(deepLink);
        // Parameters are read from the link itself.
        return invokeApi(link, new StringResourceAdapter(link));
    }

    /**
     * Invoke the interface using the deeplink and JSON parameters.
     * {@code deepLink} and {@code jsonParam} are required.
     *
     * <p>Format: {@code api://<ModuleName>/<ServiceName>/<functionName>}
     *
     * @param deepLink Deeplink of the target function and resource.
     * @param jsonParam JSON format parameter.
     * @return Return value of the interface.
     */
    public ApiInvokeResult invokeWithJson(String deepLink, String jsonParam) {
        // A null jsonParam gives an error result rather than an exception. Malformed JSON comes
        // back as a JSONException result.
        if (jsonParam == null) {
            return new ApiInvokeResult(new IllegalArgumentException("jsonParam can not be null"));
        } else {
            try {
                JsonParam param = new JsonParam(jsonParam);
                return invokeApi(DeepLink.parse(deepLink), param);
            } catch (JSONException e) {
                return new ApiInvokeResult(e);
            }
        }
    }

    /**
     * Open the native service page. {@code deepLink} is required.
     *
     * <p>Format: {@code ui://<ModuleName>/<TargetName>#<parameters>}
     *
     * @param context Context.
     * @param deepLink Deeplink.
     * @return a ServiceResponse, or null if the link or the target is invalid.
     */
    public ServiceResponse openUi(Context context, String deepLink) {
        DeepLink link = DeepLink.parse(deepLink);
        if (link != null && SCHEME_UI.equals(link.getScheme())) {
            ServiceEntry module = RemoteConnector.getInstance().lookup(link.getHost());
            if (module == null) {
                return null;
            }
            UIModule service = module.findUiModule(link.getPath());
            if (service == null) {
                return null;
            }
            if (link.getQueryParams() != null) {
                injectParam(service, link.getQueryParams().toJsonString());
            }
            return ServiceLauncher.getInstance().createService(context, service);
        }
        return null;
    }

    /**
     * Open the native service page for receiving the return result. {@code deepLink} is required.
     *
     * <p>Format: {@code ui://<ModuleName>/<TargetName>#<parameter>}
     *
     * @param context Context.
     * @param deepLink Deep link to the target function and resource.
     * @return a task that is completed with the activity result or with an exception.
     */
    public Task3<ActivityResultAccessor> openUiForResult(Context context, String deepLink) {
        TaskSource<ActivityResultAccessor> task = new TaskSource<>();
        DeepLink link = DeepLink.parse(deepLink);
        if (link == null || !SCHEME_UI.equals(link.getScheme())) {
            task.setException(new IllegalArgumentException("Invalid schema"));
            return task.getTask();
        }

        ServiceEntry module = RemoteConnector.getInstance().lookup(link.getHost());
        if (module == null) {
            task.setException(new IllegalArgumentException("Invalid module"));
            return task.getTask();
        }
        UIModule service = module.findUiModule(link.getPath());
        if (service == null) {
            task.setException(new IllegalArgumentException("Invalid service name"));
            return task.getTask();
        }
        if (link.getQueryParams() != null) {
            injectParam(service, link.getQueryParams().toJsonString());
        }

        // If the current page is an activity, startWithCallback
        if (context instanceof Activity) {
            ServiceLauncher.getInstance().startWithCallback(context, service, new ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Object result) {
                    ActivityResultAccessor resultAccessor = ProxyMapFactory.<ActivityResultAccessor>wrapObject(result);
                    // The result code is stored only when the wrapped result supports key-value
                    // writes.
                    if (resultAccessor instanceof WritableActivityResultAccessor) {
                        ((WritableActivityResultAccessor) resultAccessor).set("ActivityResultCode", resultCode);
                    }
                    task.setResult(resultAccessor);
                }
            });
        } else {
            ServiceLauncher.getInstance().start(context, service);
            task.setException(new IllegalStateException("No activity result without an Activity context"));
        }

        return task.getTask();
    }
}
