/*
 * Parses one entry of a font-face src value and holds that entry's load state and resulting
 * Typeface. The constructor classifies the text as a system font name, a local file, a web URL or
 * raw text, and sets the state to STATE_IDLE on success; unrecognised text stays STATE_ERROR. The
 * loaders in FontTypeFaceUtils later read the source and its type, move the state through loading,
 * loaded or failed, and store the Typeface here. owner links the entry back to the family it
 * belongs to.
 */
package com.huawei.fastapp.api.component.fontface;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Patterns;

import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;

/**
 * Font face Information
 *
 */
public class FontFaceInfo {
    // -1---sourceParse fail. 0-----idle. 1------loading. 2-----loaded. 3-----failed
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;

    // 0-----raw, 1----http(s), 2----file protocal, 3-----system fontfamily
    public static final int SOURCE_RAW = 0;
    public static final int SOURCE_WEB = 1;
    public static final int SOURCE_FILE = 2;
    public static final int SOURCE_SYSTEM = 3;

    public static final String URL_FUNCTION = "url";
    public static final String LOCAL_FUNCTION = "local";

    static final String FILE_SCHEME = "file";
    static final String HTTPS_SCHEME = "https";
    static final String HTTP_SCHEME = "http";

    private final FontFamilyInfo owner;
    private String source = "";
    private Typeface typeface;
    /**
     * Starts as STATE_ERROR; only a successful parse moves it to STATE_IDLE, and the loaders only
     * attempt faces that are IDLE or FAILED.
     */
    private int state = STATE_ERROR;
    private int sourceType = SOURCE_WEB;

    private static final String LOG_TAG = "FontFaceInfo";

    public FontFamilyInfo getOwner() {
        return owner;
    }

    public int getState() {
        return state;
    }

    public int getSourceType() {
        return sourceType;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public String getSource() {
        return source;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * owner is assigned before parsing; source is the text of one comma-separated src entry and
     * may be null.
     */
    public FontFaceInfo(FontFamilyInfo owner, String source, WXSDKInstance instance) {
        this.owner = owner;
        parseSource(source, instance);
    }

    /**
     * Local paths are mapped through FileUriUtils and become SOURCE_FILE. Other values become
     * SOURCE_WEB if they match Patterns.WEB_URL, otherwise SOURCE_RAW. A null mapped path returns
     * early and leaves the state unchanged.
     */
    private void resolveUrlSource(WXSDKInstance instance, String filepath) {
        if (FileUriUtils.isLocalPath(filepath)) {
            this.source = FileUriUtils.transformToPath(instance, filepath);
            if (this.source == null) {
                sourceType = STATE_ERROR;
                FastLogUtils.e(LOG_TAG, "URI.create failed");
                return;
            } else {
                sourceType = SOURCE_FILE;
            }
        } else {
            boolean isUrl = Patterns.WEB_URL.matcher(filepath).matches();
            this.source = filepath;
            if (!isUrl) {
                sourceType = SOURCE_RAW;
            } else {
                sourceType = SOURCE_WEB;
            }
        }
        state = STATE_IDLE;
    }

    private void setSystemSource(String filepath) {
        this.source = filepath;
        this.sourceType = SOURCE_SYSTEM;
        this.state = FontFaceInfo.STATE_IDLE;
    }

    /**
     * True only for non-empty text without any '/', which is then treated as a font name rather
     * than a path or URL.
     */
    private boolean isSimpleName(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return !value.matches(".*/+.*");
    }

    private void parseSource(String filepath, WXSDKInstance instance) {
        String param = "";
        if (filepath != null) {
            param = filepath.trim();
        }
        if (param.isEmpty()) {
            state = STATE_ERROR;
            FastLogUtils.e(LOG_TAG, "font src is empty.");
            return;
        }
        String value = "";
        // In the quoted url form, substring(5, length - 2) drops "url(" with the opening quote and
        // the closing quote with ")", so url('serif') gives serif, a system source.
        if (param.matches("^url\\('.*'\\)$") || param.matches("^url\\(\".*\"\\)$")) {
            value = param.substring(URL_FUNCTION.length() + 2, param.length() - 2);
            if (isSimpleName(value)) {
                setSystemSource(value);
                return;
            }
        } else if (param.matches("^url\\(.*\\)$")) {
            // The unquoted form strips only "url(" and ")"; a value containing '/' falls through
            // to resolveUrlSource below.
            value = param.substring(URL_FUNCTION.length() + 1, param.length() - 1);
            if (isSimpleName(value)) {
                setSystemSource(value);
                return;
            }
        } else if (param.matches("^local\\('.*'\\)$") || param.matches("^local\\(\".*\"\\)$")) {
            // local(...) becomes a system source whatever its contents, e.g. local("monospace")
            // gives monospace.
            value = param.substring(LOCAL_FUNCTION.length() + 2, param.length() - 2);
            setSystemSource(value);
            return;
        } else if (param.matches("^local\\(.*\\)$")) {
            value = param.substring(LOCAL_FUNCTION.length() + 1, param.length() - 1);
            setSystemSource(value);
            return;
        } else {
            // Text not wrapped in url() or local() keeps its trimmed form as source but stays
            // STATE_ERROR.
            this.source = param;
            state = STATE_ERROR;
            return;
        }
        // Reached only from the url() branches when the value contains '/', e.g. url(fonts/a.ttf).
        resolveUrlSource(instance, value);
    }
}
