/*
 * Keeps one process-wide engine that encrypts and decrypts strings for whichever app id was last
 * passed to initHbsCryptoEngine, using AES-GCM with a 256-bit work key held in memory as hex. The
 * work key is wrapped by a per-app root key kept in the Android KeyStore under the alias "KEY"
 * plus the app id. The wrapped form is stored as hex text in a cipher_key file under the base path
 * and app id. Initialisation either generates a new work key in memory or, when the file and root
 * key both exist, starts a background thread that unwraps the file into memory; saveWorkKeyAsync
 * writes the wrapped key back. encryptValue and decryptValue return null until a work key is held,
 * while the engine is marked as lacking its root key, and below Android M.
 */
package com.taobao.weex.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.RandomUtils;
import com.taobao.weex.common.HbsMonitor;
import com.taobao.weex.utils.Hex;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class will initialize a different engine instance according to different mAppId.
 * It will provide a number of utility method to support data encryption and decryption
 * for input new mAppId.
 */
public class HbsCryptoEngine {
    /**
     * Logged in place of the exception message when genRootKey hits an IOException.
     */
    private static final String SUBSTRING_GENKEY_EXCEPTION = "genRootKey IOException";

    private static final String TAG = "HbsCryptoEngine";

    /**
     * AES key type
     */
    private static final String ALGORITHM_TYPE_AES = "AES";

    /**
     * AES Cipher transformation mode and padding mode
     */
    private static final String CIPHER_TRANSFORMATION_NAME = "AES/GCM/NoPadding";

    /**
     * Store key file name
     */
    private static final String CIPHER_KEY_FILE_NAME = "cipher_key";

    /**
     * Android key store type
     */
    private static final String KEYSTORE_TYPE_ANDROID = "AndroidKeyStore";

    /**
     * AES key length
     */
    private static final int ROOT_KEY_LEN = 256;

    /**
     * Size in bits of the AES work key made by genWorkKey: 256 bits is 32 bytes, or 64 hex
     * characters in mPlaintextWorkKey.
     */
    private static final int WORK_KEY_LEN = 256;

    /**
     * GCM block authentication tag length
     */
    private static final int AUTH_TAG_LEN = 128;

    /**
     * HbsCryptoEngine singleton
     */
    private static volatile HbsCryptoEngine sHbsCryptoEngine = null;

    /**
     * Used only by getInstance, so that the double-checked creation yields at most one engine.
     */
    private static final Object instanceLock = new Object();

    /**
     * Initialization vector length in GCM mode
     */
    private static final int IV_BYTE_LEN = 12;

    /**
     * Intent extra name under which sendBroadcast puts the app id whose crypto data is to be
     * cleared.
     */
    public static final String APP_ID = "appid";

    /**
     * mTag authenticateTag length
     */
    private static final int TLEN_BYTE_LEN = 1;

    /**
     * Read file buffer size
     */
    private static final int READ_FILE_BUF_SIZE = 256;

    /**
     * Send broadcast information
     */
    public static final String CLEAR_CRYPTO_DATA = "com.huawei.hbs2.framework.ClearCryptoData";

    /**
     * Holds the application context rather than the caller's context, so the singleton does not
     * keep an activity alive; it stays null until initHbsCryptoEngine receives a non-null context.
     */
    private WeakReference<Context> mWeakReference = null;


    /**
     * Store current app ID
     */
    private String mAppId = "";

    /**
     * Store base app data path
     */
    private String mBaseAppDataPath = "";

    /**
     * The plaintext work key held in memory, hex encoded.
     */
    private volatile String mPlaintextWorkKey = "";

    /**
     * Mark whether rootKey is null
     */
    private volatile boolean mIsRootKeyNull = false;

    /**
     * Guards re-initialisation against a background work key read.
     */
    private final Object mInitLock = new Object();

    /**
     * Counts initHbsCryptoEngine calls, so a read started for an earlier app is skipped.
     */
    private int mInitCount = 0;


    /**
     * Private so getInstance is the only way to obtain the engine.
     */
    private HbsCryptoEngine() {

    }

    /**
     * Unwraps the hex text from the key file with the root key and returns the work key as hex, or
     * null on any failure. The record is the 12-byte IV, one byte holding the tag length in bits,
     * then the ciphertext with its tag. For a 32-byte work key and a 128-bit tag that is 12 + 1 +
     * 48 = 61 bytes, or 122 hex characters.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private String decryptWorkKey(String cipherValue) {
        String plaintextValue;

        if (TextUtils.isEmpty(cipherValue)) {
            WXLogUtils.e(TAG, "decryptWorkKey cipherValue is null");
            return null;
        }

        try {
            // Input that decodes to fewer than 13 bytes gives a negative array size below; that
            // throws, lands in the final catch and returns null.
            byte[] encryptBuf = Hex.decodeHex(cipherValue);

            byte[] encryptIVByte = new byte[IV_BYTE_LEN];
            byte[] tLenByte = new byte[TLEN_BYTE_LEN];
            // layout: IV + mTag length (1 byte) + cipher text
            byte[] result = new byte[encryptBuf.length - IV_BYTE_LEN - TLEN_BYTE_LEN];
            System.arraycopy(encryptBuf, 0, encryptIVByte, 0, IV_BYTE_LEN);
            System.arraycopy(encryptBuf, IV_BYTE_LEN, tLenByte, 0, TLEN_BYTE_LEN);
            System.arraycopy(encryptBuf, IV_BYTE_LEN + TLEN_BYTE_LEN, result, 0, encryptBuf.length - IV_BYTE_LEN - 1);

            // The tag length byte is read as unsigned, so a stored 128 stays 128 bits rather than
            // becoming -128.
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(tLenByte[0] & 0xff, encryptIVByte);

            // Uses getRootKey, which only looks the key up and never creates one, since a newly
            // generated root key could not open a record wrapped by an earlier key.
            SecretKey secretKey = getRootKey();
            if (secretKey == null) {
                // With the root key gone the record is unreadable: the flag makes encryptValue and
                // decryptValue return null until the next initHbsCryptoEngine clears it, and the
                // emptied work key makes isInitialized false.
                mIsRootKeyNull = true;
                mPlaintextWorkKey = "";
                removeWorkKeyFile();
                sendBroadcast();

                HbsMonitor.sendLogSdkApi("decryptWorkKey", "Can not get the rootkey from KeyStore!", "storage");

                return null;
            }

            // A tag mismatch surfaces as AEADBadTagException, a subclass of BadPaddingException,
            // and so returns null.
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_NAME);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec);

            byte[] plaintext = cipher.doFinal(result);

            WXLogUtils.i(TAG, "decrypt work key successful, app:" + mAppId);

            // Hex encoding puts the raw key back into the same form genWorkKey keeps in
            // mPlaintextWorkKey.
            plaintextValue = Hex.encodeHex(plaintext, false);
        } catch (NoSuchAlgorithmException exception) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", NoSuchAlgorithmException:" + exception.getMessage());
            return null;
        } catch (NoSuchPaddingException exception) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", NoSuchPaddingException:" + exception.getMessage());
            return null;
        } catch (InvalidKeyException exception) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", InvalidKeyException:" + exception.getMessage());
            return null;
        } catch (InvalidAlgorithmParameterException exception) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", InvalidAlgorithmParameterException:" + exception.getMessage());
            return null;
        } catch (IllegalBlockSizeException exception) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", IllegalBlockSizeException:" + exception.getMessage());
            return null;
        } catch (BadPaddingException exception) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", BadPaddingException:" + exception.getMessage());
            return null;
        } catch (Exception e) {
            WXLogUtils.e(TAG, "decrypt work key failed, app:" + mAppId + ", Exception:" + e.getMessage());
            return null;
        }

        return plaintextValue;
    }

    /**
     * Wraps the in-memory work key with the app's root key, creating that key if needed. It
     * returns IV hex, tag length hex and ciphertext hex, concatenated in the order decryptWorkKey
     * reads them. Returns null if there is no work key, no root key, or the cipher fails.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private String encryptWorkKey() {
        String cipherValue;
        // isInitialized also logs an error when the work key is empty.
        if (!isInitialized()) {
            WXLogUtils.e(TAG, "encryptWorkKey mPlaintextWorkKey is null");
            return null;
        }

        SecretKey secretKey = genRootKey();
        if (secretKey == null) {
            WXLogUtils.e(TAG, "encryptWorkKey generate root key failed");
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_NAME);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            // The cipher was initialised without an IV, so it chose one itself; the IV and tag
            // length are read back here so they can be stored in front of the ciphertext.
            GCMParameterSpec gcmParameterSpec = cipher.getParameters().getParameterSpec(GCMParameterSpec.class);
            byte[] bytes = Hex.decodeHex(mPlaintextWorkKey);
            byte[] textCipher = cipher.doFinal(bytes);

            // IV + mTag length + cipher text
            cipherValue = Hex.encodeHex(gcmParameterSpec.getIV(), false)
                    + Hex.byte2Hex(gcmParameterSpec.getTLen())
                    + Hex.encodeHex(textCipher, false);

            WXLogUtils.i(TAG, "encrypt WorkKey successful, app:" + mAppId);
        } catch (NoSuchAlgorithmException exception) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ",NoSuchAlgorithmException:" + exception.getMessage());
            return null;
        } catch (NoSuchPaddingException exception) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ",NoSuchPaddingException:" + exception.getMessage());
            return null;
        } catch (InvalidKeyException exception) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ", InvalidKeyException:" + exception.getMessage());
            return null;
        } catch (InvalidParameterSpecException exception) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ", InvalidParameterSpecException:" + exception.getMessage());
            return null;
        } catch (IllegalBlockSizeException exception) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ", IllegalBlockSizeException:" + exception.getMessage());
            return null;
        } catch (BadPaddingException exception) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ", BadPaddingException:" + exception.getMessage());
            return null;
        } catch (Exception e) {
            WXLogUtils.e(TAG, "encrypt WorkKey failed, app:" + mAppId + ", Exception:" + e.getMessage());
            return null;
        }

        return cipherValue;
    }

    /**
     * Looks up the root key under "KEY" plus mAppId. If there is none, it creates a 256-bit AES
     * key in the Android KeyStore, limited to GCM with no padding, for encryption and decryption.
     * An existing key is reused, so repeated saves keep the same root key; any failure is logged
     * and null is returned.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private SecretKey genRootKey() {
        String rootKeyAlias = "KEY" + mAppId;
        SecretKey secretKey = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE_ANDROID);

            // The AndroidKeyStore must be loaded before use; null means no input stream and no
            // password.
            keyStore.load(null);

            // getKey returns null when the alias is absent, and that null is what triggers
            // generation below.
            secretKey = (SecretKey) keyStore.getKey(rootKeyAlias, null);

            if (secretKey == null) {
                WXLogUtils.d(TAG, "The rootKey of applet " + mAppId + " was not yet been created, now creating it...");
                KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM_TYPE_AES,
                        KEYSTORE_TYPE_ANDROID);

                KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(rootKeyAlias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(ROOT_KEY_LEN).build();

                keyGenerator.init(keyGenParameterSpec);
                secretKey = keyGenerator.generateKey();
            }

            if (secretKey == null) {
                WXLogUtils.e(TAG, "generate root key failed, app:" + mAppId);
            } else {
                WXLogUtils.i(TAG, "generate root key successful, app:" + mAppId);
            }

        } catch (KeyStoreException exception) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", KeyStoreException:" + exception.getMessage());
        } catch (NoSuchAlgorithmException exception) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", NoSuchAlgorithmException:" + exception.getMessage());
        } catch (IOException exception) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", " + SUBSTRING_GENKEY_EXCEPTION);
        } catch (CertificateException exception) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", CertificateException:" + exception.getMessage());
        } catch (UnrecoverableKeyException exception) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", UnrecoverableKeyException:" + exception.getMessage());
        } catch (NoSuchProviderException e) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", NoSuchProviderException:" + e.getMessage());
        } catch (Exception e) {
            WXLogUtils.e(TAG, "generate root key failed, app:" + mAppId + ", Exception:" + e.getMessage());
        }

        return secretKey;
    }

    /**
     * Makes a random 256-bit AES work key with the shared SecureRandom and keeps it only in memory
     * as hex; it reaches disk only through saveWorkKeyAsync. On failure mPlaintextWorkKey keeps
     * the empty value set by initHbsCryptoEngine, so the engine stays uninitialised.
     */
    private void genWorkKey() {

        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM_TYPE_AES);

            SecureRandom secureRandom = RandomUtils.getSecureRandom();
            keyGenerator.init(WORK_KEY_LEN, secureRandom);
            SecretKey secretKey = keyGenerator.generateKey();

            mPlaintextWorkKey = Hex.encodeHex(secretKey.getEncoded(), false);

            WXLogUtils.i(TAG, "generate work key successful, app:" + mAppId);
        } catch (NoSuchAlgorithmException exception) {
            WXLogUtils.e(TAG, "generate work key failed, app:" + mAppId + ", NoSuchAlgorithmException:" + exception.getMessage());
        } catch (Exception e) {
            WXLogUtils.e(TAG, "generate work key failed, app:" + mAppId + ", NoSuchAlgorithmException:" + e.getMessage());
        }
    }

    /**
     * Returns null when no context was ever given or the application context has been collected;
     * sendBroadcast then sends nothing.
     */
    private Context getContext() {
        return mWeakReference != null ? mWeakReference.get() : null;
    }

    /**
     * The volatile field lets the fast path skip the lock once the engine exists, and the second
     * check inside the lock stops two threads that both saw null from creating two engines.
     */
    public static HbsCryptoEngine getInstance() {
        if (sHbsCryptoEngine == null) {
            synchronized (instanceLock) {
                if (sHbsCryptoEngine == null) {
                    sHbsCryptoEngine = new HbsCryptoEngine();
                }
            }
        }

        return sHbsCryptoEngine;
    }

    /**
     * Joins the base path, "/", the app id, "/" and cipher_key, then trims whitespace from both
     * ends of the whole string; base "/data/x" and app "a1" give "/data/x/a1/cipher_key".
     * readWorkKeyFromFile and saveWorkKeyToFile build the same path inline.
     */
    private File getKeyFile() {
        String path = (mBaseAppDataPath + "/" + mAppId + "/"  +CIPHER_KEY_FILE_NAME).trim();
        return new File(path);
    }

    /**
     * Only reads the KeyStore entry for "KEY" plus mAppId. It returns null both when the alias is
     * absent and when the KeyStore fails, so callers cannot tell the two apart.
     */
    private SecretKey getRootKey() {
        SecretKey secretKey = null;

        try {
            String rootKeyAlias = "KEY" + mAppId;

            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE_ANDROID);
            keyStore.load(null);

            secretKey = (SecretKey) keyStore.getKey(rootKeyAlias, null);
        } catch (KeyStoreException exception) {
            WXLogUtils.e(TAG, "getRootKey KeyStoreException:" + exception.getMessage());
            return null;
        } catch (NoSuchAlgorithmException exception) {
            WXLogUtils.e(TAG, "getRootKey NoSuchAlgorithmException:" + exception.getMessage());
            return null;
        } catch (IOException exception) {
            WXLogUtils.e(TAG, "getRootKey IOException");
            return null;
        } catch (CertificateException exception) {
            WXLogUtils.e(TAG, "getRootKey CertificateException:" + exception.getMessage());
            return null;
        } catch (UnrecoverableKeyException exception) {
            WXLogUtils.e(TAG, "getRootKey UnrecoverableKeyException:" + exception.getMessage());
            return null;
        } catch (Exception e) {
            WXLogUtils.e(TAG, "getRootKey other exception.");
            return null;
        }

        return secretKey;
    }

    /**
     * Starts a thread that reads the key file unless initHbsCryptoEngine has run again in the
     * meantime. It is called while the caller holds mInitLock, so the thread blocks on that lock
     * until initialisation finishes.
     */
    private void readWorkKeyAsync() {
        // Captured on the calling thread, so the later comparison is against the count at the time
        // the read was requested.
        final int initCount = mInitCount;
        new Thread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void run() {
                synchronized (mInitLock) {
                    // If another init has raised mInitCount, mAppId and mBaseAppDataPath now point
                    // at a different app, and reading would load that app's file into the wrong
                    // engine state.
                    if (initCount == mInitCount) {
                        readWorkKeyFromFile();
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the wrapped work key from the file and stores it in mPlaintextWorkKey when it decrypts
     * to a non-empty value; any failure leaves the key empty and the engine uninitialised.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void readWorkKeyFromFile() {

        if (!isExistKeyFile()) {
            WXLogUtils.e(TAG, "readWorkKeyFromFile the work key file is not exist!");
            return;
        }
        String path = (mBaseAppDataPath + "/" + mAppId + "/"  +CIPHER_KEY_FILE_NAME).trim();
        File file = new File(path);

        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);

            // A single read of at most 256 bytes; the 122-character record for a 256-bit work key
            // fits in it.
            byte[] buffer = new byte[READ_FILE_BUF_SIZE];
            int readCount = inputStream.read(buffer);

            if (readCount != -1) {
                String plaintextWorkKey = decryptWorkKey(new String(buffer, 0, readCount, "UTF-8"));
                // A failed decrypt keeps whatever mPlaintextWorkKey held, which right after
                // initHbsCryptoEngine is the empty string.
                if (!TextUtils.isEmpty(plaintextWorkKey)) {
                    mPlaintextWorkKey = plaintextWorkKey;
                }
                WXLogUtils.i(TAG, "read work key from file successful, app:" + mAppId);
            } else {
                WXLogUtils.e(TAG, "read work key from file failed, app:" + mAppId + ", bad file");
            }
        } catch (FileNotFoundException exception) {
            WXLogUtils.e(TAG, "read work key from file failed, app:" + mAppId + ", occurred the FileNotFoundException");
        } catch (IOException exception) {
            WXLogUtils.e(TAG, "read work key from file failed, app:" + mAppId + ", occurred the IOException");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                    WXLogUtils.e(TAG, "Close FileInputStream occurred an IOException");
                }
            }
        }
    }

    /**
     * Deletes the current app's key file if present; it is used when saving fails and when the
     * root key is gone.
     */
    private void removeWorkKeyFile() {
        File file = getKeyFile();
        if (file.exists()) {
            if (file.delete()) {
                WXLogUtils.i(TAG, "remove work key successful, app:" + mAppId);
            } else {
                WXLogUtils.e(TAG, "remove work key failed, app:" + mAppId);
            }
        }
    }

    /**
     * Writes the wrapped work key as UTF-8 hex text to the key file, creating directories and the
     * file as needed. If anything fails after encryption, including the early returns inside the
     * try, the finally block deletes the file so no partial record is left for the next init to
     * read.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void saveWorkKeyToFile() {
        String key = encryptWorkKey();
        if (key == null) {
            WXLogUtils.e(TAG, "saveWorkKeyToFile cipherKey is null");
            return;
        }

        boolean isSucc = false;
        FileOutputStream fileOutputStream = null;
        String path = (mBaseAppDataPath + "/" + mAppId + "/"  +CIPHER_KEY_FILE_NAME).trim();
        File file = new File(path);

        try {
            // The parent is the app id directory; mkdirs also creates the base path if it is
            // missing.
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    WXLogUtils.e(TAG, "save workkey to file failed, app:" + mAppId + ", createNewFile parent dir failed");
                    return;
                }
            }

            if (!file.exists()) {
                if (!file.createNewFile()) {
                    WXLogUtils.e(TAG, "save workkey to file failed, app:" + mAppId + ", createNewFile failed");
                    return;
                }
            }

            // Without append mode the file is truncated, so an older record is replaced rather
            // than extended.
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(key.getBytes("UTF-8"));
            fileOutputStream.flush();
            isSucc = true;

            WXLogUtils.i(TAG, "save workkey to file successful, app:" + mAppId);
        } catch (FileNotFoundException exception) {
            WXLogUtils.e(TAG, "save workkey to file failed , app:" + mAppId + ", occurred the FileNotFoundException");
        } catch (IOException exception) {
            WXLogUtils.e(TAG, "save workkey to file failed , app:" + mAppId + ", occurred the IOException");
        } finally {
            if (!isSucc) {
                removeWorkKeyFile();
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    WXLogUtils.e(TAG, "FileOutputStream close Exception");
                }
            }
        }
    }

    /**
     * Sends the CLEAR_CRYPTO_DATA action with the app id under APP_ID through
     * LocalBroadcastHelper; nothing is sent without a live context.
     */
    private void sendBroadcast() {
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(CLEAR_CRYPTO_DATA);
            intent.putExtra(APP_ID, mAppId);
            LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Provide decrypt data interface
     * @param cipherValue input decrypt text
     * @return output plaintext text
     */
    public String decryptValue(String cipherValue) {
        // Set by decryptWorkKey when the root key is missing; it stays set until
        // initHbsCryptoEngine runs again.
        if (mIsRootKeyNull) {
            WXLogUtils.e(TAG, "decryptValue KeyStore Null");
            return null;
        }

        // Right after an init that found a key file, this is false until the background read
        // finishes, so early calls return null.
        if (!isInitialized()) {
            WXLogUtils.e(TAG, "decryptValue Engine is not initialized");
            return null;
        }

        if (TextUtils.isEmpty(cipherValue)) {
            WXLogUtils.e(TAG, "decryptValue cipherValue is null");
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            byte[] resultByte;
            try {
                // The input is two hex characters of tag length in bits, then two hex characters
                // giving the length of the Base64 IV text, then that IV text, then Base64
                // ciphertext to the end. encryptIVByte here holds that length byte, not the IV.
                byte[] tLenByte = Hex.decodeHex(cipherValue.substring(0, 2));

                byte[] encryptIVByte = Hex.decodeHex(cipherValue.substring(2, 4));

                // For a 17-character IV text the length field is "11", the IV is substring(4, 21)
                // and the ciphertext starts at index 21.
                byte[] encryptIVByteBase64 = Base64.decode(cipherValue.substring(4, (encryptIVByte[0] & 0xff) + 4), Base64.DEFAULT);

                byte[] encryptByteBase64 = Base64.decode(cipherValue.substring(4 + (encryptIVByte[0] & 0xff)),
                        Base64.DEFAULT);

                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(tLenByte[0] & 0xff, encryptIVByteBase64);

                // The decoded work key is used directly as the AES key, so a value only decrypts
                // under the same work key that encrypted it.
                byte[] workKey = Hex.decodeHex(mPlaintextWorkKey);
                SecretKeySpec secretKeySpec = new SecretKeySpec(workKey, ALGORITHM_TYPE_AES);

                Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_NAME);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gcmParameterSpec);

                resultByte = cipher.doFinal(encryptByteBase64);
                return new String(resultByte, "UTF-8");
            } catch (NoSuchAlgorithmException exception) {
                WXLogUtils.e(TAG, "decryptValue NoSuchAlgorithmException:" + exception.getMessage());
                return null;
            } catch (NoSuchPaddingException exception) {
                WXLogUtils.e(TAG, "decryptValue NoSuchPaddingException:" + exception.getMessage());
                return null;
            } catch (InvalidKeyException exception) {
                WXLogUtils.e(TAG, "decryptValue InvalidKeyException:" + exception.getMessage());
                return null;
            } catch (InvalidAlgorithmParameterException exception) {
                WXLogUtils.e(TAG, "decryptValue InvalidAlgorithmParameterException:" + exception.getMessage());
                return null;
            } catch (IllegalBlockSizeException exception) {
                WXLogUtils.e(TAG, "decryptValue IllegalBlockSizeException:" + exception.getMessage());
                return null;
            } catch (BadPaddingException exception) {
                WXLogUtils.e(TAG, "decryptValue BadPaddingException:" + exception.getMessage());
                return null;
            } catch (UnsupportedEncodingException exception) {
                WXLogUtils.e(TAG, "decryptValue UnsupportedEncodingException:" + exception.getMessage());
                return null;
            } catch (Exception e) {
                WXLogUtils.e(TAG, "decryptValue Exception:" + e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Removes the KeyStore entry "KEY" plus the given app id, which need not be the current app.
     * It returns true also when no such entry existed, and leaves the key file and the in-memory
     * work key as they are.
     */
    public boolean deleteRootKey(String appId) {

        boolean isSucc = false;
        String rootKeyAlias = "KEY" + appId;

        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE_ANDROID);
            keyStore.load(null);

            if (keyStore.containsAlias(rootKeyAlias)) {
                keyStore.deleteEntry(rootKeyAlias);
            }

            isSucc = true;

            WXLogUtils.d(TAG, "delete root key success, app:" + appId);
        } catch (KeyStoreException exception) {
            WXLogUtils.e(TAG, "delete root key failed, app:" + appId + ", KeyStoreException:" + exception.getMessage());
        } catch (NoSuchAlgorithmException exception) {
            WXLogUtils.e(TAG, "delete root key failed, app:" + appId + ", NoSuchAlgorithmException:" + exception.getMessage());
        } catch (IOException exception) {
            WXLogUtils.e(TAG, "delete root key failed, app:" + appId + ", IOException:" + exception.getMessage());
        } catch (CertificateException exception) {
            WXLogUtils.e(TAG, "delete root key failed, app:" + appId + ", IOException:" + exception.getMessage());
        } catch (Exception e) {
            WXLogUtils.e(TAG, "delete root key failed, app:" + appId + ", IOException:" + e.getMessage());
        }

        return isSucc;
    }

    /**
     * Provide encrypt data interface
     * @param plaintextValue input plaintext text
     * @return output encrypt text
     */
    @SuppressLint("TrulyRandom")
    public String encryptValue(String plaintextValue) {
        if (mIsRootKeyNull) {
            WXLogUtils.e(TAG, "encryptValue KeyStore Null");
            return null;
        }

        if (!isInitialized()) {
            WXLogUtils.e(TAG, "encryptValue Engine is not initialized");
            return null;
        }

        if (TextUtils.isEmpty(plaintextValue)) {
            WXLogUtils.e(TAG, "encryptValue plaintextValue is null");
            return null;
        }

        // Below Android M both encryptValue and decryptValue return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String base64Encrypt;
            String base64IV;
            try {
                byte[] workKey = Hex.decodeHex(mPlaintextWorkKey);
                SecretKeySpec secretKeySpec = new SecretKeySpec(workKey, ALGORITHM_TYPE_AES);

                // A fresh random 12-byte IV on each call, so encrypting the same text twice gives
                // different output.
                SecureRandom random = RandomUtils.getSecureRandom();

                byte[] iv = new byte[IV_BYTE_LEN];
                random.nextBytes(iv);

                // AUTH_TAG_LEN is in bits; 128 makes doFinal append a 16-byte tag to the
                // ciphertext.
                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(AUTH_TAG_LEN, iv);

                Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_NAME);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gcmParameterSpec);

                byte[] encryptByte = cipher.doFinal(plaintextValue.getBytes("UTF-8"));

                // The tag length goes first so decryptValue can rebuild the GCMParameterSpec; it
                // reads the two hex characters back as an unsigned byte.
                String tLenHex = Hex.byte2Hex(AUTH_TAG_LEN);

                base64Encrypt = Base64.encodeToString(encryptByte, Base64.DEFAULT);

                // Base64.DEFAULT ends the text with a line terminator, so the 12-byte IV gives 16
                // characters plus a newline, 17 in all, and that count is what goes into the
                // length field.
                base64IV = Base64.encodeToString(iv, Base64.DEFAULT);

                // The layout is tag length hex, IV text length hex, IV Base64 and ciphertext
                // Base64, exactly what decryptValue parses; the length field is one byte, so the
                // IV text must stay under 256 characters.
                return tLenHex + Hex.byte2Hex(base64IV.length()) + base64IV + base64Encrypt;
            } catch (NoSuchAlgorithmException exception) {
                WXLogUtils.e(TAG, "encryptValue NoSuchAlgorithmException:" + exception.getMessage());
                return null;
            } catch (NoSuchPaddingException exception) {
                WXLogUtils.e(TAG, "encryptValue NoSuchPaddingException:" + exception.getMessage());
                return null;
            } catch (InvalidKeyException exception) {
                WXLogUtils.e(TAG, "encryptValue InvalidKeyException:" + exception.getMessage());
                return null;
            } catch (InvalidAlgorithmParameterException exception) {
                WXLogUtils.e(TAG, "encryptValue InvalidAlgorithmParameterException:" + exception.getMessage());
                return null;
            } catch (IllegalBlockSizeException exception) {
                WXLogUtils.e(TAG, "encryptValue IllegalBlockSizeException:" + exception.getMessage());
                return null;
            } catch (BadPaddingException exception) {
                WXLogUtils.e(TAG, "encryptValue BadPaddingException:" + exception.getMessage());
                return null;
            } catch (UnsupportedEncodingException exception) {
                WXLogUtils.e(TAG, "encryptValue UnsupportedEncodingException:" + exception.getMessage());
                return null;
            } catch (Exception e) {
                WXLogUtils.e(TAG, "encryptValue Exception:" + e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Points the engine at a new app: stores app id, base path and application context, drops any
     * previous work key, then loads or creates the work key. With a key file and root key the key
     * arrives later from a background thread. With no key file a new key is generated now and is
     * lost unless saveWorkKeyAsync writes it; with a key file but no root key the engine stays
     * uninitialised.
     */
    public void initHbsCryptoEngine(Context context, String appId, String path) {
        WXLogUtils.d(TAG, "initHbsCryptoEngine");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WXLogUtils.w(TAG, "Hbs Crypto Engine do not support version before level " + Build.VERSION_CODES.M);
            return;
        }

        synchronized (mInitLock) {
            // Raising the count makes any read thread started by an earlier init see a different
            // value and skip its read.
            mInitCount++;
            if (context != null) {
                // A null context keeps the previous weak reference.
                mWeakReference = new WeakReference<Context>(context.getApplicationContext());
            }
            mAppId = appId;
            mBaseAppDataPath = path;

            // Cleared first so encrypt and decrypt cannot use the previous app's key while the new
            // one loads.
            mPlaintextWorkKey = "";

            if (isExistKeyFile()) {
                if (getRootKey() != null) {
                    readWorkKeyAsync();
                }
            } else {
                genWorkKey();
            }

            // Reset after the read thread is started, which still works because that thread waits
            // for mInitLock and so runs only after this line.
            mIsRootKeyNull = false;
        }
    }

    /**
     * True only when the file from getKeyFile exists for the current app id and base path; logs at
     * debug level on each call.
     */
    public boolean isExistKeyFile() {
        WXLogUtils.d(TAG, "isExistKeyFile");

        return getKeyFile().exists();
    }

    /**
     * Ready means only that a work key string is held; nothing here checks the root key or
     * mIsRootKeyNull.
     */
    public boolean isInitialized() {
        if (TextUtils.isEmpty(mPlaintextWorkKey)) {
            WXLogUtils.e(TAG, "Hbs Crypto Engine initialized failed!");
            return false;
        }
        return true;
    }

    /**
     * Runs saveWorkKeyToFile on a new thread and returns at once. The thread does not take
     * mInitLock, so it uses the mAppId, path and work key current when it runs, not when it was
     * requested.
     */
    public void saveWorkKeyAsync() {
        new Thread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void run() {
                saveWorkKeyToFile();
            }
        }).start();
    }
}
