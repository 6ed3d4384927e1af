package com.huawei.fastapp;

/**
 * Makes the diagnosis sessions that ResultAggregator runs after a failed request.
 */
public class DiagnoseLoggerFactory {
    public static SearchSession createInstance(Class<? extends SearchSession> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no diagnosis session " + type, e);
        }
    }
}
