/*
 * Accumulates sections of one ColorType. The first section fixes the type, later sections of that
 * same type are appended, and their pixel counts are added to a running total. The set's hue is
 * taken from its first section.
 */
package com.huawei.appgallery.aguikit.widget.colorpicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 色彩块集合
 */
public class SectionSet {
    private int mNum;

    private ColorType mColorType;

    private List<Section> mSections = new ArrayList<>();

    SectionSet(Section section) {
        mSections.add(section);
        mNum = section.num;
        mColorType = section.colorType;
    }

    public boolean addSection(Section section) {
        // When the section's type differs, this returns false and leaves the set untouched.
        if (mColorType == section.colorType) {
            mSections.add(section);
            mNum += section.num;
            return true;
        }
        return false;
    }

    public int getHue() {
        if (mSections == null || mSections.size() <= 0) {
            return 0;
        }
        return mSections.get(0).getH();
    }

    public int getNum() {
        return mNum;
    }

    public List<Section> getSections() {
        return mSections;
    }

    public boolean isGray() {
        return mColorType == ColorType.GRAY;
    }
}
