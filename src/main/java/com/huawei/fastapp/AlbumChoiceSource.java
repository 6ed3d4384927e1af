package com.huawei.fastapp;

import android.content.Context;

public class AlbumChoiceSource {
    public AlbumChoiceSource(Context arg0) {
    }

}
