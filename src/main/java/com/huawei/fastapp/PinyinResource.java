/*
 * Serves one process-wide instance, created lazily under the class lock, whose getCharacterInfo
 * wraps a single char together with its transliterated pinyin. The ICU transliterator is looked up
 * only once, on first need, and that outcome is cached even when the lookup fails.
 */
package com.huawei.fastapp;

import android.icu.text.Transliterator;
import android.os.Build;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Looks up the pinyin of Chinese characters through the platform's ICU Han-Latin transliterator
 * (tone marks removed); characters that are not Chinese, or a platform without it, have none.
 */
public class PinyinResource {
    private static final String TAG = "PinyinResource";

    private static PinyinResource sInstance;

    private Transliterator transliterator;

    /**
     * Set before the lookup is tried, so a failed or unsupported lookup is never retried and later
     * calls return the same null.
     */
    private boolean transliteratorLoaded;

    public PinyinResource() {
    }

    public static synchronized PinyinResource getInstance() {
        if (sInstance == null) {
            sInstance = new PinyinResource();
        }
        return sInstance;
    }

    public PinyinCharacterInfo getCharacterInfo(char character) {
        String pinyin = null;
        if (PinyinConverter.isChineseChar(character)) {
            Transliterator han = getTransliterator();
            if (han != null) {
                String latin = han.transliterate(String.valueOf(character)).trim();
                // An empty result, or one equal to the input char, means no romanization was
                // produced, so pinyin stays null.
                if (!latin.isEmpty() && !latin.equals(String.valueOf(character))) {
                    pinyin = latin;
                }
            }
        }
        return new PinyinCharacterInfo(character, pinyin);
    }

    private synchronized Transliterator getTransliterator() {
        if (!transliteratorLoaded) {
            transliteratorLoaded = true;
            // Below API level 29 (Q) the lookup is skipped and the transliterator stays null, so
            // every character there gets a null pinyin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                } catch (IllegalArgumentException e) {
                    FastLogUtils.e(TAG, "no Han-Latin transliterator");
                }
            }
        }
        return transliterator;
    }

}
