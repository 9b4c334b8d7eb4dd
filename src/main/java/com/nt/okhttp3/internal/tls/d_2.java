/*
 * Finds, for a given certificate, the trusted certificate that issued it, in one of two ways
 * chosen by b. If the trust manager's class declares findTrustAnchorByIssuerAndSignature, a_2
 * calls it through reflection; otherwise c builds a b_2 from the manager's accepted issuers and
 * searches them directly. Both answer through a, which gives null when no issuer is found.
 */
package com.nt.okhttp3.internal.tls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public abstract class d_2 {
    // Uses the trust manager's hidden lookup method when present, else its accepted issuers.
    public static d_2 b(X509TrustManager trustManager) {
        try {
            // getDeclaredMethod looks only at the manager's own class, so a method inherited from
            // a superclass is not found and the fallback is used; setAccessible allows calling it
            // even if not public.
            Method method = trustManager.getClass().getDeclaredMethod("findTrustAnchorByIssuerAndSignature", X509Certificate.class);
            method.setAccessible(true);
            return new a_2(trustManager, method);
        } catch (NoSuchMethodException e) {
            return c(trustManager.getAcceptedIssuers());
        }
    }

    public static d_2 c(X509Certificate... certificates) {
        return new d_2.b_2(certificates);
    }

    abstract X509Certificate a(X509Certificate certificate);

    static final class a_2 extends d_2 {
        private final Method b;
        private final X509TrustManager a;

        a_2(X509TrustManager trustManager, Method method) {
            this.b = method;
            this.a = trustManager;
        }

        @Override
        public X509Certificate a(X509Certificate certificate) {
            try {
                // A null anchor means no issuer; an exception thrown inside the method is also
                // treated as not found, while IllegalAccessException should not occur after
                // setAccessible and becomes AssertionError.
                TrustAnchor anchor = (TrustAnchor)this.b.invoke(this.a, certificate);
                return anchor != null ? anchor.getTrustedCert() : null;
            } catch (IllegalAccessException e) {
                throw new AssertionError();
            } catch (InvocationTargetException e) {
                return null;
            }
        }
    }

    static final class b_2 extends d_2 {
        /**
         * Keyed by subject; several certificates may share one, and LinkedHashMap keeps them in
         * the order given, which is the order a tries them.
         */
        private final Map<X500Principal, List<X509Certificate>> a = new LinkedHashMap();

        public b_2(X509Certificate... certificates) {
            X509Certificate[] all = certificates;
            int count = certificates.length;

            for(int i = 0; i < count; ++i) {
                X509Certificate certificate = all[i];
                X500Principal subject = certificate.getSubjectX500Principal();
                Object list = (List)this.a.get(subject);
                // The first certificate with a subject creates its list; later ones with that
                // subject are appended.
                if (list == null) {
                    list = new ArrayList(1);
                    this.a.put(subject, (List)list);
                }

                ((List)list).add(certificate);
            }

        }

        // Returns the certificate whose subject is the issuer and whose key verifies the signature.
        @Override
        public X509Certificate a(X509Certificate certificate) {
            X500Principal issuer = certificate.getIssuerX500Principal();
            // The issuer name narrows the candidates; the signature check below picks among them.
            List candidates = (List)this.a.get(issuer);
            if (candidates == null) {
                return null;
            } else {
                Iterator iterator = candidates.iterator();

                X509Certificate candidate;
                PublicKey publicKey;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    candidate = (X509Certificate)iterator.next();
                    publicKey = candidate.getPublicKey();

                    try {
                        // verify throws when the key does not match or on any other failure; every
                        // exception moves to the next candidate, so the first whose key verifies
                        // is returned, or null if none does.
                        certificate.verify(publicKey);
                        break;
                    } catch (Exception e) {
                    }
                } while(true);

                return candidate;
            }
        }
    }
}
