// Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): StringSanitizer, which drops control characters from text shown to the user.
package com.huawei.hms.ads.consent;

public class StringSanitizer {
    public static String sanitize(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int k = 0; k < text.length(); k++) {
            char ch = text.charAt(k);
            if (!Character.isISOControl(ch)) {
                out.append(ch);
            }
        }
        return out.toString();
    }
}
