package com.huawei.fastapp;

import android.widget.TextView;
import java.util.Map;

public interface ChangeCallback {
    default void invoke(TextView arg0, Map<String, Object> arg1) {
    }

    void onCallback(FlexEditText2 arg0, Object arg1);

    void onChange(Object arg0, Map<String,Object> arg1);

}
