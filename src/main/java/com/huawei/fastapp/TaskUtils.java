package com.huawei.fastapp;

import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.Task3;
import java.util.concurrent.TimeUnit;

public class TaskUtils {
    public static ResponseBean await(Task3<ResponseBean> arg0, long arg1, TimeUnit arg2) {
        return null;
    }

    public static Task3<ResponseBean> fromResult(ResponseBean arg0) {
        return null;
    }

}
