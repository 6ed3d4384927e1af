// Stand-in for the Weibo SDK (not served by any registry): reports that Weibo is not installed.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String description;
    public String actionUrl;

    public boolean checkArgs() {
        return text != null && text.length() > 0 && text.length() <= 1024;
    }
}
