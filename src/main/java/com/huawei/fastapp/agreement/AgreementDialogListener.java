/*
 * Interface that shows an agreement dialog of a type from TYPE_0 to TYPE_8, with top text, content
 * and two button labels.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;

public interface AgreementDialogListener {

    int TYPE_0 = 0;
    int TYPE_1 = 1;
    int TYPE_2 = 2;
    int TYPE_3 = 3;
    int TYPE_4 = 4;
    int TYPE_5 = 5;
    int TYPE_6 = 6;
    int TYPE_7 = 7;
    int TYPE_8 = 8;

    void show(Activity activity, int type, String top,
              String content, String btn1, String btn2);
}
