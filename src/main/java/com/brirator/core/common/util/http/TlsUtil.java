/*
 * Adjusts an OkHttpClient builder on Android 4.1 up to but not including 5.0 so that HTTPS uses
 * TLS 1.1 and 1.2. It builds an SSLContext from the platform's default trust manager and wraps its
 * factory in TlsSocketFactory. It also sets an ordered list of connection specs, and the builder
 * is returned either way.
 */
package com.brirator.core.common.util.http;

import android.os.Build;
import android.util.Log;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsUtil {

    /**
     * 仅android4.1-android5.0会用到.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {

        int currentVersion = Build.VERSION.SDK_INT;
        int min = Build.VERSION_CODES.JELLY_BEAN;
        int max = Build.VERSION_CODES.LOLLIPOP;
        // Checked here as well, so on other API levels the builder is returned unchanged.
        if (currentVersion >= min && currentVersion < max) {
            X509TrustManager[] x509TrustManagers = null;
            try {
                // 使用系统默认的证书校验
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's installed CA certificates.
                trustManagerFactory.init((KeyStore) null);
                X509TrustManager x509TrustManager = null;
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        x509TrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }
                // This exception is caught below while x509TrustManagers is still null, so the
                // fallback is skipped and only the connection specs change.
                if (x509TrustManager == null) {
                    throw new IllegalStateException("No default X509TrustManager");
                }
                x509TrustManagers =  new X509TrustManager[] {
                        x509TrustManager
                };
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, x509TrustManagers, null);
                client.sslSocketFactory(new TlsSocketFactory(sc.getSocketFactory()), x509TrustManagers[0]);

            } catch (Exception exc) {
                Log.e("TlsUtil", "Error while setting TLS", exc);
                // The fallback runs only when a trust manager was found but setting up the first
                // context failed. It tries again with a context requested as TLSv1.2.
                if (x509TrustManagers != null) {
                    try {
                        SSLContext sc = SSLContext.getInstance("TLSv1.2");
                        sc.init(null, x509TrustManagers, null);
                        client.sslSocketFactory(new TlsSocketFactory(sc.getSocketFactory()), x509TrustManagers[0]);

                    } catch (Exception exc2) {
                        Log.e("TlsUtil", "Error while setting TLS 1.2", exc2);
                    }
                }
            }
            // MODERN_TLS is narrowed to TLS 1.2 and listed first, and COMPATIBLE_TLS follows for
            // servers that reject it. CLEARTEXT keeps plain http URLs usable, since OkHttp refuses
            // them when that spec is absent.
            ConnectionSpec.Builder builder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
            builder.tlsVersions(TlsVersion.TLS_1_2);
            ConnectionSpec cs = builder.build();

            List<ConnectionSpec> connectionSpecs = new ArrayList<ConnectionSpec>();
            connectionSpecs.add(cs);
            connectionSpecs.add(ConnectionSpec.COMPATIBLE_TLS);
            connectionSpecs.add(ConnectionSpec.CLEARTEXT);
            client.connectionSpecs(connectionSpecs);
        }

        return client;
    }
}
