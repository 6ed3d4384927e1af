package com.huawei.fastapp;

public interface ApiParam {
    int getCount();

    default String getString(String arg0) {
        return null;
    }

    default String getStringAt(int arg0) {
        return null;
    }

    Object getValueAt(int arg0);

    String getValueByName(String arg0);

}
