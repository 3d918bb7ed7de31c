package com.brirator.core.common.util.http;

import android.os.Build;
import android.util.Log;

import d.c0;
import d.k0;
import d.p;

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
    public static c0.b_2 enableTls12OnPreLollipop(c0.b_2 client) {

        int currentVersion = Build.VERSION.SDK_INT;
        int min = Build.VERSION_CODES.JELLY_BEAN;
        int max = Build.VERSION_CODES.LOLLIPOP;
        if (currentVersion >= min && currentVersion < max) {
            X509TrustManager[] x509TrustManagers = null;
            try {
                // 使用系统默认的证书校验
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                X509TrustManager x509TrustManager = null;
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        x509TrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }
                if (x509TrustManager == null) {
                    throw new IllegalStateException("No default X509TrustManager");
                }
                x509TrustManagers =  new X509TrustManager[] {
                        x509TrustManager
                };
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, x509TrustManagers, null);
                client.a(new TlsSocketFactory(sc.getSocketFactory()), x509TrustManagers[0]);

            } catch (Exception exc) {
                Log.e("TlsUtil", "Error while setting TLS", exc);
                if (x509TrustManagers != null) {
                    try {
                        SSLContext sc = SSLContext.getInstance("TLSv1.2");
                        sc.init(null, x509TrustManagers, null);
                        client.a(new TlsSocketFactory(sc.getSocketFactory()), x509TrustManagers[0]);

                    } catch (Exception exc2) {
                        Log.e("TlsUtil", "Error while setting TLS 1.2", exc2);
                    }
                }
            }
            p.a_2 builder = new p.a_2(p.g);
            builder.a(k0.TLS_1_2);
            p cs = builder.a();

            List<p> connectionSpecs = new ArrayList<p>();
            connectionSpecs.add(cs);
            connectionSpecs.add(p.h);
            connectionSpecs.add(p.i);
            client.a(connectionSpecs);
        }

        return client;
    }
}
