// Stands in for the maker's ads kit (com.huawei.hms.ads): Image, an ad's image.
package com.huawei.hms.ads;

import android.net.Uri;

public class Image {
    private final Uri uri;

    public Image(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Width over height; unknown (0) for images the kit did not measure. */
    public double getAspectRatio() {
        return 0;
    }
}
