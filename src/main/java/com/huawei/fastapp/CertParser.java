package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads the signer certificates of a signed package file (jar signing: every entry is read so that the jar
 * verifier checks it against META-INF).
 */
public class CertParser {
    private static final String TAG = "CertParser";

    /**
     * The package's first signer certificate, base64 of its X.509 encoding; "" when the package has no valid signer.
     */
    public static String getCertContent(String packagePath) {
        X509Certificate[][] chains = readCertificates(packagePath);
        if (chains == null || chains.length == 0 || chains[0] == null || chains[0].length == 0) {
            return "";
        }
        try {
            return Base64.encodeToString(chains[0][0].getEncoded(), Base64.NO_WRAP);
        } catch (CertificateEncodingException e) {
            FastLogUtils.e(TAG, "certificate encoding failed");
            return "";
        }
    }

    public static String getCertPath(String packagePath) {
        return null;
    }

    public static String getCertificate(String packagePath) {
        return getCertContent(packagePath);
    }

    public static String parseCertContent(String packagePath) {
        return getCertContent(packagePath);
    }

    public static String parseCertPath(String packagePath) {
        return getCertPath(packagePath);
    }

    /**
     * The certificate chains of the signers that signed every entry of the package; null when it cannot be read,
     * is unsigned, or an entry fails verification.
     */
    public static X509Certificate[][] readCertificates(String packagePath) {
        if (TextUtils.isEmpty(packagePath)) {
            return null;
        }
        try (JarFile jarFile = new JarFile(packagePath, true)) {
            CodeSigner[] signers = null;
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // Reading the entry to its end makes the verifier check its digest.
                try (InputStream in = jarFile.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // read to the end
                    }
                }
                CodeSigner[] entrySigners = entry.getCodeSigners();
                if (entrySigners == null || entrySigners.length == 0) {
                    FastLogUtils.w(TAG, "unsigned entry in package");
                    return null;
                }
                if (signers == null) {
                    signers = entrySigners;
                } else {
                    List<CodeSigner> common = new ArrayList<>(Arrays.asList(signers));
                    common.retainAll(Arrays.asList(entrySigners));
                    if (common.isEmpty()) {
                        FastLogUtils.w(TAG, "entries signed by different signers");
                        return null;
                    }
                    signers = common.toArray(new CodeSigner[0]);
                }
            }
            if (signers == null) {
                return null;
            }
            X509Certificate[][] chains = new X509Certificate[signers.length][];
            for (int i = 0; i < signers.length; i++) {
                List<X509Certificate> chain = new ArrayList<>();
                for (Certificate certificate : signers[i].getSignerCertPath().getCertificates()) {
                    if (certificate instanceof X509Certificate) {
                        chain.add((X509Certificate) certificate);
                    }
                }
                chains[i] = chain.toArray(new X509Certificate[0]);
            }
            return chains;
        } catch (IOException | SecurityException e) {
            FastLogUtils.e(TAG, "readCertificates failed");
            return null;
        }
    }

}
