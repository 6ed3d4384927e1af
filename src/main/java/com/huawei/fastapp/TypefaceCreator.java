package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

public class TypefaceCreator {
    public Typeface createFromFontFamilyFilesResourceEntry(Context arg0, FontResourcesParserCompat.FontFamilyFilesResourceEntry arg1, Resources arg2, int arg3) {
        return null;
    }

    public Typeface createFromFontInfo(Context arg0, CancellationSignal arg1, FontsContractCompat.FontInfo[] arg2, int arg3) {
        return null;
    }

    public Typeface createFromResourcesFontFile(Context arg0, Resources arg1, int arg2, String arg3, int arg4) {
        return null;
    }

    public FontResourcesParserCompat.FontFamilyFilesResourceEntry getFontFamily(Typeface arg0) {
        return null;
    }

}
