/*
 * Converts card strings to and from Base64 text and hashes strings. A flag name given by the card
 * is mapped to an android.util.Base64 flag through a lookup table. Both Base64 methods read and
 * write text as UTF-8, and they return an empty string instead of throwing on empty or undecodable
 * input.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.huawei.fastapp.CardHashUtil;
import com.huawei.fastapp.utils.FastLogUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

public class CryptMethodImpl {
    private static final String TAG = "CryptMethodImpl";

    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Maps the flag name a card passes to the matching android.util.Base64 constant. Only one name
     * can be looked up per call, so flags cannot be combined, and a null or unknown name falls
     * back to DEFAULT.
     */
    private static final HashMap<String, Integer> FLAGS = new HashMap<>(5);

    static {
        FLAGS.put("DEFAULT", Base64.DEFAULT);
        FLAGS.put("NO_PADDING", Base64.NO_PADDING);
        FLAGS.put("NO_WRAP", Base64.NO_WRAP);
        FLAGS.put("CRLF", Base64.CRLF);
        FLAGS.put("URL_SAFE", Base64.URL_SAFE);
    }

    /**
     * decodeBase64
     *
     * @param input the real data
     * @param flag the decode flags
     * @return decoded result
     */
    public static String decodeBase64(String input, String flag) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        Integer base64Flag = FLAGS.get(flag);
        if (base64Flag == null) {
            base64Flag = Base64.DEFAULT;
        }
        try {
            // Input that is not valid Base64 raises IllegalArgumentException, which is caught
            // below. A decode that yields no bytes is also reported as a failure and returns "".
            byte[] out = Base64.decode(input, base64Flag);
            if (out.length == 0) {
                return logError("base64 decode failed: " + input + " cannot be decoded!", "");
            }

            return new String(out, Charset.forName(CHARSET_NAME));
        } catch (IllegalArgumentException e) {
            return logError("base64 decode failed: " + e.getMessage() + " " + input, "");
        }
    }

    /**
     * encodeBase64
     *
     * @param input the source to encode
     * @param flag the encode parm flags
     * @return the result string
     */
    public static String encodeBase64(String input, String flag) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        Integer base64Flag = FLAGS.get(flag);

        if (base64Flag == null) {
            base64Flag = Base64.DEFAULT;
        }
        byte[] encodeArray = input.getBytes(Charset.forName(CHARSET_NAME));
        // Example: "hi" with "NO_WRAP" gives "aGk=". DEFAULT also adds the line terminators that
        // NO_WRAP leaves out.
        return Base64.encodeToString(encodeArray, base64Flag);
    }

    /**
     * Writes the message to both the tagged log and the IDE channel, then returns errDef so a
     * caller can log and return in one statement.
     */
    private static String logError(String msg, String errDef) {
        FastLogUtils.e(TAG, msg);
        FastLogUtils.print2Ide(Log.ERROR, msg);
        return errDef;
    }

    /**
     * hashString
     *
     * @param data original data to be hashed
     * @param toUpperCase if target string is upper case
     * @return hashed string
     */
    public static String hashString(String data, boolean toUpperCase) {
        String result = CardHashUtil.hash(data);
        // Locale.ENGLISH makes the case change independent of the device locale, so locale rules
        // such as the Turkish dotted and dotless i do not alter letters.
        return toUpperCase
                ? result.toUpperCase(Locale.ENGLISH)
                : result.toLowerCase(Locale.ENGLISH);
    }
}
