/*
 * Chains appends into a StringBuilder for one-shot text. build hands out the text and drops the
 * buffer; after that, appends do nothing and build returns an empty string. toString reads the
 * text without consuming it.
 */
package com.huawei.fastapp;

public class TextBuilder {
    private StringBuilder builder = new StringBuilder(64);

    public static TextBuilder create() {
        return new TextBuilder();
    }

    public String build() {
        if (builder == null) {
            return "";
        }
        String message = builder.toString();
        builder = null;
        return message;
    }

    /**
     * Ends the text with a newline and then consumes the builder just as build does.
     */
    public String buildLine() {
        return appendNewline().build();
    }

    public TextBuilder appendNewline() {
        return append('\n');
    }

    public <T> TextBuilder append(T content) {
        if (builder != null) {
            builder.append(content);
        }
        return this;
    }

    public <T> TextBuilder appendWrapped(String name, T value) {
        // Produces name(value): appendWrapped("id", 7) gives id(7).
        return append(name).append('(').append(value).append(')');
    }

    public TextBuilder appendQualified(String organization, int id, int level) {
        append(organization).append('.');
        // A level above 0 writes id through HexStringUtils after "0x". Otherwise id is written in
        // decimal, e.g. "org.42".
        if (level > 0) {
            append("0x").appendHex(id, level);
        } else {
            append(id);
        }
        return this;
    }

    public TextBuilder appendHex(int id, int level) {
        // The hex digits come from HexStringUtils.intToHex with the given level.
        return append(HexStringUtils.intToHex(id, level));
    }

    public TextBuilder appendNamedHex(String name, int id, int level) {
        return append(name)
                .append('(').append(HexStringUtils.intToHex(id, level)).append(')');
    }

    public TextBuilder appendQuoted(String content) {
        // A null content adds nothing, not even quotes; any other text is wrapped in double
        // quotes.
        if (content == null) {
            return append("");
        } else {
            return append('"').append(content).append('"');
        }
    }

    @Override
    public String toString() {
        return builder == null ? "" : builder.toString();
    }
}
