/*
 * Caches a device attestation certificate chain as one string, fetched on a single background
 * thread. getCertificateChainStr returns the cached string; while it is still empty and fetching
 * is not finished, it starts requestCertificateChain and returns empty. requestCertificateChain
 * creates a random challenge once and queues a CertFetchTask. That task calls a platform
 * attestation API by reflection and, when exactly four certificates come back, stores them joined
 * into the cache. Every entry point stops early on a rooted device or without READ_PHONE_STATE,
 * and the static fields are shared between caller threads and the executor thread.
 */
package app.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import v1.core.security.check.root.RootDetector;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.log.codec.EncodeUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class CertificateChainCache {

    /**
     * Sole element of attestationIds, the id array passed to the attestation call.
     */
    private static final int INVALID_ID = -65535;

    private static final String EMPTY_VALUE = "";

    private static String certificateChainStr;

    private static String randomSalt;

    /**
     * Set once a chain is stored or once MAX_RETRY attempts have run; while true, no new fetch
     * task is queued and callers get the cached value as it stands.
     */
    private static boolean chainFetched;

    /**
     * Counts completed fetch attempts, successful or not, and is only changed under lock.
     */
    private static int fetchAttempts;

    private static final int MAX_RETRY = 3;

    /**
     * The attestation result must contain exactly this many certificates; only the first three go
     * into the cached string.
     */
    private static final int EXPECTED_CHAIN_LENGTH = 4;

    private static final Object lock = new Object();

    private static int[] attestationIds = new int[]{INVALID_ID};

    /**
     * A single thread runs queued fetch tasks one after another in submit order.
     */
    private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public interface CertCallback {
        void onResult(String certStr);
    }

    public static String getCertificateChainStr() {
        if (RootDetector.isRooted()) {
            return EMPTY_VALUE;
        }
        if (!hasPhonePermission()) {
            HiAppLogger.info2(EMPTY_VALUE, "no phone permission, getCacheCertificateChain fail.");
            return EMPTY_VALUE;
        }
        // If retries are exhausted, chainFetched is already true, so nothing is queued and empty
        // is returned on every later call.
        if (TextUtils.isEmpty(certificateChainStr)) {
            HiAppLogger.error(EMPTY_VALUE, "getCacheCertificateChain empty");
            if (!chainFetched) {
                // With a null callback the result only lands in the cache, for a later call to
                // pick up.
                requestCertificateChain(null);
            }
            return EMPTY_VALUE;
        }
        return certificateChainStr;
    }

    public static boolean hasPhonePermission() {
        // Runtime permissions start at Android M; earlier versions grant READ_PHONE_STATE at
        // install, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Context context = SdkContext.getInstance().getContext();
        int permission = context.checkSelfPermission("android.permission.READ_PHONE_STATE");
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (permission != 0) {
            return false;
        }
        return true;
    }

    public static synchronized void requestCertificateChain(CertCallback callback) {
        if (RootDetector.isRooted()) {
            return;
        }
        if (!hasPhonePermission()) {
            HiAppLogger.info2(EMPTY_VALUE, "no phone permission, getCertificateChainStr fail.");
            return;
        }
        // When a chain is cached or fetching has given up, the callback is answered at once on the
        // caller's thread, possibly with null.
        if (!TextUtils.isEmpty(certificateChainStr) || chainFetched) {
            notifyResult(callback);
            return;
        }
        // The challenge is created once and reused across retries, so the salt appended to the
        // stored string matches what was attested.
        if (TextUtils.isEmpty(randomSalt)) {
            randomSalt = UUID.randomUUID().toString().replace("-", EMPTY_VALUE);
        }
        // The callback runs later on the executor thread, not the caller's.
        executor.execute(new CertFetchTask(callback));
    }

    private static void notifyResult(CertCallback callback) {
        // Logs only whether the cache is empty, never its content.
        HiAppLogger.debug2(EMPTY_VALUE, "getCertificateChainStr result isEmpty:".concat(String.valueOf(TextUtils.isEmpty(certificateChainStr))));
        if (callback != null) {
            callback.onResult(certificateChainStr);
        }
    }

    /**
     * Reflection lets this run where the attestation class is absent; every failure is logged and
     * yields null, which the task counts as a failed attempt.
     */
    private static X509Certificate[] fetchCertificateChain(Context ctx, byte[] challenge) {
        X509Certificate[] certChain = null;
        try {
            Class<?> cls = Class.forName("com.huawei.security.keystore.HwAttestationUtils");
            Method method = cls.getMethod("attestDeviceIds", Context.class, int[].class, byte[].class);
            // A null receiver means attestDeviceIds is invoked as a static method.
            certChain = (X509Certificate[]) method.invoke(null, ctx, attestationIds, challenge);
        } catch (ClassNotFoundException e) {
            HiAppLogger.warn2(EMPTY_VALUE, "getCertificateChain ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            HiAppLogger.warn2(EMPTY_VALUE, "getCertificateChain NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HiAppLogger.warn2(EMPTY_VALUE, "getCertificateChain IllegalAccessException");
        } catch (InvocationTargetException e) {
            HiAppLogger.warn2(EMPTY_VALUE, "getCertificateChain InvocationTargetException");
        } catch (Exception e) {
            HiAppLogger.warn2(EMPTY_VALUE, "getCertificateChain Exception");
        }
        return certChain;
    }

    private static class CertFetchTask implements Runnable {

        private CertCallback callback;

        CertFetchTask(CertCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            synchronized (lock) {
                // A task queued before an earlier one succeeded or gave up skips the fetch and
                // only reports the cache; e.g. two requests before the first task runs queue two
                // tasks, and the second finds chainFetched true.
                if (!chainFetched) {
                    HiAppLogger.debug2(EMPTY_VALUE, "start getCertificateChain");
                    if (RootDetector.isRooted()) {
                        HiAppLogger.warn2(EMPTY_VALUE, "root device, getCertificateChain fail.");
                        // Returning here skips both the attempt count and notifyResult, so the
                        // callback is never called.
                        return;
                    }
                    if (!hasPhonePermission()) {
                        HiAppLogger.warn2(EMPTY_VALUE, "no phone permission, getCertificateChain fail.");
                        return;
                    }
                    Context context = SdkContext.getInstance().getContext();
                    try {
                        X509Certificate[] certChain = fetchCertificateChain(context, randomSalt.getBytes("UTF-8"));
                        if (certChain != null && certChain.length == EXPECTED_CHAIN_LENGTH) {
                            // first three encoded certificates, each followed by "|", then the challenge
                            StringBuilder certBuilder = new StringBuilder();
                            // Runs for indices 0 to 2, so the fourth certificate is left out.
                            for (int i = 0; i < EXPECTED_CHAIN_LENGTH - 1; i++) {
                                certBuilder.append(EncodeUtil.encode(certChain[i].getEncoded())).append("|");
                            }
                            certBuilder.append(randomSalt);
                            certificateChainStr = certBuilder.toString();
                            chainFetched = true;
                        } else {
                            String reason = certChain == null ? "X509Certificate is null!" : "X509Certificate length error:" + certChain.length;
                            HiAppLogger.warn2(EMPTY_VALUE, reason);
                        }
                    } catch (UnsupportedEncodingException e) {
                        HiAppLogger.warn2(EMPTY_VALUE, "getCertificateChain UnsupportedEncodingException");
                    } catch (CertificateEncodingException e) {
                        HiAppLogger.warn2(EMPTY_VALUE, "certificates CertificateEncodingException");
                    }
                    // Failures and successes both count; after a third failed attempt chainFetched
                    // becomes true and later calls return empty without queueing.
                    fetchAttempts++;
                    if (fetchAttempts >= MAX_RETRY) {
                        HiAppLogger.info2(EMPTY_VALUE, "getCertificateChain retry count max!");
                        chainFetched = true;
                    }
                }
                // Reached on failure too, so the callback can receive null.
                notifyResult(callback);
            }
        }
    }
}
