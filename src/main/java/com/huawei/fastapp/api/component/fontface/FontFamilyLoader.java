/*
 * Loads a font family by name. It reuses or builds and caches a FontFamilyInfo, then tries that
 * family's faces in order until one yields a Typeface synchronously. Each face is first matched
 * against the source-keyed face cache, then sent to the system, file or remote loader in
 * FontTypeFaceUtils according to its source type. A true result means a face is ready now; remote
 * faces load later and report through the family listeners.
 */
package com.huawei.fastapp.api.component.fontface;

import android.text.TextUtils;

import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.WXSDKInstance;

/**
 * Font family loader
 *
 */
public class FontFamilyLoader {
    private static boolean isSystemSource(FontFaceInfo info) {
        return info.getSourceType() == FontFaceInfo.SOURCE_SYSTEM;
    }

    private static boolean isFileSource(FontFaceInfo info) {
        return info.getSourceType() == FontFaceInfo.SOURCE_FILE;
    }

    private static boolean loadFileFace(FontFaceInfo fontFaceInfo) {
        return FontTypeFaceUtils.loadFileFace(fontFaceInfo);
    }

    private static boolean loadRemoteFace(FontFaceInfo fontFaceInfo, AppPathResolver appPathResolver) {
        return FontTypeFaceUtils.loadRemoteFace(fontFaceInfo, appPathResolver);
    }

    private static boolean loadSystemFace(FontFaceInfo fontFaceInfo) {
        return FontTypeFaceUtils.loadSystemFace(fontFaceInfo);
    }

    /**
     * SOURCE_RAW and SOURCE_WEB both reach loadRemoteFace, which downloads only web sources.
     */
    private static boolean loadByType(FontFaceInfo fontFaceInfo, AppPathResolver appPathResolver) {
        if (isSystemSource(fontFaceInfo)) {
            return loadSystemFace(fontFaceInfo);
        } else if (isFileSource(fontFaceInfo)) {
            return loadFileFace(fontFaceInfo);
        } else {
            return loadRemoteFace(fontFaceInfo, appPathResolver);
        }
    }

    public static boolean loadFontFamily(String familyName, String value, WXSDKInstance mWXSDKInstance) {
        if (TextUtils.isEmpty(value)) {
            // Without a src, the four generic names become local(name), e.g. serif gives
            // local(serif); any other name gives an empty src whose single face parses as
            // STATE_ERROR.
            value = FontTypeFaceUtils.buildLocalSource(familyName);
        }
        FontFamilyInfo fontFamilyInfo;
        // A cached family is reused as is, so a later value for the same name is ignored until
        // removeFamily drops it.
        if (FontTypeFaceUtils.getCachedFamily(familyName) != null) {
            fontFamilyInfo = FontTypeFaceUtils.getCachedFamily(familyName);
        } else {
            fontFamilyInfo = new FontFamilyInfo(familyName, value, mWXSDKInstance);
            FontTypeFaceUtils.cacheFamily(fontFamilyInfo);
        }
        for (int i = 0; i < fontFamilyInfo.getFontFaces().size(); i++) {
            FontFaceInfo fontFaceInfo = fontFamilyInfo.getFontFaces().get(i);
            AppPathResolver appPathResolver = null;
            if (mWXSDKInstance instanceof FastSdkInstance) {
                appPathResolver = ((FastSdkInstance) mWXSDKInstance).getCallbackHelper();
            }
            if (resolveFace(fontFaceInfo, appPathResolver)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A face whose source is already cached copies that entry's state and Typeface, so a source
     * loaded elsewhere is reused without loading again; otherwise this face becomes the cache
     * entry.
     */
    private static boolean resolveFace(FontFaceInfo fontFaceInfo, AppPathResolver appPathResolver) {
        if (fontFaceInfo == null || fontFaceInfo.getOwner() == null) {
            return false;
        }
        FontFaceInfo item = FontTypeFaceUtils.getCachedFace(fontFaceInfo.getSource());
        if (item == null) {
            FontTypeFaceUtils.cacheFace(fontFaceInfo);
        } else {
            fontFaceInfo.setState(item.getState());
            fontFaceInfo.setTypeface(item.getTypeface());
        }
        return loadByType(fontFaceInfo, appPathResolver);
    }
}
