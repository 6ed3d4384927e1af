package com.huawei.fastapp;

import android.content.Context;
import java.util.List;

public class MyAppSortUtils {
    public static List<RpkInfo> getSortedMyAppData(List<RpkInfo> arg0, Context arg1) {
        return null;
    }

}
