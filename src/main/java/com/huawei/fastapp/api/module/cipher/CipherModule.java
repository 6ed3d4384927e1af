/*
 * Exposes AES and RSA encryption and decryption, plus random byte generation, to JavaScript as
 * Weex module methods. aes reads a JSONObject and works in string mode when "text" is present
 * (Base64 key, IV and ciphertext, UTF-8 plaintext) or in byte-array mode otherwise, then builds a
 * Cipher, initialises it through cipherInit or decryptCipherInit and reports through the callback.
 * rsa parses a JSON string, keeps its callback in mCallback, and pairs getCipher with
 * loadPublicKey for encryption or loadPrivateKey for decryption. getRandomValues returns its
 * result directly rather than through the callback, and every callback failure uses code 202.
 */
package com.huawei.fastapp.api.module.cipher;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.devices.BytesEncoder;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密模块
 *
 */
public class CipherModule extends WXModule {
    private static final String TAG = "CiperModule";
    /**
     * JSON field name for the string result of both aes and rsa.
     */
    private static final String TEXT = "text";
    private static final String AES = "AES";
    /**
     * Inclusive bounds on the byte count accepted by getRandomValues.
     */
    private static final int RANDOM_MIN = 1;
    private static final int RANDOM_MAX = 32;

    /**
     * Algorithm name handed to KeyFactory by both key loaders.
     */
    private static String RSA = "RSA";

    /**
     * Holds the callback of the latest rsa call; each call overwrites it, so it is shared by every
     * rsa call on this instance.
     */
    private JSCallback mCallback;

    /**
     * aes加解密
     *
     * @param jsObj   入参jsonobject
     * @param jscallback 回调函数
     */
    @JSMethod
    public void aes(JSONObject jsObj, JSCallback jscallback) {
        String key = "";
        String action = "";
        if (jsObj == null) {
            failCallback(jscallback, "input parameter is illegal", 202);
            return;
        }

        String text = null;
        byte[] inputByteArr = null;
        byte[] secretKeyBytes = null;
        byte[] initialVectorBytes = null;
        String transformation;
        String initialVector;
        int ivOffset;
        int ivLen;
        boolean isStrParam;
        try {

            FastLogUtils.d(TAG, "aes invoked");

            action = jsObj.getString("action");
            text = jsObj.getString("text");
            key = jsObj.getString("key");
            // Defaults: transformation AES/CBC/PKCS5Padding, IV offset 0 and IV length 16; in
            // string mode getKey makes the IV string fall back to the key when "iv" is absent or
            // null.
            transformation = getTransformation("AES/CBC/PKCS5Padding", jsObj);
            initialVector = getKey(key, jsObj);
            ivOffset = getIvOffset(0, jsObj);
            ivLen = getIvLen(16, jsObj);
            // 字符串加解密
            if (text != null) {
                isStrParam = true;
            } else {
                // 字节流加解密
                isStrParam = false;
                // Values that are not byte[] leave the arrays null, and the validity check below
                // then rejects the call.
                Object value = jsObj.get("input");
                if (value instanceof byte[]) {
                    inputByteArr = (byte[]) value;
                }
                value = jsObj.get("secretKey");
                if (value instanceof byte[]) {
                    secretKeyBytes = (byte[]) value;
                }
                // The IV bytes start as the secret key bytes and are replaced only by a non-empty
                // byte[] "initialVector"; an empty or non-byte value falls back to the key bytes.
                initialVectorBytes = secretKeyBytes;
                if (jsObj.containsKey("initialVector")) {
                    value = jsObj.get("initialVector");
                    if (value instanceof byte[]) {
                        initialVectorBytes = (byte[]) value;
                    }
                    if (initialVectorBytes == null || initialVectorBytes.length == 0) {
                        initialVectorBytes = secretKeyBytes;
                    }
                }
            }

            // Both checks run but the call is rejected only when both fail; in string mode
            // inputByteArr is null so the byte check is always true and the string check decides,
            // and in byte mode text is null so the byte check decides.
            boolean isInputIllegalStr = isInputIllegal(action, text, key);
            boolean isInputIllegalByteArr = isInputIllegal(action, inputByteArr, secretKeyBytes);
            if (isInputIllegalStr && isInputIllegalByteArr) {
                jscallback.invoke(Result.builder().fail("input parameter is illegal", 202));
                return;
            }
        } catch (RuntimeException e1) {
            jscallback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }

        try {
            Cipher cipher = getAESCipher(transformation);
            byte[] resultText;
            if (action.equals("encrypt")) {
                // Mode decides the sources: string mode Base64-decodes the key and IV, byte mode
                // uses the arrays as given.
                cipherInit(transformation, cipher,
                        isStrParam ? loadAESKey(key) : loadAESKey(secretKeyBytes),
                        isStrParam ? createIV(initialVector, ivOffset, ivLen) : createIV(initialVectorBytes, ivOffset, ivLen));
                if (isStrParam) {
                    // Base64.DEFAULT wraps the output every 76 characters and ends it with a
                    // newline, so callers receive a multi-line string for long ciphertexts.
                    resultText = cipher.doFinal(text.getBytes("utf-8"));
                    String base64Txt = Base64.encodeToString(resultText, Base64.DEFAULT);

                    JSONObject textObj = new JSONObject();
                    textObj.put(TEXT, base64Txt);
                    if (jscallback != null) {
                        jscallback.invoke(Result.builder().success(textObj));
                    }
                } else {
                    // Byte mode returns raw ciphertext under the "output" key in a WXHashMap
                    // instead of a text object.
                    resultText = cipher.doFinal(inputByteArr);
                    WXHashMap<String, byte[]> wxHashMap = new WXHashMap<String, byte[]>();
                    wxHashMap.put("output", resultText);
                    successCallback(jscallback, wxHashMap);
                }
            } else if (action.equals("decrypt")) {
                decryptCipherInit(transformation, cipher,
                        isStrParam ? loadAESKey(key) : loadAESKey(secretKeyBytes),
                        isStrParam ? createIV(initialVector, ivOffset, ivLen) : createIV(initialVectorBytes, ivOffset, ivLen));
                if (isStrParam) {
                    // Base64.decode with DEFAULT accepts line breaks, so text produced by the
                    // encrypt branch decodes as is; malformed Base64 throws
                    // IllegalArgumentException and ends in the generic "AES Exception".
                    resultText = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));

                    JSONObject textObj = new JSONObject();
                    textObj.put(TEXT, new String(resultText, "utf-8"));
                    if (jscallback != null) {
                        jscallback.invoke(Result.builder().success(textObj));
                    }
                } else {
                    resultText = cipher.doFinal(inputByteArr);
                    WXHashMap<String, byte[]> wxHashMap = new WXHashMap<String, byte[]>();
                    wxHashMap.put("output", resultText);
                    successCallback(jscallback, wxHashMap);
                }
            } else {
                // Any action other than "encrypt" or "decrypt" lands here.
                jscallback.invoke(Result.builder().fail("input parameter action is illegal", 202));
            }
        } catch (NoSuchAlgorithmException e) {
            jscallback.invoke(Result.builder().fail("NoSuchAlgorithmException ", 202));
        } catch (NoSuchPaddingException e) {
            jscallback.invoke(Result.builder().fail("NoSuchPaddingException ", 202));
        } catch (IllegalBlockSizeException e) {
            jscallback.invoke(Result.builder().fail("IllegalBlockSizeException ", 202));
        } catch (BadPaddingException e) {
            jscallback.invoke(Result.builder().fail("BadPaddingException ", 202));
        } catch (UnsupportedEncodingException e) {
            jscallback.invoke(Result.builder().fail("UnsupportedEncodingException ", 202));
        } catch (Exception e) {
            jscallback.invoke(Result.builder().fail("AES Exception ", 202));
        }
    }

    /**
     * An explicit null "ivLen" behaves like an absent one; getIntValue also converts numeric
     * strings.
     */
    private int getIvLen(int defaultIvLen, JSONObject jsObj) {
        int ivLen = defaultIvLen;
        if (jsObj.containsKey("ivLen") && jsObj.get("ivLen") != null) {
            ivLen = jsObj.getIntValue("ivLen");
        }
        return ivLen;
    }

    /**
     * Same lookup rule as getIvLen, applied to "ivOffset".
     */
    private int getIvOffset(int defaultIvOffset, JSONObject jsObj) {
        int IvOffset = defaultIvOffset;
        if (jsObj.containsKey("ivOffset") && jsObj.get("ivOffset") != null) {
            IvOffset = jsObj.getIntValue("ivOffset");
        }
        return IvOffset;
    }

    /**
     * Returns the "iv" string when present and non-null, otherwise the key passed in.
     */
    private String getKey(String key, JSONObject jsObj) {
        String initialVector = key;
        if (jsObj.containsKey("iv") && jsObj.getString("iv") != null) {
            initialVector = jsObj.getString("iv");
        }
        return initialVector;
    }

    /**
     * Returns "transformation" from the input when present and non-null, otherwise the default
     * given by the caller.
     */
    private String getTransformation(String transformationMode, JSONObject jsObj) {
        String transformation = transformationMode;
        if (jsObj.containsKey("transformation") && jsObj.getString("transformation") != null) {
            transformation = jsObj.getString("transformation");
        }
        return transformation;
    }

    /**
     * Byte mode treats an empty input or key array the same as a missing one.
     */
    private boolean isInputIllegal(String action, byte[] inputByteArr, byte[] secretKeyBytes) {

        return action == null || inputByteArr == null || inputByteArr.length == 0 || secretKeyBytes == null || secretKeyBytes.length == 0;
    }

    /**
     * String mode checks only for null.
     */
    private boolean isInputIllegal(String action, String text, String key) {

        return action == null || text == null || key == null;
    }

    private void cipherInit(String transformation, Cipher cipher, SecretKeySpec loadAESKey,
                            IvParameterSpec iv) throws InvalidKeyException, InvalidAlgorithmParameterException {

        // Matching is by substring, so any transformation naming ECB is initialised without an IV
        // and the computed IV is ignored.
        if (transformation.contains("ECB")) {
            cipher.init(Cipher.ENCRYPT_MODE, loadAESKey);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, loadAESKey, iv);
        }
    }

    /**
     * Mirrors cipherInit for decryption; the ECB rule must stay identical in both so that a round
     * trip uses the same parameters.
     */
    private void decryptCipherInit(String transformation, Cipher cipher, SecretKeySpec loadAESKey,
                                   IvParameterSpec iv) throws InvalidKeyException, InvalidAlgorithmParameterException {

        if (transformation.contains("ECB")) {
            cipher.init(Cipher.DECRYPT_MODE, loadAESKey);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, loadAESKey, iv);
        }
    }

    /**
     * The IV string is Base64-decoded before slicing; for example 24 Base64 characters decode to
     * 16 bytes, which the default offset 0 and length 16 cover exactly, while null or empty input
     * yields a null spec.
     */
    private IvParameterSpec createIV(String iv, int offset, int len) throws UnsupportedEncodingException {
        if (!TextUtils.isEmpty(iv)) {
            return new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT), offset, len);
        }
        return null;

    }

    /**
     * A null or empty array yields a null spec; otherwise len bytes from offset are used.
     */
    private IvParameterSpec createIV(byte[] initialVectorBytes, int offset, int len) {
        if (initialVectorBytes == null || initialVectorBytes.length == 0) {
            return null;
        }
        return new IvParameterSpec(initialVectorBytes, offset, len);
    }

    private SecretKeySpec loadAESKey(String key) throws UnsupportedEncodingException {
        // AES accepts only 16, 24 or 32 key bytes; any other decoded length fails at cipher init
        // and is reported as "AES Exception".
        byte[] raw = Base64.decode(key, Base64.DEFAULT);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);
        return skeySpec;
    }

    private SecretKeySpec loadAESKey(byte[] secretKeyBytes) {
        // Byte mode uses the key bytes directly, with the same length rule as the string form.
        SecretKeySpec skeySpec = new SecretKeySpec(secretKeyBytes, AES);
        return skeySpec;
    }

    private Cipher getAESCipher(String transformationMode) throws NoSuchPaddingException, NoSuchAlgorithmException {
        // The transformation string goes straight to the provider, so an unknown algorithm or
        // padding surfaces as its own named failure in aes.
        return Cipher.getInstance(transformationMode);
    }

    /**
     * Null-tolerant success reporting used by the byte-mode branches.
     */
    private void successCallback(JSCallback jscallback, Object object) {
        if (jscallback != null) {
            jscallback.invoke(Result.builder().success(object));
        }
    }

    /**
     * Null-tolerant failure reporting; only the null-input check in aes uses it.
     */
    private void failCallback(JSCallback jscallback, String msg, int retCode) {
        if (jscallback != null) {
            jscallback.invoke(Result.builder().fail(msg, retCode));
        }
    }

    /**
     * rsa passes "transformation" from the input unchanged, so null selects the default OAEP with
     * SHA-256 padding.
     */
    Cipher getCipher(String transformation) throws NoSuchPaddingException, NoSuchAlgorithmException {
        Cipher cipher;
        if (transformation == null) {
            // 未指定时使用默认的RSA变换
            cipher = Cipher.getInstance("RSA/None/OAEPWithSHA256AndMGF1Padding");
        } else {
            cipher = Cipher.getInstance(transformation);
        }
        return cipher;
    }

    /**
     * 生成指定长度的随机数组
     *
     * @param size 随机字节数，范围[1,32]
     * @return string 编码后的随机字节，失败时返回空字符串
     */
    @JSMethod(uiThread = false)
    public String getRandomValues(int size, JSCallback callback) {
        // Out-of-range sizes return an empty string after logging; the callback parameter is not
        // used on any path.
        if (size < RANDOM_MIN || size > RANDOM_MAX) {
            FastLogUtils.e(TAG, "param size must be in [1,32]");
            return "";
        }
        SecureRandom secureRandom = null;
        // From API 26 the strong instance is used, otherwise SHA1PRNG; a lookup failure leaves
        // secureRandom null and the method returns an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                secureRandom = SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                FastLogUtils.e(TAG, "SecureRandom getInstanceStrong exception.");
            }
        } else {
            try {
                secureRandom = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {
                FastLogUtils.e(TAG, "SecureRandom getInstance(SHA1PRNG) exception.");
            }
        }

        if (secureRandom != null) {
            byte[] bytesIn = new byte[size];
            secureRandom.nextBytes(bytesIn);
            // The encoded form of the bytes is delegated entirely to BytesEncoder.
            String returnStr = BytesEncoder.encode(bytesIn, false);
            return returnStr;
        }
        return "";
    }

    /**
     * 执行rsa加解密
     *
     * @param jsStr   入参jsonstring
     * @param jscallback 回调函数
     */
    @JSMethod
    public void rsa(String jsStr, JSCallback jscallback) {
        // Stored before parsing so that every later report, including parse failures, goes through
        // mCallback.
        mCallback = jscallback;
        String key = "";
        String action = "";
        String text;
        String transformation;
        try {
            // Malformed JSON throws a fastjson RuntimeException, and a null jsStr makes jsObj null
            // so the first getString throws; both are reported as illegal input.
            JSONObject jsObj = JSON.parseObject(jsStr);

            action = jsObj.getString("action");
            text = jsObj.getString("text");
            key = jsObj.getString("key");
            // May be null, in which case getCipher picks its default transformation.
            transformation = jsObj.getString("transformation");
            boolean isInputIllegal = action == null || text == null || key == null;
            if (isInputIllegal) {
                mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
                return;
            }
        } catch (RuntimeException e1) {
            mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }

        try {
            Cipher cipher = getCipher(transformation);
            if (action.equals("encrypt")) {
                // Encryption takes a public key and decryption a private key; plaintext length is
                // capped by key size and padding, e.g. a 2048-bit key with OAEP SHA-256 allows 256
                // - 2*32 - 2 = 190 bytes, and longer input fails in doFinal.
                cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey(key));
                byte[] resultText = cipher.doFinal(text.getBytes("utf-8"));
                String base64Txt = Base64.encodeToString(resultText, Base64.DEFAULT);
                JSONObject textObj = new JSONObject();
                textObj.put(TEXT, base64Txt);
                if (mCallback != null) {
                    mCallback.invoke(Result.builder().success(textObj));
                }
            } else if (action.equals("decrypt")) {
                cipher.init(Cipher.DECRYPT_MODE, loadPrivateKey(key));
                // Expects Base64 ciphertext, as produced by the encrypt branch, and returns the
                // plaintext decoded as UTF-8.
                byte[] resultText = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
                JSONObject textObj = new JSONObject();
                textObj.put(TEXT, new String(resultText, "utf-8"));
                if (mCallback != null) {
                    mCallback.invoke(Result.builder().success(textObj));
                }
            } else {
                mCallback.invoke(Result.builder().fail("input parameter action is illegal", 202));
            }
        } catch (NoSuchAlgorithmException e) {
            mCallback.invoke(Result.builder().fail("NoSuchAlgorithmException ", 202));
        } catch (NoSuchPaddingException e) {
            mCallback.invoke(Result.builder().fail("NoSuchPaddingException ", 202));
        } catch (IllegalBlockSizeException e) {
            mCallback.invoke(Result.builder().fail("IllegalBlockSizeException ", 202));
        } catch (BadPaddingException e) {
            mCallback.invoke(Result.builder().fail("BadPaddingException ", 202));
        } catch (UnsupportedEncodingException e) {
            mCallback.invoke(Result.builder().fail("UnsupportedEncodingException ", 202));
        } catch (InvalidKeySpecException e) {
            mCallback.invoke(Result.builder().fail("InvalidKeySpecException ", 202));
        } catch (Exception e) {
            mCallback.invoke(Result.builder().fail("RSA Exception ", 202));
        }
    }

    /**
     * 加载私钥
     *
     * @param key 私钥String
     * @return {RSAPrivateKey} 加载好的私钥
     */
    public static RSAPrivateKey loadPrivateKey(String key) throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException {
        // The string is Base64-decoded into PKCS#8 DER bytes before KeyFactory parses them as an
        // RSA private key.
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        RSAPrivateKey privateKey = CommonUtils.castTo(KeyFactory.getInstance(RSA).generatePrivate(keySpec), RSAPrivateKey.class, true);
        return privateKey;
    }

    /**
     * 加载公钥
     *
     * @param key 公钥String
     * @return {PublicKey} 加载好的公钥
     */
    public static PublicKey loadPublicKey(String key) throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException {
        // The string is Base64-decoded into X.509 SubjectPublicKeyInfo bytes before KeyFactory
        // parses them as an RSA public key.
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        RSAPublicKey publicKey = CommonUtils.castTo(KeyFactory.getInstance(RSA).generatePublic(keySpec), RSAPublicKey.class, true);
        return publicKey;
    }
}
