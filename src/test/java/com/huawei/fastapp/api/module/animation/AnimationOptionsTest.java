/*
 * Checks that a cubic-bezier easing with a non-numeric argument is rejected as a whole: easing
 * stays "linear", the bezier array is empty, and the duration of 300 is still parsed.
 */
package com.huawei.fastapp.api.module.animation;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class AnimationOptionsTest {

    @Test
    public void nonNumericBezierKeepsDefaultEasing() {
        JSONObject options = new JSONObject();
        options.put("easing", "cubic-bezier(0.25, a, 0.25, 1)");
        options.put("duration", 300);
        AnimationOptions parsed = new AnimationOptions(options);
        assertEquals("linear", parsed.getEasing());
        assertEquals(0, parsed.getBezier().length);
        assertEquals(300L, parsed.getDuration());
    }
}
