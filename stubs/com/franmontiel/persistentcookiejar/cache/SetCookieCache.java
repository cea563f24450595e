/*
 * Stand-in for PersistentCookieJar's SetCookieCache (the library is not on Maven Central): the
 * cookies held in memory, one per name, domain, path and scheme; a newer cookie replaces the older.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    public synchronized List<Cookie> all() {
        return new ArrayList<>(cookies.values());
    }

    public synchronized void remove(Cookie cookie) {
        cookies.remove(key(cookie));
    }

    public synchronized void clear() {
        cookies.clear();
    }
}
