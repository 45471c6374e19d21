/*
 * Caches elements under their own getKey() in two parallel maps, one for values and one for
 * insertion times, which putEntry and removeEntry keep in step. Every get and put first drops
 * entries older than timeoutMillis. When the cache is full and the key is new, put then evicts the
 * earliest-stored entry. A maxEntries of 0 turns the cache off, and a timeout of Long.MAX_VALUE
 * turns expiry off.
 */
package com.galtadex.core.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ExpiringCache<K, V extends Keyed<K>> {

    private static final String TAG = ExpiringCache.class.getSimpleName();

    private HashMap<K, V> values = new HashMap<K, V>();
    private HashMap<K, Long> times = new HashMap<K, Long>();

    private long timeoutMillis;
    private int maxEntries;

    public ExpiringCache(long timeoutMillis, int maxEntries) {
        if (timeoutMillis < 0) {
            throw new IllegalArgumentException("timeoutMillis must not be negative");
        }

        if (maxEntries < 0) {
            throw new IllegalArgumentException("maxEntries must not be negative");
        }

        this.timeoutMillis = timeoutMillis;
        this.maxEntries = maxEntries;
    }

    public V get(K key) {
        if (maxEntries == 0) {
            return null;
        }
        evictExpired();
        return values.get(key);
    }

    public void put(V element) {
        if (maxEntries == 0) {
            return;
        }
        evictExpired();
        if (element != null) {
            K key = element.getKey();
            if (key != null) {
                // Replacing an existing key evicts nothing and refreshes its time; with maxEntries
                // 2 holding a and b, putting c evicts whichever was stored first.
                if (values.size() >= maxEntries && values.get(key) == null) {
                    evictOldest();
                }
                putEntry(key, element);
            }
        }
    }

    public void clear() {
        values.clear();
        times.clear();
    }

    private void putEntry(K key, V element) {
        values.put(key, element);
        times.put(key, System.currentTimeMillis());
    }

    private void removeEntry(K key) {
        values.remove(key);
        times.remove(key);
    }

    private void evictExpired() {
        // Returning here also keeps timePut + timeoutMillis from overflowing to a negative sum,
        // which would expire every entry.
        if (timeoutMillis == Long.MAX_VALUE) {
            return;
        }

        long now = System.currentTimeMillis();
        Set<K> set = values.keySet();
        // The keys are copied so that removeEntry can change the maps during the loop.
        ArrayList<K> keys = new ArrayList<K>(set);
        for (int i = keys.size() - 1; i >= 0; i--) {
            K k = keys.get(i);
            long timePut = times.get(k);
            // An entry stays while its age is at most the timeout: with a timeout of 60000 and a
            // put at 1000, it survives at 61000 and is removed at 61001.
            if (timePut + timeoutMillis < now) {
                removeEntry(k);
            }
        }
    }

    private void evictOldest() {
        Collection<Long> t = times.values();
        if (t.size() == 0) {
            return;
        }
        // Only one entry is removed; a tie on the minimum goes to the first key in HashMap order.
        long minValue = Collections.min(t);
        Iterator<K> i = times.keySet().iterator();
        while (i.hasNext()) {
            K nextKey = i.next();
            long time = times.get(nextKey);
            if (time <= minValue) {
                removeEntry(nextKey);
                break;
            }
        }
    }
}
