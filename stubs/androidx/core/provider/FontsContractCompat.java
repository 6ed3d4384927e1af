// Stand-in for androidx.core.provider.FontsContractCompat (androidx.core): fetches a font from a font provider
// through the platform FontsContract.
package androidx.core.provider;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;

import androidx.core.content.res.ResourcesCompat;

public class FontsContractCompat {
    private FontsContractCompat() {
    }

    public static class FontInfo {
        private final Uri mUri;
        private final int mTtcIndex;
        private final int mWeight;
        private final boolean mItalic;
        private final int mResultCode;

        public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            mUri = uri;
            mTtcIndex = ttcIndex;
            mWeight = weight;
            mItalic = italic;
            mResultCode = resultCode;
        }

        public Uri getUri() {
            return mUri;
        }

        public int getTtcIndex() {
            return mTtcIndex;
        }

        public int getWeight() {
            return mWeight;
        }

        public boolean isItalic() {
            return mItalic;
        }

        public int getResultCode() {
            return mResultCode;
        }
    }

    public static Typeface getFontSync(Context context, FontRequest request,
            ResourcesCompat.FontCallback fontCallback, Handler handler, boolean isBlockingFetch, int timeout,
            int style) {
        Typeface typeface = null;
        try {
            android.provider.FontRequest platformRequest = request.getCertificates() != null
                    ? new android.provider.FontRequest(request.getProviderAuthority(), request.getProviderPackage(),
                            request.getQuery(), request.getCertificates())
                    : new android.provider.FontRequest(request.getProviderAuthority(), request.getProviderPackage(),
                            request.getQuery());
            android.provider.FontsContract.FontFamilyResult result = android.provider.FontsContract.fetchFonts(
                    context, null, platformRequest);
            if (result.getStatusCode() == android.provider.FontsContract.FontFamilyResult.STATUS_OK) {
                typeface = android.provider.FontsContract.buildTypeface(context, null, result.getFonts());
            }
        } catch (Exception e) {
            typeface = null;
        }
        if (fontCallback != null) {
            if (typeface != null) {
                fontCallback.callbackSuccessAsync(typeface, handler);
            } else {
                fontCallback.callbackFailAsync(-3, handler);
            }
        }
        return typeface;
    }
}
