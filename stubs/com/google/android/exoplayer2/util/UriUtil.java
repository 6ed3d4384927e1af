// Stand-in for com.google.android.exoplayer2.util.UriUtil (ExoPlayer 2.11 core): resolves relative URIs.
package com.google.android.exoplayer2.util;

import android.net.Uri;

import java.net.URI;

public final class UriUtil {
    private UriUtil() {
    }

    public static Uri resolveToUri(String baseUri, String referenceUri) {
        return Uri.parse(resolve(baseUri, referenceUri));
    }

    public static String resolve(String baseUri, String referenceUri) {
        if (baseUri == null) {
            baseUri = "";
        }
        if (referenceUri == null) {
            referenceUri = "";
        }
        try {
            if (baseUri.isEmpty()) {
                return referenceUri;
            }
            return new URI(baseUri).resolve(new URI(referenceUri)).toString();
        } catch (java.net.URISyntaxException e) {
            // Falls back to the bare reference on a syntax error, while ExoPlayer's resolver
            // splits the strings itself and has no such failure case.
            return referenceUri;
        }
    }
}
