/*
 * Decides which source of a font family to load and how, using FontFaceUtils as the shared cache
 * and loader. loadFontFamily finds or creates the family, then passes each face in list order
 * through resolveFace and loadBySrcType. resolveFace syncs the face with the src-keyed face cache.
 * loadBySrcType then picks the system, resolved-file or download path.
 */
package com.huawei.fastapp.api.component.fontface;

import android.text.TextUtils;

import com.huawei.fastapp.runtime.AppPathResolver;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.taobao.weex.WXSDKInstance;

/**
 * Loads the sources of a font family in order until one of them can be used.
 */

public class FontLoader {

    /**
     * Returns true only when some face loads synchronously; a web face being downloaded returns
     * false here and is announced later by broadcast. If the family name is already cached, the
     * given srcList and instance are ignored.
     */
    public static boolean loadFontFamily(String fontFamily, String srcList, WXSDKInstance instance) {
        if (TextUtils.isEmpty(srcList)) {
            // With no sources, a generic family such as "monospace" falls back to
            // "local(monospace)", and any other name gets an empty list.
            srcList = FontFaceUtils.localGenericSrc(fontFamily);
        }

        FontFamilyInfo family;
        if (FontFaceUtils.getFontFamily(fontFamily) != null) {
            family = FontFaceUtils.getFontFamily(fontFamily);
        } else {
            family = new FontFamilyInfo(fontFamily, srcList, instance);
            FontFaceUtils.cacheFontFamily(family);
        }

        boolean result = false;
        for (int i = 0; i < family.getFontFaceInfos().size(); i++) {
            FontFaceInfo fontFaceInfo = family.getFontFaceInfos().get(i);
            AppPathResolver appPathResolver = null;
            // Only a FastSDKInstance supplies a path resolver; with null, loadFontFace returns
            // false for every face.
            if (instance instanceof FastSDKInstance) {
                appPathResolver = ((FastSDKInstance) instance).getEventBinder();
            }
            if (resolveFace(fontFaceInfo, appPathResolver)) {
                // stop at the first source that loads
                result = true;
                break;
            }
        }

        return result;
    }

    private static boolean isResolvedType(FontFaceInfo fontFaceInfo){
        if (fontFaceInfo.getSrcType() == FontFaceInfo.TYPE_RESOLVED_URI) {
            return true;
        }

        return false;
    }


    private static boolean resolveFace(FontFaceInfo fontFaceInfo, AppPathResolver eventBindKey) {
        // Cannot load font: FontFaceInfo or its family is null
        if (fontFaceInfo == null || fontFaceInfo.getFamily() == null) {
            return false;
        }

        // A face whose src is already cached copies that entry's status and typeface, so a font
        // already loaded, or still downloading, for another family is reused instead of loaded
        // again.
        FontFaceInfo existed = FontFaceUtils.getFontFace(fontFaceInfo.getSrc());
        if (existed == null) {
            FontFaceUtils.cacheFontFace(fontFaceInfo);
        } else {
            fontFaceInfo.setStatus(existed.getStatus());
            fontFaceInfo.setTypeface(existed.getTypeface());
        }

        return loadBySrcType(fontFaceInfo, eventBindKey);
    }


    private static boolean isLocalType(FontFaceInfo fontFaceInfo){
        if(fontFaceInfo.getSrcType() == FontFaceInfo.TYPE_LOCAL_FILE){
            return true;
        }

        return false;
    }


    /**
     * TYPE_LOCAL_FILE and TYPE_RESOLVED_URI have their own paths; every other type goes to
     * loadFontFace, which itself returns false for anything but TYPE_WEB_URL.
     */
    private static boolean loadBySrcType(FontFaceInfo fontFaceInfo, AppPathResolver eventBindKey) {
        if(isLocalType(fontFaceInfo)){
            return loadSystem(fontFaceInfo);
        } else if (isResolvedType(fontFaceInfo)) {
            return loadLocal(fontFaceInfo);
        } else {
            return loadDownloadable(fontFaceInfo, eventBindKey);
        }
    }


    private static boolean loadSystem(FontFaceInfo fontFaceInfo) {
        return FontFaceUtils.loadSystemFace(fontFaceInfo);
    }

    private static boolean loadLocal(FontFaceInfo fontFaceInfo) {
        return FontFaceUtils.loadLocalResource(fontFaceInfo);
    }

    private static boolean loadDownloadable(FontFaceInfo fontFaceInfo, AppPathResolver eventBindKey) {
        return FontFaceUtils.loadFontFace(fontFaceInfo, eventBindKey);
    }

}
