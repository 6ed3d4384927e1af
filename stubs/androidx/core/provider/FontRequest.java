// Stand-in for androidx.core.provider.FontRequest (androidx.core): a query for a downloadable font provider.
package androidx.core.provider;

import java.util.List;

public final class FontRequest {
    private final String mProviderAuthority;
    private final String mProviderPackage;
    private final String mQuery;
    private final List<List<byte[]>> mCertificates;
    private final int mCertificatesArray;

    public FontRequest(String providerAuthority, String providerPackage, String query,
            List<List<byte[]>> certificates) {
        mProviderAuthority = providerAuthority;
        mProviderPackage = providerPackage;
        mQuery = query;
        mCertificates = certificates;
        mCertificatesArray = 0;
    }

    public FontRequest(String providerAuthority, String providerPackage, String query, int certificates) {
        mProviderAuthority = providerAuthority;
        mProviderPackage = providerPackage;
        mQuery = query;
        mCertificates = null;
        mCertificatesArray = certificates;
    }

    public String getProviderAuthority() {
        return mProviderAuthority;
    }

    public String getProviderPackage() {
        return mProviderPackage;
    }

    public String getQuery() {
        return mQuery;
    }

    public List<List<byte[]>> getCertificates() {
        return mCertificates;
    }

    public int getCertificatesArrayResId() {
        return mCertificatesArray;
    }
}
