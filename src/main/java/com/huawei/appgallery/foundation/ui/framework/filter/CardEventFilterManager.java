/*
 * Decides whether a card event may fire by running named precondition filters. Filter classes are
 * registered by name in a static map. A bean's detailId carries JSON between "precondition=" and
 * "aglocation=". The bean's filter type selects a comma-separated list of names from that JSON.
 * Each listed name with a registered class is instantiated by reflection and given the context and
 * bean, and the first process that returns false stops the event.
 */
package com.huawei.appgallery.foundation.ui.framework.filter;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.AppLogger;
import com.huawei.secure.android.common.util.SafeString;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断卡片事件是否可以触发的管理类
 *
 */
public class CardEventFilterManager {
    private static final String TAG = "CardEventFilterManager";
    /**
     * Shared static registry; registering a name again replaces its class.
     */
    private static final Map<String, Class<? extends AbsCardEventFilter>> FILTER_MAP = new HashMap<>();


    // 检测DetailId中是否包含filter，filter的json位于precondition=与aglocation=之间

    private static final String FILTER_TAG = "precondition=";
    /**
     * Marks where the precondition JSON ends; if this tag does not follow the JSON in detailId, no
     * filter runs.
     */
    private static final String AGLOCATION_TAG = "aglocation=";

    /**
     * 注册自定义的条件过滤器
     *
     * @param name   过滤器名称
     * @param filter 过滤器对应的类
     */
    public static <T extends AbsCardEventFilter> void registerFilter(String name, Class<T> filter) {
        FILTER_MAP.put(name, filter);
    }

    /**
     * 取消已注册的自定义条件过滤器
     *
     * @param name 过滤器名称
     *
     * @return 之前注册的过滤器对应的类，如果为null，说明之前没有注册过
     */
    public static Class<? extends AbsCardEventFilter> unregisterFilter(String name) {
        return FILTER_MAP.remove(name);
    }

    /**
     * Returns true when no filtering applies, when every created filter passes, or when no filter
     * could be created; only an explicit false from process blocks the event.
     */
    public static boolean filterEvent(Context context, BaseCardBean bean) {
        if (!isNeedFilter(bean)) {
            return true;
        }
        // isNeedFilter has already confirmed that bean is a BaseEventCardBean.
        ArrayList<AbsCardEventFilter> filterList = getFilterInstances(context, (BaseEventCardBean) bean);
        for (AbsCardEventFilter filter : filterList) {
            // Filters run in the order the JSON lists them, and the rest are skipped after the
            // first failure.
            boolean bFilterPass = filter.process();
            if (!bFilterPass) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds filters in list order, leaving out names with no registered class and classes whose
     * instantiation fails.
     */
    private static ArrayList<AbsCardEventFilter> getFilterInstances(Context context, BaseEventCardBean bean) {
        ArrayList<AbsCardEventFilter> filterList = new ArrayList<>();
        ArrayList<String> filterNameList = getFilterNames(bean.getDetailId_(), bean.getFilterType());
        for (String filterName : filterNameList) {
            // trim lets a list such as "A, B" match names registered as "A" and "B"; unknown names
            // are logged and skipped.
            Class<? extends AbsCardEventFilter> clazz = FILTER_MAP.get(filterName.trim());
            if (clazz == null) {
                AppLogger.warnLog(TAG, "unregister filter:" + filterName);
                continue;
            }
            // A new instance is created for every event, so state held in a filter does not carry
            // over to the next event.
            AbsCardEventFilter filter = instantiateFilter(context, clazz, bean);
            if (filter != null) {
                filterList.add(filter);
            }
        }

        return filterList;
    }

    @Nullable
    private static AbsCardEventFilter instantiateFilter(Context context, Class<? extends AbsCardEventFilter> clazz, BaseEventCardBean bean) {
        AbsCardEventFilter filter = null;
        try {
            // Requires a public no-argument constructor; any failure is logged and yields null,
            // which the caller skips.
            Constructor constructor = clazz.getConstructor();
            filter = (AbsCardEventFilter) constructor.newInstance();
        } catch (NoSuchMethodException e) {
            AppLogger.errorLog(TAG, "instantiate error, NoSuchMethodException, Filter:" + clazz.getSimpleName(), e);
        } catch (IllegalAccessException e) {
            AppLogger.errorLog(TAG, "instantiate error, IllegalAccessException, Filter:" + clazz.getSimpleName(), e);
        } catch (InvocationTargetException e) {
            AppLogger.errorLog(TAG, "instantiate error, InvocationTargetException, Filter:" + clazz.getSimpleName(), e);
        } catch (InstantiationException e) {
            AppLogger.errorLog(TAG, "instantiate error, InstantiationException, Filter:" + clazz.getSimpleName(), e);
        } catch (Exception e) {
            AppLogger.errorLog(TAG, "instantiate error, Exception, Filter:" + clazz.getSimpleName(), e);
        }

        // Context and bean are set before process is called, so subclasses can read them there.
        if (filter != null) {
            filter.setContext(context);
            filter.setBean(bean);
        }

        return filter;
    }

    /**
     * All three must hold: an event bean, the precondition tag in detailId, and a non-empty filter
     * type.
     */
    private static boolean isNeedFilter(BaseCardBean bean) {
        if (!(bean instanceof BaseEventCardBean)) {
            AppLogger.traceLog(TAG, "no need to filter: bean is not BaseEventCardBean");
            return false;
        }

        // When reached through dispatch, detailId is non-null.
        String detailId = bean.getDetailId_();
        if (!detailId.contains(FILTER_TAG)) {
            AppLogger.traceLog(TAG, "no need to filter: no filter flag(" + FILTER_TAG + ") found");
            return false;
        }

        String filterType = ((BaseEventCardBean) bean).getFilterType();
        if (TextUtils.isEmpty(filterType)) {
            AppLogger.traceLog(TAG, "no need to filter: no filter type found");
            return false;
        }

        return true;
    }

    /**
     * Example: with filter type "t" and JSON {"t":"A,B"} the result is ["A", "B"]; a missing key
     * or an empty value gives an empty list.
     */
    private static ArrayList<String> getFilterNames(String detailId, String filterType) {
        ArrayList<String> filterNames = new ArrayList<>();
        JSONObject filterJson = getFilterJson(detailId);
        if (filterJson == null) {
            return filterNames;
        }

        String strFilter = null;
        try {
            // getString throws when the key is absent; this is logged and treated as no filters.
            strFilter = filterJson.getString(filterType);
        } catch (JSONException e) {
            AppLogger.infoLog(TAG, "no filter found for such filter type:" + filterType);
        }
        if (!TextUtils.isEmpty(strFilter)) {
            String[] array = strFilter.split(",");
            Collections.addAll(filterNames, array);
        }

        return filterNames;
    }

    @Nullable
    private static JSONObject getFilterJson(String detailId) {
        if (detailId == null) {
            return null;
        }

        // pos points just past "precondition=", at the first character of the JSON.
        int pos = detailId.indexOf(FILTER_TAG) + FILTER_TAG.length();
        if (pos < 0 || pos >= detailId.length()) {
            return null;
        }

        String jsonSlice = SafeString.substring(detailId, pos);

        // The JSON ends before the first "aglocation=" after the precondition tag; without that
        // tag nothing is parsed.
        int posATag = jsonSlice.indexOf(AGLOCATION_TAG);
        if (posATag < 0 || posATag >= jsonSlice.length()) {
            return null;
        }

        // posATag - 1 also drops the one character just before the tag. For the slice
        // {"t":"A,B"}|aglocation=1, posATag is 12, length is 11, and the JSON is {"t":"A,B"}.
        int length = posATag - 1;
        String jsonSrc = SafeString.substring(jsonSlice, 0, length);

        JSONObject json = null;
        try {
            // Malformed JSON is logged and gives null, which leaves the name list empty, so the
            // event passes.
            json = new JSONObject(jsonSrc);
        } catch (JSONException e) {
            AppLogger.warnLog(TAG, "json parse failed, src:" + jsonSrc);
        }

        return json;
    }
}
