/*
 * Checks UriPathParser.toJsonUri by parsing the JSON string it returns into its uri and params
 * parts.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A page uri with a query becomes {"uri":path,"params":{...}} with decoded values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UriPathParserTest {

    @Test
    public void splitsPathAndDecodesParams() {
        // id appears twice and the later 7 is expected; %20 and + both decode to a space; f has no
        // '=' and maps to an empty string.
        JSONObject parsed = JSON.parseObject(UriPathParser.toJsonUri("pages/detail?id=1&q=a%20b+c&f&id=7"));
        assertEquals("pages/detail", parsed.getString("uri"));
        assertEquals(JSON.parseObject("{\"id\":\"7\",\"q\":\"a b c\",\"f\":\"\"}"), parsed.getJSONObject("params"));
        JSONObject plain = JSON.parseObject(UriPathParser.toJsonUri("pages/home"));
        assertEquals("pages/home", plain.getString("uri"));
        // A uri without '?' yields no params key at all, rather than an empty object.
        assertNull(plain.get("params"));
        // Empty input yields null, not a JSON string.
        assertNull(UriPathParser.toJsonUri(""));
        // A lone '%' skips only its own parameter.
        JSONObject percent = JSON.parseObject(UriPathParser.toJsonUri("pages/sale?id=1&off=50%"));
        assertEquals(JSON.parseObject("{\"id\":\"1\"}"), percent.getJSONObject("params"));
    }
}
