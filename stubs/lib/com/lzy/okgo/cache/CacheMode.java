// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: the cache modes. The app only
// asks for NO_CACHE, and the stand-in never caches.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
