/*
 * Carries one keyword both as a JsonBean and as a Parcelable. writeToParcel writes the keyword,
 * type and detail id in that order, and CREATOR reads them back in the same order, so a field
 * added to one must be added to the other at the same position.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * A search keyword the store suggests (hot word, hint or history entry): the word, its type (-1
 * for none) and the detail page it leads to.
 */
public class KeywordInfo extends JsonBean implements Parcelable {
    public static final Creator<KeywordInfo> CREATOR = new Creator<KeywordInfo>() {
        @Override
        public KeywordInfo createFromParcel(Parcel in) {
            // Reads string, int, string, mirroring writeToParcel. Reading in a different order
            // would shift every later value into the wrong field.
            KeywordInfo info = new KeywordInfo();
            info.keyword_ = in.readString();
            info.type_ = in.readInt();
            info.detailId_ = in.readString();
            return info;
        }

        @Override
        public KeywordInfo[] newArray(int size) {
            return new KeywordInfo[size];
        }
    };

    private String keyword_;

    /**
     * A type that was never set travels through the parcel as -1 and comes back as -1.
     */
    private int type_ = -1;

    private String detailId_;

    public String getKeyword_() {
        return keyword_;
    }

    public void setKeyword_(String keyword) {
        this.keyword_ = keyword;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type) {
        this.type_ = type;
    }

    public String getDetailId_() {
        return detailId_;
    }

    public void setDetailId_(String detailId) {
        this.detailId_ = detailId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyword_);
        dest.writeInt(type_);
        dest.writeString(detailId_);
    }
}
