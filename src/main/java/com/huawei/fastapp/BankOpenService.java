package com.huawei.fastapp;

import android.content.Context;
import android.os.Bundle;
import java.util.Map;

public class BankOpenService {
    public static class Stub {
    }

    public void invokeByName(String arg0, Context arg1) {
    }

    public void queryWithBundle(Bundle arg0, Context arg1) {
    }

    public void sendMap(Map<String,Object> arg0, Context arg1) {
    }

    public void submitMap(Map<String,Object> arg0, Context arg1) {
    }

    public void updateMap(Map<String,Object> arg0, Context arg1) {
    }

}
