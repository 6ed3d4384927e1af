/*
 * Represents one font family: its name, the ordered FontFaceInfo candidates parsed from a
 * comma-separated src, and the index of the face chosen for use. Faces are tried in list order;
 * selectAvailableFace picks the first with a Typeface, and that index then bounds which faces
 * isIndexValid accepts. The object can be written to and read back from a Parcel.
 */
package com.huawei.fastapp.api.component.fontface;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Font Family Information
 *
 */
public class FontFamilyInfo implements Parcelable {
    private String familyName;

    private ArrayList<FontFaceInfo> fontFaces;

    /**
     * Stays Integer.MAX_VALUE until a face is selected, so before then isIndexValid accepts every
     * non-negative index.
     */
    private AtomicInteger selectedIndex = new AtomicInteger(Integer.MAX_VALUE);

    protected FontFamilyInfo(Parcel in) {
        familyName = in.readString();
        fontFaces = in.readArrayList(FontFaceInfo.class.getClassLoader());
        selectedIndex = CommonUtils.castTo(in.readSerializable(), AtomicInteger.class, true);
    }

    public static final Creator<FontFamilyInfo> CREATOR = new Creator<FontFamilyInfo>() {
        @Override
        public FontFamilyInfo createFromParcel(Parcel in) {
            return new FontFamilyInfo(in);
        }

        @Override
        public FontFamilyInfo[] newArray(int size) {
            return new FontFamilyInfo[size];
        }
    };

    public int getSelectedIndex() {
        return selectedIndex.get();
    }

    public ArrayList<FontFaceInfo> getFontFaces() {
        return fontFaces;
    }

    public String getFamilyName() {
        return familyName;
    }

    public FontFamilyInfo(String familyName, String source, WXSDKInstance instance) {
        // source must be non-null. Entries are trimmed and blank ones skipped before parsing; e.g.
        // " ,a" becomes ",a", the empty first piece adds nothing and no separator, and "a" alone
        // yields one face.
        String finalSrc = source.trim();
        this.familyName = familyName;
        String[] urls = finalSrc.split(",");
        StringBuilder finalSrcStr = new StringBuilder();
        for (int j = 0; j < urls.length; j++) {
            if (finalSrcStr.length() != 0) {
                finalSrcStr.append(",");
            }
            urls[j] = urls[j].trim();
            if (!TextUtils.isEmpty(urls[j])) {
                finalSrcStr.append(urls[j]);
            }
        }
        // String.split drops trailing empty pieces, so "a,b," still gives two faces.
        urls = finalSrcStr.toString().split(",");
        fontFaces = new ArrayList<>(urls.length);
        for (int i = 0; i < urls.length; i++) {
            fontFaces.add(new FontFaceInfo(this, urls[i], instance));
        }
    }

    public FontFaceInfo selectAvailableFace() {
        if (fontFaces.size() > 0) {
            for (int i = 0; i < fontFaces.size(); i++) {
                if (fontFaces.get(i).getTypeface() != null) {
                    selectedIndex.set(i);
                    return fontFaces.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True for 0 <= index < selectedIndex; e.g. after face 2 is selected, indexes 0 and 1 pass, 2
     * does not, and the -1 from a failed indexOf never does.
     */
    public boolean isIndexValid(int index) {
        return index >= 0 && index < selectedIndex.get();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(familyName);
        dest.writeList(fontFaces);
        dest.writeSerializable(selectedIndex);
    }
}
