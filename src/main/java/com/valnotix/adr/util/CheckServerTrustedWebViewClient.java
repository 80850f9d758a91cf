/*
 * Decides WebView SSL errors. A host-name mismatch is cancelled at once; otherwise the page's
 * certificate is rebuilt as an X509Certificate and checked by the platform's default trust
 * manager, and the load goes on only if that check passes. Every failure path ends in
 * handler.cancel().
 */
package com.valnotix.adr.util;

import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A WebViewClient that, on an SSL error, checks the page's certificate against the device's trusted
 * certificates: the page goes on loading only if the device trusts the server, otherwise it is cancelled.
 */
public class CheckServerTrustedWebViewClient extends WebViewClient {
    private static final String TAG = "appdataroom";

    public CheckServerTrustedWebViewClient(Context context) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Checked first because the trust check below looks only at the certificate, not at the
        // host it was served for.
        if (error.hasError(SslError.SSL_IDMISMATCH)) {
            Log.w(TAG, "Server certificate does not match host: " + error.getUrl());
            handler.cancel();
            return;
        }
        try {
            // SslCertificate gives no X509Certificate, so the DER bytes in its saved Bundle are
            // parsed instead; a missing entry throws and lands in the catch.
            byte[] der = SslCertificate.saveState(error.getCertificate()).getByteArray("x509-certificate");
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the device's installed trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    ((X509TrustManager) trustManager).checkServerTrusted(new X509Certificate[]{certificate},
                            certificate.getPublicKey().getAlgorithm());
                    // Reached only when checkServerTrusted did not throw. The first
                    // X509TrustManager found decides, and the chain it checks holds just this one
                    // certificate.
                    handler.proceed();
                    return;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Server certificate not trusted: " + error.getUrl(), e);
        }
        handler.cancel();
    }
}
