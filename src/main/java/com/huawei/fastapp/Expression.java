package com.huawei.fastapp;

public interface Expression {
    Object evaluate(Object arg0);

    Object evaluate2(Object arg0);

    Object evaluate3(Object arg0);

}
