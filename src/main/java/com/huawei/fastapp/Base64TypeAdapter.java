/*
 * Gson type adapter that writes byte arrays as single-line Base64 strings (NO_WRAP) and reads such
 * strings back into bytes, tolerating malformed text.
 */
package com.huawei.fastapp;

import android.util.Base64;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;

public class Base64TypeAdapter extends TypeAdapter<byte[]> {

    @Override
    public void write(JsonWriter out, byte[] value) throws IOException {
        // A null array is written as JSON null, not as an empty string.
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(Base64.encodeToString(value, Base64.NO_WRAP));
    }

    @Override
    public byte[] read(JsonReader in) throws IOException {
        // Starts as an empty array, so invalid Base64 gives zero bytes after a logged warning
        // instead of an exception.
        byte[] data = new byte[0];
        try {
            data = Base64.decode(in.nextString(), Base64.NO_WRAP);
        } catch (IllegalArgumentException ie) {
            FastLogUtils.w("decode base64 failed.");
        }
        return data;
    }
}
