package jp.valdelix.sdk.common;

import java.util.HashMap;

/**
 * メモリ上のデータキャッシュ.
 * Entries live for this process only. An entry set with a lifetime is dropped by the first read
 * after it has run out; one set without a lifetime stays until it is removed.
 */
public class ValdelixCache {

    private static class CacheEntry {
        private Object value;
        /** 有効期限 (ms), 0 で無期限 */
        private long expireTime;
    }

    private static final HashMap<String, CacheEntry> cache = new HashMap<String, CacheEntry>();

    public static synchronized Object getCache(String key) {
        CacheEntry entry = cache.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.expireTime != 0 && System.currentTimeMillis() >= entry.expireTime) {
            cache.remove(key);
            return null;
        }
        return entry.value;
    }

    public static synchronized void setCache(String key, Object value) {
        CacheEntry entry = new CacheEntry();
        entry.value = value;
        entry.expireTime = 0;
        cache.put(key, entry);
    }

    /**
     * @param expireSec 有効期間 (秒)
     */
    public static synchronized void setCache(String key, Object value, long expireSec) {
        CacheEntry entry = new CacheEntry();
        entry.value = value;
        entry.expireTime = System.currentTimeMillis() + expireSec * 1000;
        cache.put(key, entry);
    }

    public static synchronized void removeCache(String key) {
        cache.remove(key);
    }

    public static synchronized void removeAllCache() {
        cache.clear();
    }
}
