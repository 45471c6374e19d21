package com.galtadex.cache;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * A downloader that loads through an OkHttp client with a disk cache.
 */
public final class CacheDownloader implements Downloader {
    private final Call.Factory client;
    private final Cache cache;

    /**
     * The client has its own disk cache, which is capped at maxSize bytes.
     */
    private static OkHttpClient createClient(File dir, long maxSize) {
        return new OkHttpClient.Builder()
        		.cache(new Cache(dir, maxSize))
        		.build();
    }

    private static File createCacheDir(Context context) {
        // The directory is created on first use. A mkdirs failure is ignored here and only shows
        // up later in the cache.
        File cache = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        if (!cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * Calculates the disk cache size from the total space of the directory's file system.
     */
    private static long calculateDiskCacheSize(File dir) {
        // This default is kept when StatFs throws, for example on a path that does not exist.
        long size = 5L * 1024L * 1024L; // 5 MB default
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // The count is widened to long before multiplying, so large disks do not overflow int.
            long available = (long) statFs.getBlockCount() * statFs.getBlockSize();
            size = available / 50L; // about 2% of the total space
        } catch (IllegalArgumentException ignored) {
        }
        // For a 1 GB volume, 2% is about 20 MB, which lies inside the 5 to 50 MB range.
        return Math.max(Math.min(size, 50L * 1024L * 1024L), 5L * 1024L * 1024L); // Clamp between 5 and 50 MB.
    }

    /**
     * Creates a CacheDownloader with a working directory and a default size.
     */
    public CacheDownloader(Context context) {
        this(createCacheDir(context));
    }

    /**
     * Creates a CacheDownloader with a working directory and a default size.
     */
    public CacheDownloader(File cacheDir) {
        this(cacheDir, calculateDiskCacheSize(cacheDir));
    }
    
    /**
     * Creates a CacheDownloader with a cache directory and a custom size.
     */
    public CacheDownloader(File cacheDir, long maxSize) {
        this(createClient(cacheDir, maxSize));
    }

    /**
     * Creates a CacheDownloader with a custom client.
     */
    public CacheDownloader(OkHttpClient client) {
        this.client = client;
        // Keeps the client's cache so it can be reached later.
        this.cache = client.cache();
    }

    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl cacheControl = null;
        // A policy of 0 sends no cache-control header, so the client's defaults apply.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }

        Request.Builder builder = new Request.Builder().url(uri.toString());
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }

        okhttp3.Response response = client.newCall(builder.build()).execute();
        
        int responseCode = response.code();
        // Any response of 300 or above is an error. The body is closed first so the connection is
        // not leaked.
        if (responseCode >= 300) {
            response.body().close();
            throw new Downloader.ResponseException(responseCode + " " + response.message(), networkPolicy,
                    responseCode);
        }
        
        // A response counts as coming from the cache whenever a cached response is present.
        boolean fromCache = response.cacheResponse() != null;
        ResponseBody body = response.body();
        return new Downloader.Response(body.byteStream(), fromCache, body.contentLength());
    }

    @Override
    public void shutdown() {
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }
}
