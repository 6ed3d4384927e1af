/*
 * Turns a URI string into a JSON string. The text before the first '?' becomes "uri", and the
 * query after it is split into URL-decoded name/value pairs under "params". A URI without '?'
 * yields only the "uri" key, and null or empty input yields null.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UriPathParser {
    private static final String TAG = "PathParserUtil";
    /**
     * convert uri to jsonObj
     * @param uri uri, optionally with a query part
     * @return string
     */
    public static String toJsonUri(String uri) {

        // check if uri is empty
        if (TextUtils.isEmpty(uri)) {
            // Callers must handle null here, because no JSON is produced for null or empty input.
            return null;
        }

        // check if contain '?'
        String jsonUri;
        int queryIndex = uri.indexOf("?");
        if (queryIndex != -1) {

            String path, query;
            path = uri.substring(0, queryIndex);
            query = uri.substring(queryIndex + 1);

            // Split at every '&', so an empty segment, such as one from a trailing '&', still adds
            // an entry with an empty name and an empty value.
            String[] params = query.split("&");
            Map<String, String> mapRet = new LinkedHashMap<String, String>();

            for (String param : params) {
                // Only the first '=' separates name from value, so "a=b=c" gives name "a" and
                // value "b=c". A segment without '=' becomes a name with an empty value.
                int equalsIndex = param.indexOf("=");
                String paramName = "", paramValue = "";
                try {
                    if (equalsIndex != -1) {
                        paramName = param.substring(0, equalsIndex);
                        paramValue = param.substring(equalsIndex + 1);
                    } else {
                        paramName = param;
                        paramValue = "";
                    }
                    // URLDecoder also turns '+' into a space. A malformed '%' escape throws
                    // IllegalArgumentException, and that parameter is skipped.
                    paramName = URLDecoder.decode(paramName, "UTF-8");
                    paramValue = URLDecoder.decode(paramValue, "UTF-8");
                    // A repeated name keeps the position of its first occurrence but takes the
                    // last value. For example, "/p?x=1&y=%20z&x=3" gives uri "/p" and params
                    // {"x":"3","y":" z"}.
                    mapRet.put(paramName, paramValue);
                } catch (UnsupportedEncodingException e) {
                    FastLogUtils.w(TAG, "decode with utf-8 failed.");
                } catch (IllegalArgumentException e) {
                    FastLogUtils.w(TAG, "decode param failed.");
                }
            }
            JSONObject uriObject = new JSONObject();
            uriObject.put("uri", path);
            uriObject.put("params", mapRet);
            jsonUri = uriObject.toJSONString();
        } else {
            // without QUERY
            JSONObject uriObject = new JSONObject();
            uriObject.put("uri", uri);
            // No query means no "params" key at all, rather than an empty object.
            jsonUri = uriObject.toJSONString();
        }

        return jsonUri;
    }
}
