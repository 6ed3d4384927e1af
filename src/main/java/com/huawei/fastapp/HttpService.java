package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

public class HttpService {
    public Object search(HashMap arg0, Map<String,String> arg1) {
        return null;
    }

    public Object submitRequest(Map<String,String> arg0, Map<String,String> arg1) {
        return null;
    }

}
