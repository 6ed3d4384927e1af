/*
 * Parses a JSON options object into animation settings. The defaults are zero duration and delay,
 * linear easing, one iteration and fill none. Each key is read on its own, and a missing or
 * rejected value keeps its default, so a partly valid object still yields usable settings. Easing
 * is either one of four named curves or a cubic-bezier whose four control values are kept in
 * bezier.
 */
package com.huawei.fastapp.api.module.animation;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

public class AnimationOptions {
    private static final String DURATION_KEY = "duration";
    private static final String EASING_KEY = "easing";
    private static final String DELAY_KEY = "delay";
    private static final String ITERATIONS_KEY = "iterations";
    private static final String FILL_KEY = "fill";

    private long duration = 0L;
    private String easing = "linear";

    private float[] bezier;
    private long delay = 0L;
    private int iterations = 1;
    private String fill = "none";

    /**
     * Names that resolveEasing keeps as they are; any other name becomes linear.
     */
    private String[] easingNames = new String[] {"linear", "ease-in", "ease-out", "ease-in-out"};

    public AnimationOptions(JSONObject options) {
        parseOptions(options);
    }

    /**
     * Matching is exact and case-sensitive: "ease-in" is kept, while "ease" or "Ease-in" gives
     * linear.
     */
    private String resolveEasing(String[] easingNames, String easing) {
        for (String name : easingNames) {
            if (name.equals(easing)) {
                return easing;
            }
        }
        return "linear";
    }

    private void parseOptions(JSONObject options) {
        if (options == null) {
            return;
        }
        parseDuration(options);
        parseEasing(options);
        parseDelay(options);
        parseIterations(options);
        parseFill(options);
    }

    /**
     * Only a positive delay is taken, so 0 or a negative value keeps the default 0.
     */
    private void parseDelay(JSONObject options) {
        if (options.containsKey(DELAY_KEY)) {
            long value = options.getLongValue(DELAY_KEY);
            if (value > 0) {
                this.delay = value;
            }
        }
    }

    /**
     * Duration follows the same positive-only rule as delay.
     */
    private void parseDuration(JSONObject options) {
        if (options.containsKey(DURATION_KEY)) {
            long value = options.getLongValue(DURATION_KEY);
            if (value > 0) {
                this.duration = value;
            }
        }
    }

    private static final int CUBIC_BEZIER_ARG_COUNT = 4;
    private static final String LINEAR = "linear";
    private static final String EASE_IN = "ease-in";
    private static final String EASE_OUT = "ease-out";
    private static final String EASE_IN_OUT = "ease-in-out";
    private static final String CUBIC_BEZIER = "cubic-bezier";

    private void parseEasing(JSONObject options) {
        if (options.containsKey(EASING_KEY)) {
            String value = options.getString(EASING_KEY);
            if (value != null) {
                value = value.trim();
                // Only a value starting with cubic-bezier is parsed this way. For example,
                // "cubic-bezier(0.25, 0.1, 0.25, 1)" yields {0.25, 0.1, 0.25, 1.0}. Any count
                // other than four, or a non-numeric argument, leaves easing and bezier unchanged.
                if (value.indexOf("cubic-bezier") == 0) {
                    String argsStr = value.substring("cubic-bezier".length());
                    argsStr = argsStr.replace("(", "");
                    argsStr = argsStr.replace(")", "");
                    String[] args = argsStr.split(",");
                    if (args.length == CUBIC_BEZIER_ARG_COUNT) {
                        try {
                            float[] bezier = new float[CUBIC_BEZIER_ARG_COUNT];
                            bezier[0] = Float.parseFloat(args[0]);
                            bezier[1] = Float.parseFloat(args[1]);
                            bezier[2] = Float.parseFloat(args[2]);
                            bezier[3] = Float.parseFloat(args[3]);
                            this.bezier = bezier;
                            this.easing = CUBIC_BEZIER;
                        } catch (NumberFormatException e) {
                            // The defaults are kept, as for any other invalid easing.
                        }
                    }
                } else {
                    // A named easing discards any bezier kept from an earlier cubic-bezier value.
                    this.bezier = null;
                    this.easing = resolveEasing(easingNames, value);
                }
            }
        }
    }

    private static final String FORWARDS = "forwards";

    /**
     * Only the exact string forwards changes fill; any other value leaves none.
     */
    private void parseFill(JSONObject options) {
        if (options.containsKey(FILL_KEY)) {
            if (FORWARDS.equals(options.getString(FILL_KEY))) {
                fill = FORWARDS;
            }
        }
    }

    private static final String INFINITY_VALUE = "Infinity";

    /**
     * An Infinity string, or the key present with a null value, gives -1. A number above 1 is
     * taken as it is, so 3 gives 3, while 0, 1 or a negative number keeps the default 1.
     */
    private void parseIterations(JSONObject options) {
        if (options.containsKey(ITERATIONS_KEY)) {
            String iterations;
            int ite;
            iterations = options.getString(ITERATIONS_KEY);
            if (iterations == null || iterations.equals(INFINITY_VALUE)) {
                ite = -1;
            } else {
                ite = options.getIntValue(ITERATIONS_KEY);
                if (ite <= 1) {
                    return;
                }
            }
            this.iterations = ite;
        }
    }

    /**
     * Returns a copy made with Arrays.copyOf, or an empty array when no cubic-bezier was parsed.
     */
    public float[] getBezier() {
        return bezier != null ? Arrays.copyOf(bezier, bezier.length) : new float[0];
    }

    public long getDelay() {
        return delay;
    }

    public long getDuration() {
        return duration;
    }

    public String getEasing() {
        return easing;
    }

    public String getFill() {
        return fill;
    }

    public int getIterations() {
        return iterations;
    }
}
