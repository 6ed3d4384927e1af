/*
 * validate only hands off to verifyHostname. verifyHostname normalises the host, gathers the
 * certificate's DNS and IP alternative names, and then matches the host either as an address or as
 * a name. matches applies the wildcard rules. getCommonName parses the RFC 2253 subject when the
 * certificate has no DNS names.
 */
package com.huawei.fastapp;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;
import javax.security.auth.x500.X500Principal;

/**
 * Checks that a server certificate names the host that was connected to: its DNS (or IP) subject
 * alternative names, else its common name. A wildcard stands for one leftmost label; with strict
 * checking it never matches more than that one label. A mismatch throws SSLException.
 */
public class CertValidator {
    /**
     * Type code of a dNSName entry in getSubjectAlternativeNames; 7 is the code of an iPAddress
     * entry.
     */
    private static final int SAN_DNS = 2;

    private static final int SAN_IP = 7;

    public static void validate(String host, X509Certificate certificate, boolean strictWithSubDomains)
        throws SSLException {
        verifyHostname(host, certificate, strictWithSubDomains);
    }

    public static void verifyHostname(String host, X509Certificate certificate, boolean strictWithSubDomains)
        throws SSLException {
        if (host == null || certificate == null) {
            throw new SSLException("no host or certificate to verify");
        }
        // Locale.ROOT avoids locale-specific case rules, and the brackets are stripped so "[::1]"
        // compares with the bare address the certificate lists.
        String normalizedHost = host.trim().toLowerCase(Locale.ROOT);
        if (normalizedHost.startsWith("[") && normalizedHost.endsWith("]")) {
            normalizedHost = normalizedHost.substring(1, normalizedHost.length() - 1);
        }
        List<String> dnsNames = new ArrayList<>();
        List<String> ipNames = new ArrayList<>();
        try {
            Collection<List<?>> alternatives = certificate.getSubjectAlternativeNames();
            if (alternatives != null) {
                for (List<?> entry : alternatives) {
                    // Entries without a String value are skipped before the Integer cast, so only
                    // text names are collected.
                    if (entry.size() < 2 || !(entry.get(1) instanceof String)) {
                        continue;
                    }
                    int type = (Integer) entry.get(0);
                    if (type == SAN_DNS) {
                        dnsNames.add(((String) entry.get(1)).toLowerCase(Locale.ROOT));
                    } else if (type == SAN_IP) {
                        ipNames.add(((String) entry.get(1)).toLowerCase(Locale.ROOT));
                    }
                }
            }
        } catch (CertificateParsingException e) {
            throw new SSLException("cannot read the certificate's alternative names");
        }
        // An IP host is checked only against IP entries, never against DNS names or the common
        // name.
        if (isIpAddress(normalizedHost)) {
            if (ipNames.contains(normalizedHost)) {
                return;
            }
            throw new SSLException("certificate does not name the address " + host);
        }
        List<String> names = dnsNames;
        // The common name is a fallback only when no DNS entry exists; a single DNS entry that
        // does not match still rules it out.
        if (names.isEmpty()) {
            String commonName = getCommonName(certificate);
            if (commonName != null) {
                names = new ArrayList<>();
                names.add(commonName.toLowerCase(Locale.ROOT));
            }
        }
        for (String name : names) {
            if (matches(normalizedHost, name, strictWithSubDomains)) {
                return;
            }
        }
        throw new SSLException("hostname " + host + " not verified by the certificate");
    }

    private static boolean matches(String host, String pattern, boolean strictWithSubDomains) {
        if (pattern.equals(host)) {
            return true;
        }
        // Only one leading "*." wildcard is accepted; a second '*' anywhere, or one inside a label
        // such as "w*.x.com", fails.
        if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) >= 0) {
            return false;
        }
        // suffix keeps the leading dot: "*.example.com" gives ".example.com".
        String suffix = pattern.substring(1);
        // The wildcard needs at least two labels after it (no "*.com").
        if (suffix.indexOf('.', 1) < 0 || !host.endsWith(suffix)) {
            return false;
        }
        // prefix is the part the wildcard stands for. Host "a.b.example.com" against
        // "*.example.com" gives "a.b", which is accepted only without strict checking; strict
        // checking needs a single label such as "a".
        String prefix = host.substring(0, host.length() - suffix.length());
        // An empty prefix rejects a host that is just the suffix, such as ".example.com".
        if (prefix.isEmpty()) {
            return false;
        }
        return !strictWithSubDomains || prefix.indexOf('.') < 0;
    }

    /**
     * The most specific CN of the subject (RFC 2253 form lists it first); escaped commas stay in the value.
     */
    private static String getCommonName(X509Certificate certificate) {
        String subject = certificate.getSubjectX500Principal().getName(X500Principal.RFC2253);
        StringBuilder part = new StringBuilder();
        // Running one index past the end, with a virtual ',', flushes the last attribute through
        // the same check.
        for (int i = 0; i <= subject.length(); i++) {
            char c = i < subject.length() ? subject.charAt(i) : ',';
            // A backslash escapes the next character, so an escaped ',' or '+' stays in the value
            // instead of splitting it, and the backslash itself is dropped.
            if (c == '\\' && i + 1 < subject.length()) {
                part.append(subject.charAt(++i));
                continue;
            }
            // '+' joins the attributes of a multi-valued RDN, so each of them is tested for "CN="
            // on its own.
            if (c == ',' || c == '+') {
                String attribute = part.toString().trim();
                if (attribute.regionMatches(true, 0, "CN=", 0, 3)) {
                    return attribute.substring(3);
                }
                part.setLength(0);
                continue;
            }
            part.append(c);
        }
        return null;
    }

    private static boolean isIpAddress(String host) {
        // Any colon marks an IPv6 address. IPv4 needs four dotted groups of one to three digits,
        // and the pattern checks only the digit counts.
        if (host.indexOf(':') >= 0) {
            return true;
        }
        return host.matches("\\d{1,3}(\\.\\d{1,3}){3}");
    }
}
