/*
 * Checks a caller's certificate chain as a PKIX path against one trusted root certificate held in
 * an in-memory key store. initialize builds that store from a Base64 X.509 certificate and records
 * a type string that getUoType reports. If no initialize call has succeeded yet,
 * verifyCertificateChain first calls initialize with the embedded default certificate and type. A
 * single shared instance holds the store, the ready flag and the type string. Every failure is
 * logged and turns into a false result or an unchanged state, so no checked exception reaches the
 * caller.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.util.ArrayList;
import java.util.List;

/**
 * Certificate chain verifier against a trusted root CA.
 */
public class CertificateVerifier {
    private static final String logTag = "CertificateVerifier";

    /**
     * Embedded default root certificate in Base64, split into lines joined with the platform line
     * separator. verifyCertificateChain installs it only when no certificate has been installed
     * yet.
     */
    private static final String ROOT_CERT_BASE64 =
        "MIIF+TCCA+GgAwIBAgIIe3K3vlLOwNMwDQYJKoZIhvcNAQELBQAwUDELMAkGA1UE" +
            System.getProperty("line.separator") +
            "BhMCQ04xDzANBgNVBAoMBkh1YXdlaTETMBEGA1UECwwKSHVhd2VpIENCRzEbMBkG" +
            System.getProperty("line.separator") +
            "A1UEAwwSSHVhd2VpIENCRyBSb290IENBMB4XDTE4MDEzMDA3NDUwNFoXDTM4MDEy" +
            System.getProperty("line.separator") +
            "NTA3NDUwNFowXzELMAkGA1UEBhMCQ04xDzANBgNVBAoMBkh1YXdlaTETMBEGA1UE" +
            System.getProperty("line.separator") +
            "CwwKSHVhd2VpIENCRzEqMCgGA1UEAwwhSHVhd2VpIENCRyBEZXZlbG9wZXIgUmVs" +
            System.getProperty("line.separator") + "YXRpb25zIENBMIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEA9kymK244" +
            System.getProperty("line.separator") +
            "nkScy3sQ5FJueGg9qRvmyvXV4Nv0iH8ZjgoTBB+LXdipdblwW8b41W2yB0V9Z0h7" +
            System.getProperty("line.separator") +
            "1qkm3iX/3A4eCXEimpbKXP5NbrBynrinKAHNKKK2uWo+fnB2IpxHG+EU8W3g4Vgh" +
            System.getProperty("line.separator") +
            "bvCq7sTIC4nT1s2ngDbyVwRZ0bY7IRyY6q1GzKBUuRZ9l21TQy9iNEuSDIDKp1j7" +
            System.getProperty("line.separator") +
            "lpfHO4Lp6gO1gMXAK2gWLSgOHc77WZDVh2b7Ej/XNpjXpzq8zMvLoEicbHCMiOgD" +
            System.getProperty("line.separator") +
            "Xg1Nky4yzn8ojjkB85LrYCQhF8+qeXSUxdQGOnU5Ruc+6mxvxs9FiSoYKYeplopj" +
            System.getProperty("line.separator") +
            "gcEkMglOTSbkqRLpjxvmgBuozQKXQm+1e75fIuzWam8X2q/jreg8J+28GmWbA6sd" +
            System.getProperty("line.separator") +
            "Mepvxr6Ty57jHIHTQOqOhVLdP3GQjwFffiUK5T95HOim1BIoBVQGhbNLGaR7OT7h" +
            System.getProperty("line.separator") +
            "WtUWowG6O7+cQuKoUk9wqhs7jaUejgtrGiJJEFk+9UmkwRsgEt2HTcOl4dFZWJSh" +
            System.getProperty("line.separator") +
            "Pgi6mPdmk0uYIoZRR8BBnEwasdY5B7RkFKocB49J0FHA9Dz0ltsMZD8DktFlOZ4N" +
            System.getProperty("line.separator") +
            "6VNOEiV9uo3wGcx53hoNfTs5meO+iLtUuRXHpbCZuUMkLe3JQ1wjGSDRX5GTy0R2" +
            System.getProperty("line.separator") +
            "wvXCrf5Ln4Jo4IhyaJllA7mPvuEv+TbA2XUCAwEAAaOBxzCBxDAfBgNVHSMEGDAW" +
            System.getProperty("line.separator") +
            "gBSqxNN5R+huI2vv8KlsInM9ehlpoTAdBgNVHQ4EFgQUa6kw6pc/k86KdBPmR3NF" +
            System.getProperty("line.separator") +
            "v1/Jd3gwDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAQYwYQYDVR0fBFow" +
            System.getProperty("line.separator") +
            "WDBWoFSgUoZQaHR0cDovL2Nwa2ktY2F3ZWIuaHVhd2VpLmNvbS9jcGtpL3NlcnZs" +
            System.getProperty("line.separator") +
            "ZXQvY3JsRmlsZURvd24uY3JsP2NlcnR5cGU9MSYvcm9vdGNybC5jcmwwDQYJKoZI" +
            System.getProperty("line.separator") +
            "hvcNAQELBQADggIBADiSGXD75951e+NJGaKxtsPpys2PsoL4EYUEdalI23yUMIdr" +
            System.getProperty("line.separator") +
            "CEU0bV+oeICB/0SZt2DizQa2zNkKLCtlA2B9qyNsj47BgX3LALFL3FtpfLxcTr0C" +
            System.getProperty("line.separator") +
            "Ujhhyehu/JFORkKkieCeKdCbrVGjDs1a6WspldtTPfvdLwc50LEEAMoAWz81EvuN" +
            System.getProperty("line.separator") +
            "wTaQ8vbyO32cnfNmnrT74jhj+mSbZ6B5ECcMPVvcieOVlwHz5a7W5AAhHYNt5mph" +
            System.getProperty("line.separator") +
            "gsBToCPI6O6E0jqTcqBpw1gcheKu+jVkB/HPtz9YgRROTRv1DPhpiiLmtYoUn6iG" +
            System.getProperty("line.separator") +
            "mwGOT9GA84UcMZqWqJLtksqVJmRQleuH6qwnu7p7/nhITvE1+WL+28vCrvabmsmm" +
            System.getProperty("line.separator") +
            "Vfkms3cA7x8GguY08rC+BPVIbTRhVGg6w3EszYL1OuaO80TU/nc5RouxgyR9HT/T" +
            System.getProperty("line.separator") +
            "kFmhcyskcOVQwA37uVArD891iw0cO1Dl1HT1r6/0dEZQNBmCQlBj/RumfpcTUDrG" +
            System.getProperty("line.separator") +
            "bRFCKeO74qnNzlMhW4/iuZe/ZLcSyFrHvYawy/z+vmIvwtSrUAbKSuD+9qevCNC+" +
            System.getProperty("line.separator") +
            "wiVoaOQy5RyCxiTs08Za4tRNFpOUCqALv6kLk9xjdGrBk27llN2i5vzb1b4wTVYu" +
            System.getProperty("line.separator") + "XEf1vZss3Tjml9wH2jE1vOIxtiHqMtKnOVWLxDSr8v+ruO7UXu1EVfbeNyXS";

    /**
     * Type string that getUoType returns until initialize succeeds, and the one paired with the
     * embedded root.
     */
    private static final String DEFAULT_UO_TYPE = "Example APK Production";

    /**
     * Eagerly created singleton, so every caller shares one trust store and one ready flag.
     */
    private static final CertificateVerifier INSTANCE = new CertificateVerifier();

    /**
     * Holds only the entry added by initialize, and stays null until initialize gets past the key
     * store creation.
     */
    private KeyStore trustStore = null;

    /**
     * Volatile so other threads see the change. initialize sets it true only as its last step,
     * after the certificate entry is stored.
     */
    private volatile boolean initialized = false;

    private String uoType = "";

    public static CertificateVerifier getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the default while the flag is false. Because initialize assigns uoType before parsing,
     * a failed call still leaves this returning the default.
     */
    public String getUoType() {
        if (!initialized) {
            return DEFAULT_UO_TYPE;
        }
        return uoType;
    }

    /**
     * Decodes the Base64 text, parses it as one X.509 certificate and puts it into a new empty key
     * store of the platform default type under the alias "root". Each successful call replaces the
     * previous store. Empty arguments are rejected before any state changes.
     */
    public void initialize(String cerWithBase64, String defaultUoType) {
        if (TextUtils.isEmpty(cerWithBase64) || TextUtils.isEmpty(defaultUoType)) {
            HbsLogger.logError("CertificateVerifier initialize error: cerWithBase64" +
                " or defaultUoType is empty");
            return;
        }
        // Assigned before the certificate is parsed, so it changes even if the steps below throw.
        uoType = defaultUoType;
        try {
            final CertificateFactory factory = CertificateFactory.getInstance("X.509");
            final Certificate certificate = factory.generateCertificate(
                new ByteArrayInputStream(Base64.decode(cerWithBase64, Base64.DEFAULT)));
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store. setCertificateEntry throws
            // KeyStoreException on a store that was never loaded.
            trustStore.load(null, null);
            trustStore.setCertificateEntry("root", certificate);
            // Set last, so the flag is true only once trustStore holds the certificate.
            initialized = true;
        } catch (CertificateException ex) {
            HbsLogger.logError("CertificateVerifier CertificateException:" + ex.getMessage());
        } catch (NoSuchAlgorithmException ex) {
            HbsLogger.logError("CertificateVerifier NoSuchAlgorithmException:" + ex.getMessage());
        } catch (KeyStoreException ex) {
            HbsLogger.logError("CertificateVerifier KeyStoreException:" + ex.getMessage());
        } catch (IOException ex) {
            HbsLogger.logError("CertificateVerifier IOException:" + ex.getMessage());
        } catch (Exception ex) {
            HbsLogger.logError("CertificateVerifier Exception:" + ex.getMessage());
        }
    }

    /**
     * Returns true only when PKIX validation of the given chain succeeds against the stored root.
     * The list order is the path order: first the certificate being checked, then each issuer in
     * turn. The root itself may be left out because it serves as the trust anchor. A null list
     * fails inside the try, is logged and yields false.
     */
    public boolean verifyCertificateChain(List<Certificate> certificateChain) {
        if (!initialized) {
            HbsLogger.logError("CertificateVerifier trustStore is not initialized, use default root CA");
            // Lazy fallback: the embedded root and default type are installed the first time a
            // check runs without a prior successful initialize.
            initialize(ROOT_CERT_BASE64, DEFAULT_UO_TYPE);
            if (!initialized) {
                HbsLogger.logError("CertificateVerifier trustStore fail to initialize with default root CA");
                return false;
            }
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // The new list keeps the caller's certificates in the same order, and that order
            // becomes the CertPath order.
            List<Certificate> tempCertChain = new ArrayList<>(certificateChain.size());
            tempCertChain.addAll(certificateChain);
            CertPath certPath = certificateFactory.generateCertPath(tempCertChain);
            CertPathValidator certPathValidator = CertPathValidator.getInstance("PKIX");

            // Builds the trust anchors from the trusted certificate entries in the store, which
            // here is the single "root" entry.
            PKIXParameters parameters = new PKIXParameters(trustStore);
            // No CRL or OCSP lookups are made, so validation needs no network access.
            parameters.setRevocationEnabled(false);
            // A null date makes the validator check each certificate's validity period against the
            // current time.
            parameters.setDate(null);
            // The collection store is empty and supplies no extra certificates, so the chain
            // passed in must be complete up to the root.
            CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters());
            parameters.addCertStore(certStore);
            PKIXCertPathValidatorResult result
                = (PKIXCertPathValidatorResult) certPathValidator.validate(certPath, parameters);
            // Second check: the anchor the validator reports must be one of the anchors built from
            // the trust store.
            if (!parameters.getTrustAnchors().contains(result.getTrustAnchor())) {
                HbsLogger.logError("CertificateVerifier anchor is not trusted");
                return false;
            }
            return true;
        } catch (CertPathValidatorException ex) {
            HbsLogger.logError("CertificateVerifier CertPathValidatorException:" + ex.getMessage());
        } catch (InvalidAlgorithmParameterException ex) {
            HbsLogger.logError("CertificateVerifier InvalidAlgorithmParameterException:" + ex.getMessage());
        } catch (CertificateException ex) {
            HbsLogger.logError("CertificateVerifier CertificateException:" + ex.getMessage());
        } catch (NoSuchAlgorithmException ex) {
            HbsLogger.logError("CertificateVerifier NoSuchAlgorithmException:" + ex.getMessage());
        } catch (KeyStoreException ex) {
            HbsLogger.logError("CertificateVerifier KeyStoreException:" + ex.getMessage());
        } catch (Exception ex) {
            HbsLogger.logError("CertificateVerifier verifyCertificateChain Exception:" + ex.getMessage());
        }
        // Reached only after one of the catches above has logged the failure.
        return false;
    }
}
