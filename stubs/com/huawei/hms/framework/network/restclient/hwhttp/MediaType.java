// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): hwhttp.MediaType, a content type.
package com.huawei.hms.framework.network.restclient.hwhttp;

public final class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType get(String value) {
        return new MediaType(value);
    }

    public static MediaType parse(String value) {
        return value == null ? null : new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
