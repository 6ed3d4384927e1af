package com.huawei.fastapp;

import java.util.List;

public interface ResultConverter {
    default <T> List<ContentSearchCardData> convert(T arg0) {
        return null;
    }

}
