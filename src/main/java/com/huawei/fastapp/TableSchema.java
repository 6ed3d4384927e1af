package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.widget.tab.Column;
import java.util.HashMap;
import java.util.HashSet;

public class TableSchema {
    public static class Column {
    }

    public static class ForeignKey {
    }

    public static class Index {
    }

    public TableSchema(String arg0, HashMap<String,Column> arg1, HashSet<TableSchema.ForeignKey> arg2, HashSet<TableSchema.Index> arg3) {
    }

    public static TableSchema read(DatabaseWrapper arg0, String arg1) {
        return null;
    }

}
