package com.galtadex.networking;

import android.os.Build;

import com.galtadex.core.App;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * Builds OkHttpClient instances that all share one persistent cookie jar.
 */
public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse( "application/json; charset=utf-8" );

    /**
     * Static, so every client created here sends and stores the same cookies, persisted in shared
     * preferences.
     */
    private static final ApiCookieJar cookieJar = new ApiCookieJar();

    public static OkHttpClient createClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.cookieJar( cookieJar );
        // timing settings, in seconds
        builder.b( 10, TimeUnit.SECONDS );
        builder.d( 10, TimeUnit.SECONDS );
        builder.c( 30, TimeUnit.SECONDS );

        // API 19 and below support TLSv1.1 and TLSv1.2 without enabling them by default, so a
        // factory that enables them is installed.
        if ( Build.VERSION.SDK_INT <= 19 ) {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
                // A null KeyStore makes the factory use the system's default trusted certificates.
                trustManagerFactory.init((KeyStore) null );
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // Only a single X509 manager can be handed to sslSocketFactory. Otherwise the
                // default factory stays in place.
                if ( trustManagers.length == 1 && trustManagers[ 0 ] instanceof X509TrustManager ) {
                    X509TrustManager trustManager = (X509TrustManager) trustManagers[ 0 ];
                    builder.sslSocketFactory( new TlsSocketFactory(trustManager), trustManager );
                }
            } catch ( Exception ex ) {
                // A failure here is only logged, and the client is still built with the default
                // factory.
                ex.printStackTrace();
            }
        }

        return builder.build();
    }

    private static void onCookiesLoaded( final HttpUrl url, List<Cookie> cookies ) {
    }

    private static class ApiCookieJar extends PersistentCookieJar {

        ApiCookieJar() {
            super( new SetCookieCache(), new SharedPrefsCookiePersistor( App.getInstance() ) );
        }

        @Override
        public synchronized List<Cookie> loadForRequest( HttpUrl url ) {
            // Cookies loaded for each request pass through onCookiesLoaded before being returned.
            final List<Cookie> cookies = super.loadForRequest(url);
            onCookiesLoaded( url, cookies );
            return cookies;
        }

    }

    public static void clearCookies() {
        // clear stored cookies
        cookieJar.a();
    }

}
