/*
 * Fetches a device attestation certificate chain by reflection, encodes it into one string and
 * caches it for the process. The three public entry points stop early when c.h() returns true or
 * READ_PHONE_STATE is not granted; otherwise they hand back the cached state at once or queue a
 * CertificateChainTask on a single background thread. Under lock the task calls attestDeviceIds
 * with a random hex challenge, then stores three encoded certificates plus that challenge in
 * cachedChain. After MAX_RETRY attempts chainReady is set even without a chain, so no further
 * fetch is queued, getCachedCertificateChain keeps returning "" and callbacks receive null.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class HuksCertificateUtil {
    private static final String TAG = "HUKSUtil";
    /**
     * Passed to ErrorCallback.onError when c.h() returns true.
     */
    private static final int ERR_ROOT = -1;
    /**
     * Passed to ErrorCallback.onError when READ_PHONE_STATE is not granted.
     */
    private static final int ERR_NO_PERMISSION = -2;
    /**
     * Only a chain of exactly four certificates is accepted; the first three are encoded and
     * randomId takes the place of the fourth.
     */
    private static final int CERT_CHAIN_LENGTH = 4;

    // device id types passed to attestDeviceIds
    private static int[] attestIds = new int[]{-65535};

    /**
     * One thread, so queued tasks run one after another.
     */
    private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Attestation challenge: a UUID without dashes, 32 hex characters. It is created once and
     * reused for every attempt, and it is also the last segment of cachedChain.
     */
    private static String randomId;

    /**
     * Null until a fetch succeeds; then enc0|enc1|enc2|randomId.
     */
    private static String cachedChain;

    /**
     * Set after a success or once MAX_RETRY attempts are reached; once true, no new fetch is
     * queued.
     */
    private static boolean chainReady;

    private static final Object lock = new Object();

    /**
     * Counts task runs that reached the fetch, successful ones included; it is never reset.
     */
    private static int retryCount;

    private static final int MAX_RETRY = 3;

    /**
     * when success, return Cache of attestchain, when fail, return empty
     *
     * @return
     *         cache chain
     */
    public static String getCachedCertificateChain() {
        if (com.huawei.secure.android.common.detect.c.h()) {
            return "";
        }
        if (!hasPhonePermission()) {
            AppLogger.verboseLog(TAG, "no phone permission, getCacheCertificateChain fail.");
            return "";
        }

        // On a miss a background fetch is started unless attempts are used up, yet "" is returned
        // at once; only a later call can see the result.
        if (TextUtils.isEmpty(cachedChain)) {
            AppLogger.traceLog(TAG, "getCacheCertificateChain empty");
            if (!chainReady) {
                getCertificateChainAsync(null);
            }

            return "";
        } else {
            return cachedChain;
        }
    }

    /**
     * Calls the static attestDeviceIds(Context, int[], byte[]) by reflection, so the class only
     * has to exist at runtime. Any failure, including a missing class, is logged by kind and
     * yields null.
     */
    private static X509Certificate[] getCertificateChain(Context context, byte[] challenge) {
        String errorName = "getCertificateChain Exception";
        try {
            Class<?> clazz = Class.forName("com.huawei.security.keystore.HwAttestationUtils");
            Method nativeComposite =
                    clazz.getMethod("attestDeviceIds", Context.class, int[].class, byte[].class);
            X509Certificate[] x509Certificates = (X509Certificate[]) nativeComposite.invoke(null,
                    context,
                    attestIds,
                    challenge);
            return x509Certificates;
        } catch (ClassNotFoundException e) {
            errorName = "getCertificateChain ClassNotFoundException";
        } catch (NoSuchMethodException e) {
            errorName = "getCertificateChain NoSuchMethodException";
        } catch (IllegalAccessException e) {
            errorName = "getCertificateChain IllegalAccessException";
        } catch (InvocationTargetException e) {
            errorName = "getCertificateChain InvocationTargetException";
        } catch (Exception e) {
            // other exception
        }

        AppLogger.warnLog(TAG, errorName);
        return null;
    }

    /**
     * Loads the certificate chain in the background if not cached yet, otherwise passes the cached chain to the
     * callback.
     */
    public static synchronized void getCertificateChainAsync(final ResultCallback2 callback) {
        if (com.huawei.secure.android.common.detect.c.h()) {
            return;
        }

        if (!hasPhonePermission()) {
            AppLogger.verboseLog(TAG, "no phone permission, getCertificateChainStr fail.");
            return;
        }

        // Fetch only when nothing is cached and attempts remain; otherwise the callback gets
        // cachedChain right away, which is null once attempts ran out without success.
        if (TextUtils.isEmpty(cachedChain) && !chainReady) {
            // The method is synchronized, so randomId is created once even when calls overlap.
            if (TextUtils.isEmpty(randomId)) {
                randomId = UUID.randomUUID().toString().replace("-", "");
            }
            executor.execute(new CertificateChainTask(callback));
        } else {
            notifyResult(callback);
        }
    }

    /**
     * Before Android M permissions are granted at install, so the answer is true; from M on,
     * READ_PHONE_STATE is checked on the application context.
     */
    public static boolean hasPhonePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            Context context = AppContextHolder.getInstance().getContext();
            int phoneStatePermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            return !(PackageManager.PERMISSION_GRANTED != phoneStatePermission);
        }
    }

    /**
     * Works like getCertificateChainAsync but reports the two early exits through onError with
     * ERR_ROOT (-1) or ERR_NO_PERMISSION (-2); fetch failures still arrive through onResult, as
     * null.
     */
    public static synchronized void getCertificateChainWithError(final ErrorCallback callback) {
        if (com.huawei.secure.android.common.detect.c.h()) {
            AppLogger.warnLog(TAG, "root device, getCertificateChain fail.");
            if (callback != null) {
                callback.onError(ERR_ROOT);
            }
            return;
        }

        if (!hasPhonePermission()) {
            AppLogger.verboseLog(TAG, "no phone permission, getCertificateChainStr fail.");
            if (callback != null) {
                callback.onError(ERR_NO_PERMISSION);
            }
            return;
        }

        if (TextUtils.isEmpty(cachedChain) && !chainReady) {
            if (TextUtils.isEmpty(randomId)) {
                randomId = UUID.randomUUID().toString().replace("-", "");
            }

            executor.execute(new CertificateChainTask(callback));
        } else {
            notifyResult(callback);
        }

    }

    /**
     * Passes cachedChain as it is, so a callback may receive null.
     */
    private static void notifyResult(final ResultCallback2 callback) {
        AppLogger.infoLog(TAG, "getCertificateChainStr result isEmpty:" + TextUtils.isEmpty(cachedChain));
        if (callback != null) {
            callback.onResult(cachedChain);
        }
    }

    /**
     * Called on the executor thread when a fetch was queued, otherwise on the caller's thread.
     */
    public interface ResultCallback2 {
        void onResult(String content);
    }

    /**
     * Extends ResultCallback2 so the same task and notify path serve it; onError is used only for
     * the two precondition failures.
     */
    public interface ErrorCallback extends ResultCallback2 {
        void onError(int errCode);
    }

    private static class CertificateChainTask implements Runnable {
        private ResultCallback2 callback;

        CertificateChainTask(ResultCallback2 callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Holding lock across the check and the fetch keeps attestation calls from
            // overlapping, and tasks queued meanwhile see chainReady already true, so they only
            // notify.
            synchronized (lock) {
                if (!chainReady) {
                    AppLogger.infoLog(TAG, "start getCertificateChain");
                    // The conditions are checked again because they may have changed since
                    // queueing; returning here skips notifyResult and does not count as an
                    // attempt, so this callback gets no answer.
                    if (com.huawei.secure.android.common.detect.c.h()) {
                        AppLogger.warnLog(TAG, "root device, getCertificateChain fail.");
                        return;
                    }

                    if (!hasPhonePermission()) {
                        AppLogger.warnLog(TAG, "no phone permission, getCertificateChain fail.");
                        return;
                    }

                    String errorName = null;
                    try {
                        Context context = AppContextHolder.getInstance().getContext();
                        // The hex id encoded as UTF-8 gives a 32-byte challenge.
                        X509Certificate[] certificates = getCertificateChain(context, randomId.getBytes("UTF-8"));

                        if (certificates != null && certificates.length == CERT_CHAIN_LENGTH) {
                            StringBuilder stringBuilder = new StringBuilder();
                            // Stops before the last index, so four certificates produce
                            // enc0|enc1|enc2| followed by randomId.
                            for (int i = 0; i < CERT_CHAIN_LENGTH - 1; i++) {
                                stringBuilder.append(CodecUtil.encode(certificates[i].getEncoded())).append("|");
                            }

                            // add random id to last.
                            stringBuilder.append(randomId);
                            cachedChain = stringBuilder.toString();
                            chainReady = true;
                        } else {
                            errorName = certificates == null ? "X509Certificate is null!" :
                                    "X509Certificate length error:" + certificates.length;

                        }
                    } catch (UnsupportedEncodingException e) {
                        errorName = "getCertificateChain UnsupportedEncodingException";
                    } catch (CertificateEncodingException e) {
                        errorName = "certificates CertificateEncodingException";
                    }

                    if (errorName != null) {
                        AppLogger.warnLog(TAG, errorName);
                    }

                    // Counted after success and failure alike, e.g. three failed runs bring
                    // retryCount to 3 and set chainReady, so no further fetch is queued.
                    retryCount++;
                    if (retryCount >= MAX_RETRY) {
                        AppLogger.verboseLog(TAG, "getCertificateChain retry count max!");

                        // when retry count max, we think that get certificate finished,
                        // that is failed, not cached.
                        chainReady = true;
                    }

                }

                // Runs while holding lock, so the callback executes on the executor thread with
                // the lock held.
                notifyResult(callback);
            }
        }
    }

}
