/*
 * Named regular expression used to test whether a url contains a match.
 */
package com.huawei.fastapp;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexFilter {
    private String name;

    private String pattern;

    public String getName() {
        return this.name;
    }

    public String getPattern() {
        return this.pattern;
    }

    /**
     * The pattern is compiled on every call, and find accepts a match anywhere in the url. A null
     * pattern or invalid syntax gives false, and a null url throws.
     */
    public boolean matches(String webUrl) {
        if (pattern == null) {
            return false;
        }
        try {
            return Pattern.compile(pattern).matcher(webUrl).find();
        } catch (PatternSyntaxException e) {
            // do nothing
        }
        return false;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
