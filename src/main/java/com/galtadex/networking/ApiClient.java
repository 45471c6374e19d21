package com.galtadex.networking;

import android.os.Build;

import com.galtadex.core.App;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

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

    private static OkHttpClient sharedClient;

    public static OkHttpClient createClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.cookieJar( cookieJar );
        // timing settings, in seconds
        builder.connectTimeout( 10, TimeUnit.SECONDS );
        builder.writeTimeout( 10, TimeUnit.SECONDS );
        builder.readTimeout( 30, TimeUnit.SECONDS );
        // every request goes through resolveUrl, so the server setting covers all clients made here
        builder.addInterceptor( chain -> chain.proceed( chain.request().newBuilder()
                .url( resolveUrl( chain.request().url().toString() ) ).build() ) );

        // API 19 and below support TLSv1.1 and TLSv1.2 without enabling them by default, so a
        // factory that enables them is installed.
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ) {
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

    /**
     * The one client shared by the app's requests.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if ( sharedClient == null )
            sharedClient = createClient();
        return sharedClient;
    }

    /**
     * Drops the shared client's pooled connections, so the next request opens new ones.
     */
    public static void reset() {
        getHttpClient().connectionPool().evictAll();
    }

    /**
     * The server setting: when the system property galtadex.server holds a base address such as
     * http://127.0.0.1:8765, the scheme and host of the URL are replaced by it, keeping path and
     * query; a '|' (not allowed in a URI, which strict servers reject) is sent escaped. Unset, the
     * URL is returned as written.
     */
    public static String resolveUrl( String url ) {
        final String server = System.getProperty( "galtadex.server" );
        if ( server == null || server.isEmpty() || url == null )
            return url;
        return url.replaceFirst( "^[a-zA-Z]+://[^/?#]*", Matcher.quoteReplacement( server ) ).replace( "|", "%7C" );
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
        cookieJar.clear();
    }

}
