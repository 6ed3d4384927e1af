/*
 * Checks two conversions at the sandbox boundary. A large script is packed and unpacked, and short
 * strings pass through both calls unchanged. An ArrayBuffer placeholder is swapped for the binary
 * argument at its index, or left alone when that index is missing. The size limit is also tested
 * on both sides of its boundary.
 */
package com.huawei.hbs2.sandbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Data crossing the sandbox boundary: big scripts travel gzip+base64 and come back intact; ArrayBuffer[n]
 * placeholders in call params are replaced by the n-th binary argument.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SandboxDataUtilTest {

    @Test
    public void largeStringsRoundTripCompressed() {
        StringBuilder builder = new StringBuilder();
        while (builder.length() < 100000) {
            // Lines keep growing until the text passes 100000 characters; the accented letters
            // test that non-ASCII text survives, and the repeated pattern lets gzip plus base64
            // still come out shorter.
            builder.append("var \u00e9t\u00e9 = ").append(builder.length()).append(";\n");
        }
        String script = builder.toString();
        String packed = SandboxDataUtil.compressString(script);
        // The "[GZIP]" prefix is what marks a string as packed.
        assertTrue(packed.startsWith("[GZIP]"));
        assertTrue(packed.length() < script.length());
        assertEquals(script, SandboxDataUtil.decompressString(packed));
        assertEquals("short", SandboxDataUtil.compressString("short"));
        assertEquals("short", SandboxDataUtil.decompressString("short"));
    }

    @Test
    public void arrayBufferPlaceholdersTakeExtraData() {
        JSONObject first = new JSONObject();
        first.put("data", "ArrayBuffer[1]");
        first.put("missing", "ArrayBuffer[5]");
        first.put("n", 3);
        JSONArray params = new JSONArray();
        params.add(first);
        byte[] bytes = {1, 2};
        // The extra-data array has indices 0 and 1, so "ArrayBuffer[1]" takes the two bytes and
        // "ArrayBuffer[5]" has no match.
        SandboxDataUtil.mergeExtraData(params, new Object[] {new byte[0], bytes});
        assertArrayEquals(bytes, (byte[]) first.get("data"));
        assertEquals("ArrayBuffer[5]", first.get("missing"));
        // The limit is inclusive: 102400 is within it and 102401 is over.
        assertFalse(SandboxDataUtil.isOverSizeLimit(102400));
        assertTrue(SandboxDataUtil.isOverSizeLimit(102401));
    }
}
