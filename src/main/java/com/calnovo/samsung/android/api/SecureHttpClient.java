/*
 * HTTP client whose connection manager sends plain http through port 80 and https through port
 * 443. The https scheme uses an SSL socket factory built from a key store in the app's raw
 * resources. DefaultHttpClient asks createClientConnectionManager for its manager once and keeps
 * it, so this registry applies to all of the client's requests, served by a single-connection
 * manager.
 */
package com.calnovo.samsung.android.api;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public final class SecureHttpClient extends DefaultHttpClient {
    /**
     * Creates a connection manager whose HTTPS scheme trusts the bundled key store.
     */
    @Override
    protected final ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", createSslSocketFactory(), 443));

        return new SingleClientConnManager(getParams(), registry);
    }

    /**
     * Loads the BKS key store, closing the stream in the finally block even if loading throws, and
     * turns on strict host name checks. If any step throws, the trace is printed and null is
     * returned.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssl = null;

        try {
            KeyStore localTrustStore = KeyStore.getInstance("BKS");

            InputStream fileInputStream =
                App.getAppContext().getResources().openRawResource(R.raw.mystore);

            try {
                localTrustStore.load(fileInputStream, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                fileInputStream.close();
            }

            ssl = new SSLSocketFactory(localTrustStore);
            ssl.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssl;
    }
}
