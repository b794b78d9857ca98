/*
 * Implements X509TrustManager by forwarding each check to the platform's default trust manager,
 * found once at construction. Certificate failures surface as the platform's CertificateException,
 * which fails the TLS handshake using this manager.
 */
package com.melsalia.utils.http;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager HttpRequester hands to its TLS context: every check goes to the platform's
 * default X509 trust manager.
 */
public class HttpsTrustManager implements X509TrustManager {
    private final X509TrustManager platform;

    public HttpsTrustManager(HttpRequester requester) {
        // The manager is resolved eagerly, so a platform without an X509 trust manager fails here
        // rather than during a handshake.
        this.platform = defaultTrustManager();
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                // The factory can return managers of other kinds; the first X509 one is used.
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the factory fails (its trace is printed above) or offers no X509 manager,
        // so construction throws instead of leaving platform null.
        throw new IllegalStateException("no default X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
