package com.huawei.fastapp;

import android.content.Context;
import com.huawei.quickcard.flexiblelayoutadapter.ExpressionFactory;

public class QuickCardHelper {
    private ExpressionFactory expressionFactory;

    public static void init(Context arg0) {
    }

    public static void setExpressionFactory(ExpressionFactory arg0) {
    }

}
