/*
 * Chooses the tint strategy from a theme resource. If judge_darktheme_color resolves to anything
 * other than opaque black, the dark variant is returned, otherwise the light one, and each call
 * builds a new instance.
 */
package com.huawei.appgallery.aguikit.widget.color;

import android.content.Context;
import android.graphics.Color;

import com.huawei.appgallery.aguikit.aguikit.R;

public class PicSuckColorFactory {
    public static AbsPicSuckColor createPicSuck(Context context) {
        if (context.getResources().getColor(R.color.judge_darktheme_color) != Color.BLACK) {
            return new DarkPicSuckColor();
        } else {
            return new LightPicSuckColor();
        }
    }
}
