package com.huawei.fastapp.app.bean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Regular expression filter.
 */

public class RegexFilter {
    private String name;

    private String pattern;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * pattern match
     *
     * @param value text to search
     * @return true if the pattern is found in the value, false if not or if the pattern is invalid
     */
    public boolean matches(String value) {
        // A null pattern never matches, whatever the value.
        if (this.pattern == null) {
            return false;
        }

        try {
            // Compiled again on every call. find() accepts a partial match, so the pattern "ab"
            // matches "xaby". An invalid pattern returns false instead of throwing.
            Pattern compiled = Pattern.compile(this.pattern);
            Matcher matcher = compiled.matcher(value);
            return matcher.find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    public String getPattern() {
        return pattern;
    }
}
