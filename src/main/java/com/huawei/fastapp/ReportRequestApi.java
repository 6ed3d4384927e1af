package com.huawei.fastapp;

import android.content.Context;
import com.huawei.fastapp.app.management.bean.SceneRecord;
import java.util.List;

public class ReportRequestApi {
    public ReportRequestApi(Context arg0) {
    }

    public Object reportCardFeedback(List<SceneRecord> arg0, BaseHttpRequest.NoOpCallback arg1) {
        return null;
    }

}
