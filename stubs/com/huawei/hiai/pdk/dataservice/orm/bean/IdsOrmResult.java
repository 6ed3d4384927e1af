// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.orm.bean.IdsOrmResult,
// the provider's answer to an ORM request, read from its result bundle (code, count or row id, rows).
package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

public class IdsOrmResult {
    public static final String RESULT_CODE = "result_code";

    public static final String RESULT_INT = "result_int";

    public static final String RESULT_LONG = "result_long";

    public static final String RESULT_LIST = "result_list";

    private int resultCode;

    private int resultInt;

    private long resultLong;

    private ArrayList<? extends Parcelable> resultList;

    public static IdsOrmResult fromBundle(Bundle bundle) {
        IdsOrmResult result = new IdsOrmResult();
        if (bundle != null) {
            bundle.setClassLoader(IdsOrmResult.class.getClassLoader());
            result.resultCode = bundle.getInt(RESULT_CODE, -1);
            result.resultInt = bundle.getInt(RESULT_INT);
            result.resultLong = bundle.getLong(RESULT_LONG, -1L);
            result.resultList = bundle.getParcelableArrayList(RESULT_LIST);
        } else {
            result.resultCode = -1;
        }
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getResultInt() {
        return resultInt;
    }

    public long getResultLong() {
        return resultLong;
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> ArrayList<T> getResultList() {
        return (ArrayList<T>) resultList;
    }
}
