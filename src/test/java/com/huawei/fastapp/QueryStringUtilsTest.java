/*
 * Checks the query-string encoding and the key handling of the merge helper.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QueryStringUtilsTest {

    @Test
    public void queryStringEncodesValuesAndLeavesNullEmpty() {
        // The true argument makes fastjson keep insertion order, so the expected string can list
        // the pairs in a fixed order.
        JSONObject params = new JSONObject(true);
        params.put("q", "a b&c");
        params.put("page", 2);
        params.put("empty", null);
        // The space becomes %20 rather than +, and & becomes %26, so one value cannot split into
        // two pairs. The null value gives empty= with nothing after it.
        assertEquals("q=a%20b%26c&page=2&empty=", QueryStringUtils.toQueryString(params));
    }

    @Test
    public void mergeSkipsEmptyKeysAndOverwrites() {
        JSONObject dest = new JSONObject(true);
        dest.put("a", 1);
        JSONObject src = new JSONObject(true);
        src.put("a", 2);
        src.put("", 3);
        QueryStringUtils.mergeInto(dest, src);
        // The empty key from src is dropped, and src's a=2 overwrites dest's a=1.
        assertEquals("{\"a\":2}", dest.toJSONString());
    }
}
