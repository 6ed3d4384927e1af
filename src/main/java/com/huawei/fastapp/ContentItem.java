/*
 * Value object for a content entry with a title, a subtitle, a start index and count, and a tag.
 * Equality treats the tag case-insensitively.
 */
package com.huawei.fastapp;

import java.util.Locale;
import java.util.Objects;

public class ContentItem {
    public String title;
    //子标题
    public String subtitle;
    public int startIndex;
    public int count;
    public String tag;

    private static boolean equalsIgnoreCaseNullSafe(String s1, String s2) {
        return Objects.nonNull(s1) && s1.equalsIgnoreCase(s2);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && ContentItem.class == obj.getClass()) {
            ContentItem ci = (ContentItem) obj;
            return (startIndex == ci.startIndex
                && count == ci.count
                && Objects.equals(title, ci.title)
                && Objects.equals(subtitle, ci.subtitle)
                && equalsIgnoreCaseNullSafe(tag, ci.tag));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the tag's case so that tags equal when case is ignored also hash alike. For
        // example, "News" and "NEWS" both become "news". Locale.ROOT keeps the result independent
        // of the device locale.
        String tagKey = tag == null ? null : tag.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT);
        int result = Objects.hash(title, subtitle, tagKey, startIndex, count);
        return result;
    }
}
