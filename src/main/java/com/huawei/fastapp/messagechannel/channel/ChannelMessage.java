/*
 * Carries a code, a text payload and an optional list of file descriptors, and converts them to
 * and from a Bundle under fixed keys. fromBundle returns null for a null bundle. A missing code
 * reads as 0, and a failure while reading streams is logged and leaves streams null.
 */
package com.huawei.fastapp.messagechannel.channel;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ChannelMessage {
    private static final String TAG = "ChannelMessage";
    private static final String KEY_DATA = "data";
    private static final String KEY_CODE = "code";
    private static final String KEY_STREAMS = "streams";

    private int code;
    private String data;
    private List<ParcelFileDescriptor> streams;

    public static ChannelMessage fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        ChannelMessage msg = new ChannelMessage();
        msg.code = bundle.getInt(KEY_CODE);
        msg.data = bundle.getString(KEY_DATA);
        try {
            msg.streams = bundle.getParcelableArrayList(KEY_STREAMS);
        } catch (Exception e) {
            Log.e(TAG, "intent getParcelableExtra error");
        }
        return msg;
    }

    public int getDataLength() {
        // Counts UTF-16 chars, not encoded bytes.
        return data == null ? 0 : data.length();
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public List<ParcelFileDescriptor> getStreams() {
        return streams;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, code);
        // String.valueOf turns a null payload into the text "null", so after a round trip getData
        // returns "null" instead of null.
        bundle.putString(KEY_DATA, String.valueOf(data));
        if (streams != null) {
            // The list is copied because putParcelableArrayList takes an ArrayList, while the
            // field may hold any List.
            bundle.putParcelableArrayList(KEY_STREAMS, new ArrayList<>(streams));
        } else {
            Log.d(TAG, "no streams");
        }
        return bundle;
    }

}
