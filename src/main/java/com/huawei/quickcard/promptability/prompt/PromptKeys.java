/*
 * Option key names read from prompt parameter objects; the toast path reads message, gravity and
 * duration, while the other keys are only declared here.
 */
package com.huawei.quickcard.promptability.prompt;

public class PromptKeys {
    /**
     * Read as an integer: negatives become 0, and values above 1 drive the repeat loop, capped at
     * 10000 ms.
     */
    public static final String durationKey = "duration";

    public static final String messageKey = "message";

    public static final String titleKey = "title";

    public static final String buttonsKey = "buttons";

    public static final String indexKey = "index";

    public static final String maskKey = "mask";

    public static final String itemListKey = "itemList";

    public static final String itemColorKey = "itemColor";

    public static final String loadingColorKey = "loadingColor";

    public static final String gravityKey = "gravity";
}
