package com.huawei.fastapp;

import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.quickcard.ability.framework.ProxyInvocationHandler;
import com.huawei.fastapp.quickcard.ability.impl.FetchAbilityImpl;
import com.huawei.fastapp.quickcard.ability.impl.JsonAbilityImpl;
import com.huawei.fastapp.quickcard.ability.impl.LogAbilityImpl;
import com.huawei.fastapp.quickcard.ability.impl.PackageAbilityImpl;
import com.huawei.fastapp.quickcard.ability.impl.PromptAbilityImpl;
import com.huawei.fastapp.quickcard.ability.impl.QuickCardCountDownTimer;
import com.huawei.fastapp.quickcard.ability.impl.QuickCardElementUtils;
import com.huawei.fastapp.quickcard.ability.impl.QuickCardMethodUtils;
import com.huawei.fastapp.quickcard.ability.impl.QuickCardRefreshDataUtils;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * What a card's expressions reach besides their data: "quicksys", the system abilities of one card
 * instance, each behind its interface so that only its QuickMethods are called, and the helpers
 * that the global functions of GlobalScriptInitializer call by name.
 */
public class QuickSystemProviders {
    public static Object createQuickSys(FastSdkInstance instance) {
        Map<String, Object> quickSys = new HashMap<>();
        quickSys.put("fetch", proxy(FetchAbility.class, new FetchAbilityImpl(instance)));
        quickSys.put("prompt", proxy(PopupApi.class, new PromptAbilityImpl(instance)));
        quickSys.put("package", proxy(PackageAbility.class, new PackageAbilityImpl(instance)));
        quickSys.put("log", proxy(QuickLogger.class, new LogAbilityImpl(instance)));
        return quickSys;
    }

    /**
     * New objects on every call: each card's view model binds its own.
     */
    public static Map<String, Object> getProviders() {
        Map<String, Object> providers = new HashMap<>();
        providers.put(CardKeys.Keys.COUNT_DOWN_TIMER_KEY, new QuickCardCountDownTimer());
        providers.put(CardKeys.Keys.ELEMENT_UTILS_KEY, new QuickCardElementUtils());
        providers.put(CardKeys.Keys.CARD_METHODS_KEY, new QuickCardMethodUtils());
        providers.put(CardKeys.Keys.REFRESH_DATA_UTILS_KEY, new QuickCardRefreshDataUtils());
        providers.put(CardKeys.Keys.JSON_KEY, new JsonAbilityImpl());
        return providers;
    }

    private static <T> T proxy(Class<T> api, T target) {
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api},
            new ProxyInvocationHandler(target)));
    }
}
