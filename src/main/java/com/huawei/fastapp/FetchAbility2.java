package com.huawei.fastapp;

import java.util.Map;

public interface FetchAbility2 {
    default void fetch(Map<String, Object> arg0) {
    }

}
