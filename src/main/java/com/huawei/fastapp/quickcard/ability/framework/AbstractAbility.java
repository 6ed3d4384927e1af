package com.huawei.fastapp.quickcard.ability.framework;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSdkInstance;

import java.util.Map;

/**
 * quick card abstract ability
 */
public abstract class AbstractAbility {
    /**
     * success
     */
    public static final String FUNCTION_SUCCESS = "success";
    /**
     * fail
     */
    public static final String FUNCTION_FAIL = "fail";
    /**
     * callback
     */
    public static final String FUNCTION_CALLBACK = "callback";
    /**
     * complete
     */
    public static final String FUNCTION_COMPLETE = "complete";
    /**
     * cancel
     */
    public static final String FUNCTION_CANCEL = "cancel";

    /**
     * fast app sdk instance
     */
    protected FastSdkInstance instance;

    /**
     * constructor
     *
     * @param instance fast app sdk instance
     */
    public AbstractAbility(FastSdkInstance instance) {
        this.instance = instance;
    }

    /**
     * get fast sdk instance
     *
     * @return fast sdk instance
     */
    public FastSdkInstance getInstance() {
        return instance;
    }

    /**
     * get module method params
     *
     * @param attrs attrs
     * @return ability method params
     */
    public JSONObject getModuleMethodParams(Map<String, Object> attrs) {
        JSONObject params = new JSONObject();
        for (Map.Entry<String, Object> ett : attrs.entrySet()) {
            String key = ett.getKey();
            // These keys name JS callbacks, not method arguments, so they are left out. For
            // example, {"url":"a","success":fn} gives {"url":"a"}. An empty map gives an empty
            // object.
            boolean flag = FUNCTION_SUCCESS.equals(key)
                    || FUNCTION_FAIL.equals(key)
                    || FUNCTION_CALLBACK.equals(key)
                    || FUNCTION_COMPLETE.equals(key)
                    || FUNCTION_CANCEL.equals(key);
            if (flag) {
                continue;
            }
            params.put(key, ett.getValue());
        }
        return params;
    }
}
