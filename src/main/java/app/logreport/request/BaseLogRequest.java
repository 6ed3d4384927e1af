/*
 * Base for LogRequest implementations. Its helper stores each parameter after passing the value
 * through StringUtils.nullToEmpty.
 */
package app.logreport.request;

import com.huawei.appmarket.sdk.foundation.utils.StringUtils;

import java.util.Map;

public abstract class BaseLogRequest implements LogRequest {
	protected void addParam(Map<String, String> param, String key, String value) {
		param.put(key, StringUtils.nullToEmpty(value));
	}
}
