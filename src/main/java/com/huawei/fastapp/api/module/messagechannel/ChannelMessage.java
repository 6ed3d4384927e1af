package com.huawei.fastapp.api.module.messagechannel;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: ChannelMessage 表示有装有数据的消息，包含各种可传递的属性
 *               如：数据类型、 数据大小、数据
 */
public class ChannelMessage {
    /**
     * Streams are not copied here: the new message shares the same list object as other, so
     * changes to the list show in both messages.
     */
    private static final String TAG = "ChannelMessage";

    public static final String KEY_CODE = "code";
    public static final String KEY_DATA = "data";
    public static final String KEY_STREAMS = "streams";

    /**
     * 消息码
     */
    public int code;

    /**
     * 消息的主要入容：可以是文本或二进制数据
     */
    private Object data;

    /**
     * 消息体中携带的文件流的句柄引用
     */
    public List<ParcelFileDescriptor> streams;

    /**
     * The Default message.
     */
    public ChannelMessage() {
    }

    /**
     * Instantiates a new Channel message.
     *
     * @param other the message
     */
    public ChannelMessage(ChannelMessage other) {
        this.code = other.getCode();
        this.data = other.getData();
        // The streams reference is shared with other, not copied; adding to or clearing the list
        // affects both messages.
        this.streams = other.streams;
    }

    /**
     * Generates the message from bundle.
     *
     * @param bundle the bundle
     * @return the channel message
     */
    public static ChannelMessage fromBundle(Bundle bundle) {
        // A null bundle yields null rather than an empty message.
        if (null == bundle) {
            return null;
        }
        ChannelMessage message = new ChannelMessage();

        // Missing keys keep the defaults: code 0, data null, streams null.
        if (bundle.containsKey(KEY_CODE)) {
            message.code = bundle.getInt(KEY_CODE);
        }

        if (bundle.containsKey(KEY_DATA)) {
            message.data = bundle.get(KEY_DATA);
        }

        if (bundle.containsKey(KEY_STREAMS)) {
            // Any failure reading the streams list is logged and leaves streams null; code and
            // data are still returned.
            try {
                message.streams = bundle.getParcelableArrayList(KEY_STREAMS);
            } catch (Exception ex) {
                FastLogUtils.e(TAG, "get value from intent exception");
            }
        }

        return message;
    }

    /**
     * getPayloadSize
     *
     * @return int
     */
    public int getPayloadSize() {
        // Strings count two bytes per char, so "abc" gives 6. Byte arrays count their length. Any
        // other data, including null, gives 0.
        if (data instanceof String) {
            return ((String) data).length() * 2;
        } else if (data instanceof byte[]) {
            return ((byte[]) data).length;
        }

        return 0;
    }

    /**
     * Gets code.
     *
     * @return the code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Gets data.
     *
     * @return the data.
     */
    public Object getData() {
        return data;
    }


    /**
     * Sets code.
     *
     * @param code the code
     */
    public void setCode(int code) {
        this.code = code;
    }


    /**
     * Sets data.
     *
     * @param data the data
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Sets data.
     *
     * @param data the data
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * To bundle
     *
     * @return transform to bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CODE, code);

        // Only byte[] and String are written. Any other data, including null, leaves the data key
        // absent, so fromBundle on the result gives null data.
        if (data instanceof byte[]) {
            bundle.putByteArray(KEY_DATA, (byte[]) data);
        } else if (data instanceof String) {
            bundle.putString(KEY_DATA, String.valueOf(data));
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }

        if (streams != null) {
            // The list is copied into an ArrayList because putParcelableArrayList requires one;
            // the descriptors themselves are the same objects.
            bundle.putParcelableArrayList(KEY_STREAMS, new ArrayList<>(streams));
        }

        return bundle;
    }

}
