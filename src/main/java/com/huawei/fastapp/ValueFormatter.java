/*
 * Turns an array-like value into its elements joined by commas, or returns "[object object]" when
 * the accessor reports that it is not read-only.
 */
package com.huawei.fastapp;

/**
 *
 * Value formatter
 */
public final class ValueFormatter {
    /**
     * Format property to readable string
     *
     * @param accessor instance
     * @param value property
     * @return formatted string
     */
    public static String format(PropertyAccessor accessor, Object value) {
        if (! accessor.isReadOnly(value)) {
            return "[object object]";
        }

        int size = accessor.getSize(value);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; ++i) {
            // Elements are read by the index keys "0", "1" and so on, each named by its own
            // handler if one is found, otherwise by toString. For example, size 3 with elements a,
            // b, c gives "a,b,c".
            Object obj = accessor.getProperty(value, String.valueOf(i));
            PropertyAccessor acc = ValueHandlerRegistry.findHandler(obj);
            sb.append(acc != null ? acc.getName(obj) : obj.toString());
            if (i < size - 1) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

}
