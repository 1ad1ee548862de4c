/*
 * Turns optional certificate streams and an optional BKS client key store into a TLS socket
 * factory held in SSLParams. Any failure while reading or initialising is rethrown as
 * IllegalStateException, so a returned params always has its factory set.
 */
package com.youku.ups.request.https;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes the socket factory HTTPS requests use: trusting the given certificates (the system's when
 * none are given) and showing the client key of the given BKS key store, if any.
 */
public class HttpsUtil {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
    }

    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        SSLParams params = new SSLParams();
        try {
            TrustManager[] trustManagers = null;
            // With no certificates, trustManagers stays null, and SSLContext.init then uses the
            // platform's default trust managers.
            if (certificates != null && certificates.length > 0) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading null makes an empty store, so only the given certificates are trusted.
                trusted.load(null);
                for (int i = 0; i < certificates.length; i++) {
                    Certificate certificate = factory.generateCertificate(certificates[i]);
                    // Aliases follow the array index (certificate0, certificate1 and so on), so no
                    // entry overwrites another.
                    trusted.setCertificateEntry("certificate" + i, certificate);
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trusted);
                trustManagers = tmf.getTrustManagers();
            }
            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientKeys = KeyStore.getInstance("BKS");
                // A null password goes unchanged to both the store load and the key manager.
                char[] pass = password != null ? password.toCharArray() : null;
                clientKeys.load(bksFile, pass);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientKeys, pass);
                keyManagers = kmf.getKeyManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null random source lets
            // the context choose its default.
            context.init(keyManagers, trustManagers, null);
            params.sSLSocketFactory = context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException("ssl set-up failed", e);
        }
        return params;
    }
}
