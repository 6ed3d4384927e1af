/*
 * Holds the state of one entry in a select dropdown: its text, submitted value, per-option text
 * styles, a loaded typeface and the shown, selected and disabled flags. Identity rests only on the
 * ref string, so equals and hashCode agree and list lookups match options by ref. toString returns
 * the value, not the displayed content.
 */
package com.huawei.fastapp.api.component.select;

import android.graphics.Typeface;

/**
 * SelectOption holder
 */
public class SelectOption {
    /**
     * True while the option belongs in the dropdown; Selector adds the option to its adapter or
     * removes it when this flag changes.
     */
    private boolean shown;
    private String value;
    private String content;
    private boolean disabled;
    private String fontFamily;
    /**
     * Key that Selector uses to look options up, and the only field that equals and hashCode
     * compare.
     */
    private String ref;
    private String color;
    private String background;
    private String fontStyle;
    private String direction;
    private String fontWeight;
    private String decoration;
    /**
     * Font size for this option alone, stored as given by Selector.updateOptionSize.
     */
    private float size;
    private boolean selected;
    /**
     * Typeface already loaded for this option, kept apart from the fontFamily name string.
     */
    private Typeface typeface;

    public String getBackground() {
        return background;
    }

    public String getContent() {
        return content;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    @Override
    public boolean equals(Object other) {
        // Two distinct instances are equal only when this one has a non-null ref equal to the
        // other's ref, so an option without a ref equals nothing but itself.
        if (this == other) {
            return true;
        }
        if (ref == null || other == null) {
            return false;
        }
        Class<?> clazz = other.getClass();
        // An exact class match is required, so a subclass instance never equals a SelectOption.
        if (SelectOption.class != clazz) {
            return false;
        }
        if (!(other instanceof SelectOption)) {
            return false;
        }

        SelectOption otherBean = (SelectOption) other;
        if (!ref.equals(otherBean.ref)) {
            return false;
        }
        return true;
    }

    public String getFontWeight() {
        return fontWeight;
    }

    public String getDirection() {
        return direction;
    }

    public String getRef() {
        return ref;
    }

    @Override
    public int hashCode() {
        // Hashes the ref alone, giving 0 when it is null, which keeps equal options in the same
        // bucket.
        String hr = ref != null ? ref : null;
        return hr != null ? hr.hashCode() : 0;
    }

    public String getColor() {
        return color;
    }

    public String getDecoration() {
        return decoration;
    }

    public float getSize() {
        return size;
    }

    public String getValue() {
        return value;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isRtl() {
        // Matches only the exact lowercase string "rtl"; null or any other value gives false.
        return "rtl".equals(direction);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShown() {
        return shown;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public String toString() {
        return value;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setFontWeight(String fontWeight) {
        this.fontWeight = fontWeight;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDecoration(String decoration) {
        this.decoration = decoration;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
