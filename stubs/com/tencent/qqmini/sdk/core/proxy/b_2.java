// Stand-in for the mini-app host SDK's proxy registry (outside code that can't be had).
package com.tencent.qqmini.sdk.core.proxy;

import com.tencent.qqmini.sdk.annotation.ProxyService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class b_2 {
    private static final Map<Class<?>, Object> proxies = new ConcurrentHashMap<>();

    private b_2() {
    }

    /**
     * Registers an instance under the proxy type named by its class's ProxyService annotation,
     * replacing any earlier one.
     */
    public static void register(Object proxy) {
        ProxyService service = proxy.getClass().getAnnotation(ProxyService.class);
        if (service == null) {
            throw new IllegalArgumentException(proxy.getClass() + " has no @ProxyService");
        }
        proxies.put(service.proxy(), proxy);
    }

    /**
     * The instance registered for the proxy type, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T a(Class<T> proxyType) {
        return (T) proxies.get(proxyType);
    }
}
