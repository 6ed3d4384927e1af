package com.huawei.fastapp;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A card expression as the layout writes it ("{{item.title}}" or a bare expression). getValue is
 * the text as written, getContent the expression inside the braces (what the card evaluates),
 * getKeys the data names it reads (the first segment of each path, e.g. "item") and getAllKeys
 * every path and path prefix it reads ("item", "item.title"), so that a change of any of them can
 * be matched to the bindings that depend on it.
 */
public class ComponentSpec {
    private static final Pattern BRACES = Pattern.compile("\\{\\{(.*?)\\}\\}", Pattern.DOTALL);

    private static final Pattern STRING_LITERAL = Pattern.compile("'(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\"");

    private static final Pattern PATH = Pattern.compile("(?<![\\w$.])[A-Za-z_$][\\w$]*(?:\\.[A-Za-z_$][\\w$]*)*");

    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList("true", "false", "null",
        "undefined", "typeof", "instanceof", "new", "in", "this", "NaN", "Infinity", "Math", "JSON"));

    private final String value;

    private final String content;

    private final Set<String> keys;

    private final Set<String> allKeys;

    private ComponentSpec(String value, String content) {
        this.value = value;
        this.content = content;
        Set<String> firstSegments = new LinkedHashSet<>();
        Set<String> paths = new LinkedHashSet<>();
        Matcher matcher = PATH.matcher(STRING_LITERAL.matcher(content).replaceAll("''"));
        while (matcher.find()) {
            String path = matcher.group();
            String[] segments = path.split("\\.");
            if (RESERVED.contains(segments[0])) {
                continue;
            }
            firstSegments.add(segments[0]);
            StringBuilder prefix = new StringBuilder();
            for (String segment : segments) {
                if (prefix.length() > 0) {
                    prefix.append('.');
                }
                prefix.append(segment);
                paths.add(prefix.toString());
            }
        }
        this.keys = Collections.unmodifiableSet(firstSegments);
        this.allKeys = Collections.unmodifiableSet(paths);
    }

    public Set<String> getAllKeys() {
        return allKeys;
    }

    public String getContent() {
        return content;
    }

    public Set<String> getKeys() {
        return keys;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null for null text. Several {{ }} parts in one text are joined as a string concatenation.
     */
    public static ComponentSpec parse(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = BRACES.matcher(text);
        if (!matcher.find()) {
            return new ComponentSpec(text, text.trim());
        }
        matcher.reset();
        StringBuilder content = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            appendLiteral(content, text.substring(last, matcher.start()));
            if (content.length() > 0) {
                content.append(" + ");
            }
            content.append('(').append(matcher.group(1).trim()).append(')');
            last = matcher.end();
        }
        appendLiteral(content, text.substring(last));
        boolean single = text.trim().startsWith("{{") && text.trim().endsWith("}}") && text.indexOf("{{", 2) < 0;
        return new ComponentSpec(text, single ? text.trim().substring(2, text.trim().length() - 2).trim()
            : content.toString());
    }

    private static void appendLiteral(StringBuilder content, String literal) {
        if (literal.isEmpty()) {
            return;
        }
        if (content.length() > 0) {
            content.append(" + ");
        }
        content.append('\'').append(literal.replace("\\", "\\\\").replace("'", "\\'")).append('\'');
    }
}
