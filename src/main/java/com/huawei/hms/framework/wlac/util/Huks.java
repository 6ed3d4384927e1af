/*
 * Keeps one shared instance that creates an RSA key pair under the alias stored in mAlias, reads
 * that key's certificate chain back, turns certificates into Base64 text, and signs data with the
 * stored private key. Every keystore or provider call is preceded by huksInit, which tries once,
 * by reflection, to install the HwUniversalKeyStoreProvider. After that first attempt, successful
 * or not, later calls skip it. mAlias must be set through setmAlias before generating, reading or
 * signing, because the public overloads and signData all read it. Failures are logged and turned
 * into null, "-1" or an empty array instead of being thrown.
 */
package com.huawei.hms.framework.wlac.util;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.wlac.wrap.FlowProperty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Huks {
    private static final String TAG = "HuksUtil";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static volatile Huks instance = new Huks();

    /**
     * Key alias used by generateKeyPair(Context), getCertificateChain() and signData; it stays
     * null until setmAlias is called.
     */
    private String mAlias;

    /**
     * Set in huksInit's finally block, so it becomes true after the first attempt even when
     * installation failed; the install is never retried.
     */
    private boolean isInit = false;

    /**
     * Gets the singleton.
     *
     * @return the instance of Huks.
     */
    public static Huks getInstance() {
        return instance;
    }

    /**
     * Initialize the Huks.
     */
    private void huksInit() {
        // Later calls return here, even when the first install attempt did not succeed.
        if (isInit) {
            return;
        }
        // Default message, kept only when invoke throws InvocationTargetException, since that
        // catch leaves it unchanged.
        String target = "HwUniversalKeyStore: InvocationTargetException";
        try {
            try {
                Class<?> cl = Class.forName("com.huawei.security.keystore.HwUniversalKeyStoreProvider");
                Method declaredMethod = cl.getMethod("install");
                declaredMethod.setAccessible(true);
                // Static method, so the receiver is null; a successful install returns at once,
                // and the finally block still marks init done.
                declaredMethod.invoke(null);
                return;
            } catch (ClassNotFoundException e) {
                target = "HwUniversalKeyStore: no HwUniversalKeyStore found";
            } catch (NoSuchMethodException e) {
                target = "HwUniversalKeyStore: function not found";
            } catch (IllegalAccessException e) {
                target = "HwUniversalKeyStore: cannot access";
            } catch (InvocationTargetException e) {
                // do nothing.
            }
            // Reached only after one of the four caught failures; any other exception still
            // propagates after the finally block runs.
            Logger.i(TAG, target);
        } finally {
            isInit = true;
            Logger.i(TAG, "Finish init");
        }
    }

    /**
     * Get the private key and the public key.
     *
     * @param context the application context
     * @param alias the key alias
     * @param alg the key algorithm
     * @param purposes the key purposes
     * @param digest the digest
     * @param padding the padding
     * @return the KeyPair
     */
    private KeyPair generateKeyPair(Context context, String alias, String alg, int purposes, String digest, String padding) {
        String target = "generateKeyPair is failure! Throwable ";
        try {
            // Installs the provider before "HwUniversalKeyStoreProvider" is requested.
            huksInit();
            // Requesting the provider by name only works if huksInit installed it; otherwise
            // NoSuchProviderException gives the "Provider Error" result.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(alg,
                    "HwUniversalKeyStoreProvider");
            GregorianCalendar start = new GregorianCalendar();
            GregorianCalendar end = new GregorianCalendar();
            // Field 1 is Calendar.YEAR, so the certificate is valid from now until one year from
            // now.
            end.add(1, 1);
            // Checked after the generator is obtained, so below API 24 the method still looks up
            // the provider but returns null without creating a key.
            if (Build.VERSION.SDK_INT < 24) {
                Logger.i(TAG, "the mobile phone version is smaller than 24! and the cert is null");
                return null;
            }
            kpg.initialize(new KeyGenParameterSpec.Builder(
                    alias,
                    purposes)
                    .setDigests(
                            digest)
                    .setSignaturePaddings(
                            padding)
                    .setCertificateSerialNumber(
                            BigInteger.valueOf(1337))
                    .setCertificateNotBefore(start.getTime())
                    .setCertificateNotAfter(end.getTime())
                    .setAttestationChallenge(BasicUtil.uuid().getBytes("UTF-8"))
                    .setUserAuthenticationRequired(false)
                    .build());

            return kpg.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            target = "generateKeyPair is failure! Algorithm Error";
        } catch (NoSuchProviderException e) {
            target = "generateKeyPair is failure! Provider Error";
        } catch (InvalidAlgorithmParameterException e) {
            target = "generateKeyPair is failure! Parameter Error";
        } catch (UnsupportedEncodingException e) {
            target = "generateKeyPair is failure! Encoding Error ";
        } catch (ProviderException ex) {
            target = "generateKeyPair is failure! Provider Error ";
        } catch (Throwable throwable) {
        }
        Logger.w(TAG, target);
        // Null is the only failure signal, so callers must check the result before use.
        return null;
    }

    /**
     * Get a list of certificates based on the key alias.
     *
     * @param alia the alias of key
     * @return the data-format of the certificate
     */
    private Certificate[] getCertificateChain(String alia) {
        // Starts as the generic message, which the catch-all Throwable branch leaves in place.
        String target = "getting the certificates failed! Throwable";
        Certificate[] certificateChain = null;
        try {
            huksInit();
            KeyStore keyStore = KeyStore.getInstance("HwKeyStore");
            // Loading with a null parameter opens the platform keystore without a stream or
            // password.
            keyStore.load(null);
            Log.i(TAG, "Load  keystore success!");
            // Null protection parameter, matching signData, which also reads the key without a
            // password.
            KeyStore.Entry entry = keyStore.getEntry(alia, null);
            if (entry == null) {
                Log.w(TAG, "Entry is not exist");
                return certificateChain;
            } else {
                // A certificate chain exists only on a private-key entry, so any other entry type
                // gives null.
                if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                    Log.w(TAG, "Not an instance of a PrivateKeyEntry");
                    return certificateChain;
                }
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
                return privateKeyEntry.getCertificateChain();
            }
        } catch (IOException e) {
            target = "getting the certificates failed! IOException";
        } catch (CertificateException e) {
            target = "getting the certificates failed! Certificate Error";
        } catch (NoSuchAlgorithmException e) {
            target = "getting the certificates failed! Algorithm Error";
        } catch (UnrecoverableEntryException e) {
            target = "getting the certificates failed! Entry Error";
        } catch (KeyStoreException e) {
            target = "getting the certificates failed! KeyStore Error";
        } catch (Throwable throwable) {
        }
        Logger.w(TAG, target);
        // Null here means the alias was missing or some keystore step failed; the log line tells
        // which.
        return certificateChain;
    }

    /**
     * Obtain all certificates of a mobile phone.
     *
     * @param certs the certs array
     * @return the string-format of the certs array
     * @throws IOException the IO Exception
     * @throws JSONException the Json Exception
     */
    public String encodeCertificateToString(Certificate[] certs) throws IOException, JSONException {
        // Index into certs, starting at 1, so the first certificate in the chain (index 0) is
        // skipped.
        int appendData = 1;
        // Only a chain of exactly four certificates is encoded; null or any other length gives
        // "-1".
        if (certs != null && certs.length == 4) {
            String[] certData = new String[3];
            int i = 0;
            // Both counters advance together, so i runs 0..2 while appendData runs 1..3; certs[1],
            // certs[2] and certs[3] end up in certData[0..2].
            while (i <= 2 && appendData <= 3) {
                certData[i] = Huks.getInstance().encodeToStringByBase64(certs[appendData]);
                i++;
                appendData++;
            }
            // The result is a JSON array of three strings; a null certificate among them becomes
            // the element "-1".
            JSONArray jsonarray = new JSONArray(certData);
            return jsonarray.toString();
        }
        return "-1";
    }

    /**
     * Encode a certificate into a string using Base64.
     *
     * @param cert java.security.cert.Certificate
     * @return the Base64 encoded data
     * @throws IOException
     */
    public String encodeToStringByBase64(Certificate cert) throws IOException {
        if (cert == null) {
            return "-1";
        }
        // The certificate is Java-serialized as a whole object, not encoded as DER, so the text
        // can only be read back through Java deserialization.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(cert);
        oos.flush();

        // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
        return Base64.encodeToString(bos.toByteArray(), 0);
    }

    /**
     * Returns a generate key pair.
     *
     * @param context the application context
     * @return the KeyPair
     */
    public KeyPair generateKeyPair(Context context) {
        // Fixes the key type as RSA for signing and verifying with SHA-256 and PSS padding, to
        // match the "SHA256withRSA/PSS" algorithm in signData.
        return generateKeyPair(context, mAlias, KeyProperties.KEY_ALGORITHM_RSA,
                KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY,
                KeyProperties.DIGEST_SHA256, KeyProperties.SIGNATURE_PADDING_RSA_PSS);
    }

    /**
     * generate sign data.
     *
     * @param timeFlash the time flash
     * @param uuid the uuid
     * @param token the token
     * @param flowProperties the flow properties
     * @param enableLocalIp the local IP enable
     * @return the byte array of sign
     */
    public byte[] generateSignData(String timeFlash, String uuid, String token,
                                    List<FlowProperty> flowProperties, boolean enableLocalIp) {
        // Builds "timeFlash;uuid;token;" with a trailing separator; for example "t;u;k;" plus an
        // optional destination IP appended after it.
        StringBuffer sb = new StringBuffer(timeFlash);
        sb.append(";");
        sb.append(uuid);
        sb.append(";");
        sb.append(token);
        sb.append(";");
        try {
            // With enableLocalIp true, the list is never read and may be null; with it false, a
            // null list throws NullPointerException, which this catch does not handle.
            if (enableLocalIp || flowProperties.isEmpty()) {
                return sb.toString().getBytes("UTF8");
            }
            // Only the first flow's destination IP is signed; for example flows [A, B] with local
            // IP off give "t;u;k;" followed by A's destIp.
            sb.append(flowProperties.get(0).getDestIp());
            return sb.toString().getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, "generate sign data error");
            // An empty array rather than null marks the encoding failure.
            return new byte[0];
        }
    }

    /**
     * Returns a certificate chain.
     *
     * @return the certificate chain
     */
    public Certificate[] getCertificateChain() {
        // Returns null when mAlias is unset or no private-key entry exists under it.
        return getCertificateChain(mAlias);
    }

    /**
     * Returns mAlias.
     *
     * @return the mAlias
     */
    public String getmAlias() {
        return mAlias;
    }

    /**
     * Sets the mAlias.
     *
     * @param mAlias the mAlias
     */
    public void setmAlias(String mAlias) {
        this.mAlias = mAlias;
    }

    /**
     * Sign data.
     *
     * @param dataToSign the data
     * @return the sign data
     */
    public byte[] signData(byte[] dataToSign) {
        // Stays null, so every failure path after the try returns null.
        byte[] signBytes = null;
        String target = "Signature: Signature  Throwable";
        try {
            // Installs the provider before the keystore and signature instances are requested.
            huksInit();
            KeyStore k = KeyStore.getInstance("HwKeystore");
            k.load(null);
            // Null password, matching the unprotected entry read in getCertificateChain.
            Key prk = k.getKey(mAlias, null);
            // Covers the case where no key has been generated yet under mAlias, or mAlias is null.
            if (prk == null) {
                Logger.i(TAG, "Signature: PrivateKey error");
                return null;
            }
            Signature signature = Signature.getInstance("SHA256withRSA/PSS", "HwUniversalKeyStoreProvider");
            // The cast assumes the entry holds a private key; a ClassCastException falls into the
            // Throwable catch and gives null.
            signature.initSign((PrivateKey) prk);
            signature.update(dataToSign);
            return signature.sign();
        } catch (NoSuchAlgorithmException e) {
            target = "Signature: Algorithm error";
        } catch (InvalidKeyException e) {
            target = "Signature: Key error";
        } catch (NoSuchProviderException e) {
            target = "Signature: Provider error";
        } catch (CertificateException e) {
            target = "Signature: Certificate error";
        } catch (UnrecoverableKeyException e) {
            target = "Signature: Key error";
        } catch (KeyStoreException e) {
            target = "Signature: Keystore error";
        } catch (IOException e) {
            target = "Signature: IO error";
        } catch (SignatureException e) {
            target = "Signature: Signature error";
        } catch (Throwable throwable) {
        }
        Logger.w(TAG, target);
        return signBytes;
    }
}
