package com.huawei.appgallery.ui.dialog.impl.activity;

import android.view.View;

import java.io.Serializable;

/**
 * How one button of a store dialog looks and acts: text, visibility, enabled, all caps, text color
 * resource (0 for the theme's) and whether a click closes the dialog.
 */
public class ButtonParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;

    public int visibility = View.VISIBLE;

    public boolean enabled = true;

    public boolean allCaps = true;

    public int buttonColorResId;

    public boolean clickDismis = true;
}
