package com.huawei.fastapp;

public interface MoreButtonHost {
    default void setMiniBtnClickListener(Object arg0) {
    }

    default void setMoreClickListener(Object arg0) {
    }

}
