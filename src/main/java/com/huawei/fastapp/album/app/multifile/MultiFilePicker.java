/*
 * Entry point that binds a Context and hands out a PickRequest for choosing several files.
 */
package com.huawei.fastapp.album.app.multifile;

import android.content.Context;

public class MultiFilePicker {
    private Context context;

    public MultiFilePicker(Context context) {
        this.context = context;
    }

    public PickRequest multipleChoice() {
        return new PickRequest(context);
    }
}
