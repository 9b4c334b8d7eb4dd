/*
 * Checks, as a HostnameVerifier, that a server certificate matches the host name being connected
 * to. verify takes the first peer certificate and hands it to c, which sends IP-address hosts to f
 * and all other hosts to e. f compares against iPAddress alternative names; e tries each dNSName
 * entry through d and turns to the subject common name only when the certificate lists no DNS
 * names. The shared instance a holds no state, so one object serves every check.
 */
package com.nt.okhttp3.internal.tls;

import com.nt.okhttp3.internal.Util;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

public final class c_2 implements HostnameVerifier {
    public static final c_2 a = new c_2();
    // subjectAltName type of a dNSName entry
    private static final int b = 2;
    // subjectAltName type of an iPAddress entry
    private static final int c = 7;

    private c_2() {
    }

    // All subject alternative names: IP addresses first, then DNS names.
    public static List<String> a(X509Certificate certificate) {
        // IP names come first, then DNS names: one IP and two DNS entries give [ip, dns1, dns2].
        List ipAddresses = b(certificate, 7);
        List dnsNames = b(certificate, 2);
        ArrayList result = new ArrayList(ipAddresses.size() + dnsNames.size());
        result.addAll(ipAddresses);
        result.addAll(dnsNames);
        return result;
    }

    /**
     * Each entry from getSubjectAlternativeNames is a list of type number then value; entries
     * shorter than two, with a null or different type, or with a null value are skipped. A missing
     * extension or a parse failure gives an empty list instead of an exception.
     */
    private static List<String> b(X509Certificate certificate, int type) {
        ArrayList result = new ArrayList();

        try {
            Collection altNames = certificate.getSubjectAlternativeNames();
            if (altNames == null) {
                return Collections.emptyList();
            } else {
                Iterator iterator = altNames.iterator();

                while(iterator.hasNext()) {
                    List entry = (List)iterator.next();
                    if (entry != null && entry.size() >= 2) {
                        Integer entryType = (Integer)entry.get(0);
                        if (entryType != null && entryType == type) {
                            String name = (String)entry.get(1);
                            if (name != null) {
                                result.add(name);
                            }
                        }
                    }
                }

                return result;
            }
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    // Matches a host name against a certificate name that may hold a single leading "*." wildcard.
    private boolean d(String hostname, String pattern) {
        // Null, empty, leading-dot or double-trailing-dot names on either side are refused before
        // any matching.
        if (hostname != null && hostname.length() != 0 && !hostname.startsWith(".") && !hostname.endsWith("..")) {
            if (pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
                // Both names get a trailing dot so that "example.com" and "example.com." compare
                // equal.
                if (!hostname.endsWith(".")) {
                    hostname = hostname + '.';
                }

                if (!pattern.endsWith(".")) {
                    pattern = pattern + '.';
                }

                // Only the pattern is lowercased here; e lowercases the host before calling, so
                // this relies on a lowercase hostname.
                pattern = pattern.toLowerCase(Locale.US);
                if (!pattern.contains("*")) {
                    return hostname.equals(pattern);
                } else if (pattern.startsWith("*.") && pattern.indexOf(42, 1) == -1) {
                    if (hostname.length() < pattern.length()) {
                        return false;
                    } else if ("*.".equals(pattern)) {
                        return false;
                    } else {
                        String suffix = pattern.substring(1);
                        if (!hostname.endsWith(suffix)) {
                            return false;
                        } else {
                            int prefixLength = hostname.length() - suffix.length();
                            return prefixLength <= 0 || hostname.lastIndexOf('.', prefixLength - 1) == -1;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // Checks the DNS names; the subject's common name is used only when the certificate has none.
    private boolean e(String hostname, X509Certificate certificate) {
        hostname = hostname.toLowerCase(Locale.US);
        boolean hasDnsNames = false;
        List dnsNames = b(certificate, 2);
        int size = dnsNames.size();

        for(int i = 0; i < size; ++i) {
            // Set inside the loop, so it ends true whenever at least one DNS name exists, even if
            // none matched.
            hasDnsNames = true;
            if (this.d(hostname, (String)dnsNames.get(i))) {
                return true;
            }
        }

        // A certificate whose DNS names all miss fails here even if its common name would match.
        if (!hasDnsNames) {
            X500Principal principal = certificate.getSubjectX500Principal();
            String commonName = (new DistinguishedNameParser(principal)).findMostSpecific("cn");
            if (commonName != null) {
                return this.d(hostname, commonName);
            }
        }

        return false;
    }

    /**
     * Compares as plain strings ignoring case; no wildcard applies, and differently written forms
     * of one address do not match.
     */
    private boolean f(String ipAddress, X509Certificate certificate) {
        List ipAddresses = b(certificate, 7);
        int size = ipAddresses.size();

        for(int i = 0; i < size; ++i) {
            if (ipAddress.equalsIgnoreCase((String)ipAddresses.get(i))) {
                return true;
            }
        }

        return false;
    }

    public boolean c(String host, X509Certificate certificate) {
        return Util.verifyAsIpAddress(host) ? this.f(host, certificate) : this.e(host, certificate);
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // Only the first peer certificate is checked; an SSLException from
            // getPeerCertificates, such as an unverified peer, yields false instead of
            // propagating.
            boolean verified = this.c(host, (X509Certificate)session.getPeerCertificates()[0]);
            return verified;
        } catch (SSLException e) {
            return false;
        }
    }
}
