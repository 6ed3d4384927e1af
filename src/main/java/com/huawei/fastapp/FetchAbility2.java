package com.huawei.fastapp;

import java.util.Map;

public interface FetchAbility2 {
    void fetch(Map<String, Object> arg0);

}
