package com.huawei.fastapp;

import android.content.Context;

public class CardLoader {
    public static class LoadResult {
    }

    public CardLoader(Context arg0) {
    }

    public boolean isCardAvailable(String arg0) {
        return false;
    }

    public CardLoader.LoadResult load(String arg0, boolean arg1) {
        return null;
    }

}
