package com.huawei.fastapp.api.module.request;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

import okhttp3.Response;

/**
 * Base of the request processors of the request, fetch and upload modules: what they share about
 * the response they hand back to the callback.
 */
public abstract class CallbackRequestBody {
    private static final String DEFAULT_EXTENSION = "tmp";

    /**
     * The extension of the file a response body is saved to: from the Content-Type first, then
     * from the request URL, else "tmp".
     *
     * @param response the response
     * @return the extension, without the dot
     */
    protected String getFileExtension(Response response) {
        String extension = null;
        String contentType = response.header("Content-Type");
        if (!TextUtils.isEmpty(contentType)) {
            // drop parameters such as "; charset=utf-8"
            int separator = contentType.indexOf(';');
            String mimeType = (separator >= 0 ? contentType.substring(0, separator) : contentType)
                    .trim().toLowerCase(Locale.US);
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        }
        if (TextUtils.isEmpty(extension)) {
            extension = MimeTypeMap.getFileExtensionFromUrl(response.request().url().toString());
        }
        if (TextUtils.isEmpty(extension)) {
            extension = DEFAULT_EXTENSION;
        }
        return extension;
    }
}
