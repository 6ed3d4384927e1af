/*
 * Gathers helpers for the TTS engine: a codec priority per speaker, a short random digit string,
 * and lookup of the service that answers the core intent action.
 */
package com.huawei.hms.mlsdk.tts.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Pair;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.tts.engine.voice.SpeakerProvider;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

/**
 * Base util for TTS
 *
 */
public final class TtsUtils {

    public static int getCodecPriority(String speaker) {
        // Speakers in codec4Speakers always get 9; others get 2 below API 23 and 9 from API 23 on,
        // so the speaker set matters only on older devices.
        if (SpeakerProvider.InstanceHolder.instance.codec4Speakers.contains(speaker)) {
            return 9;
        }
        return Build.VERSION.SDK_INT < 23 ? 2 : 9;
    }

    public static String generateRandomDigits() {

        StringBuilder sb = new StringBuilder(3);
        try {
            // If the algorithm is unavailable, the exception comes before any digit is appended,
            // so the result is an empty string rather than three digits.
            SecureRandom random = Build.VERSION.SDK_INT >= 26 ? SecureRandom.getInstanceStrong() : SecureRandom.getInstance("SHA1PRNG");
            char[] chars = "0123456789".toCharArray();
            for (int i = 0; i < 3; i++) {
                int r = random.nextInt(chars.length);
                sb.append(chars[r]);
            }
        } catch (NoSuchAlgorithmException e) {
            TtsLog.info("Utils", "generateRandomString exception e: " + e.getMessage());
        }
        return sb.toString();
    }

    public static Pair<String, ResolveInfo> findTtsService() {
        Context appContext = MLApplication.getInstance().getAppContext();
        Intent intent = new Intent("com.huawei.hms.core.aidlservice");
        List<ResolveInfo> list =
                appContext.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        // Returns null when nothing resolves; otherwise the loop returns the package name and info
        // of the first match.
        if (list.size() == 0) return null;
        for (ResolveInfo info : list) {
            String packageName = info.serviceInfo.applicationInfo.packageName;
            return new Pair<String, ResolveInfo>(packageName, info);
        }
        return null;
    }
}
