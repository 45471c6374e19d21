/*
 * Supplies the key under which ExpiringCache stores and replaces an element.
 */
package com.galtadex.core.cache;

public interface Keyed<K> {
    public K getKey();
}
