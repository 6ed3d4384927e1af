/*
 * Converts a ContentPayload to and from one string holding its data, max length and extra, joined
 * by colons, with the two byte arrays turned to text by ByteStringUtil; decodeInto reverses
 * encode.
 */
package com.huawei.fastapp;

class KeyStringCodec {
    public String encode(ContentPayload contentPayload) {
        return ByteStringUtil.bytesToString(contentPayload.getData()) + ":" + contentPayload.getMaxLength() + ":"
                + ByteStringUtil.bytesToString(contentPayload.getExtra());
    }

    public boolean decodeInto(ContentPayload output, String keyString) {
        if (output == null || keyString == null) {
            return true;
        }

        // The -1 limit keeps trailing empty fields, so an empty extra still gives three parts;
        // returns true on any rejection and false only once output is filled.
        String[] parts = keyString.split(":", -1);
        if (parts.length != 3) {
            return true;
        }

        // parse every part before touching the output
        byte[] data = ByteStringUtil.stringToBytes(parts[0]);
        int maxLength;
        try {
            maxLength = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return true;
        }
        byte[] extra = ByteStringUtil.stringToBytes(parts[2]);
        output.setData(data);
        output.setMaxLength(maxLength);
        output.setExtra(extra);
        return false;
    }
}
