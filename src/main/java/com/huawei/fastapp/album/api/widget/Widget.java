/*
 * Holds the look of the album screens as an immutable value that is built through Builder and sent
 * between activities as a Parcelable. The factories pick a style, the Builder constructor fills in
 * that style's default colours, the setters override them, and build copies the Builder's values
 * into the final fields. writeToParcel and the Parcel constructor write and read the same six
 * fields in the same order, so adding a field means changing both.
 */
package com.huawei.fastapp.album.api.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The look of the album screens: style (1 light, 2 dark), bar colours, theme colour and title.
 * Passed to the album activities as the parcelable extra "KEY_INPUT_WIDGET".
 */
public class Widget implements Parcelable {
    public static final int STYLE_LIGHT = 1;

    public static final int STYLE_DARK = 2;

    /**
     * CREATOR rebuilds instances through the protected Parcel constructor; the platform needs this
     * public static field to unparcel a Widget.
     */
    public static final Creator<Widget> CREATOR = new Creator<Widget>() {
        @Override
        public Widget createFromParcel(Parcel in) {
            return new Widget(in);
        }

        @Override
        public Widget[] newArray(int size) {
            return new Widget[size];
        }
    };

    private final int uiStyle;

    private final int statusBarColor;

    private final int toolBarColor;

    private final int navigationBarColor;

    private final int themeColor;

    private final String title;

    private Widget(Builder builder) {
        this.uiStyle = builder.uiStyle;
        this.statusBarColor = builder.statusBarColor;
        this.toolBarColor = builder.toolBarColor;
        this.navigationBarColor = builder.navigationBarColor;
        this.themeColor = builder.themeColor;
        // A null title becomes the empty string here, whether it came from title(String) with null
        // or from title(int) without a context, so getTitle on a widget made by build never
        // returns null.
        this.title = builder.title == null ? "" : builder.title;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, five ints and then the
     * title; any mismatch would shift every value that follows.
     */
    protected Widget(Parcel in) {
        uiStyle = in.readInt();
        statusBarColor = in.readInt();
        toolBarColor = in.readInt();
        navigationBarColor = in.readInt();
        themeColor = in.readInt();
        title = in.readString();
    }

    /**
     * Same as newLightBuilder, so the default style is light.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context, STYLE_LIGHT);
    }

    public static Builder newLightBuilder(Context context) {
        return new Builder(context, STYLE_LIGHT);
    }

    public static Builder newDarkBuilder(Context context) {
        return new Builder(context, STYLE_DARK);
    }

    public static Widget getDefaultWidget(Context context) {
        return newBuilder(context).build();
    }

    public int getUiStyle() {
        return uiStyle;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getToolBarColor() {
        return toolBarColor;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uiStyle);
        dest.writeInt(statusBarColor);
        dest.writeInt(toolBarColor);
        dest.writeInt(navigationBarColor);
        dest.writeInt(themeColor);
        dest.writeString(title);
    }

    /**
     * Builds a Widget; colours default to the style's (white bars for light, black for dark).
     */
    public static class Builder {
        private final Context context;

        private int uiStyle;

        private int statusBarColor;

        private int toolBarColor;

        private int navigationBarColor;

        private int themeColor;

        private String title;

        /**
         * Package-private, so outside code gets a Builder only through the static factories. Any
         * style other than STYLE_LIGHT gets black status, tool and navigation bars, while the
         * theme colour starts from the same fixed value for both styles.
         */
        Builder(Context context, int uiStyle) {
            this.context = context;
            this.uiStyle = uiStyle;
            boolean light = uiStyle == STYLE_LIGHT;
            this.statusBarColor = light ? Color.WHITE : Color.BLACK;
            this.toolBarColor = light ? Color.WHITE : Color.BLACK;
            this.navigationBarColor = light ? Color.WHITE : Color.BLACK;
            this.themeColor = Color.parseColor("#007DFF");
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            // Without a context the resource cannot be looked up, so the title becomes null and
            // build turns it into the empty string.
            this.title = context == null ? null : context.getString(titleRes);
            return this;
        }

        public Builder statusBarColor(int color) {
            this.statusBarColor = color;
            return this;
        }

        public Builder toolBarColor(int color) {
            this.toolBarColor = color;
            return this;
        }

        public Builder navigationBarColor(int color) {
            this.navigationBarColor = color;
            return this;
        }

        public Builder themeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Widget build() {
            return new Widget(this);
        }
    }
}
