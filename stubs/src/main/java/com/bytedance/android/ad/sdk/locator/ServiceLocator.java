/*
 * Stand-in for the ad SDK's service locator (com.bytedance.android.ad.sdk.locator.ServiceLocator):
 * the host registers one implementation per service type, and libraries resolve it by type.
 */
package com.bytedance.android.ad.sdk.locator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceLocator {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    /** The registered implementation, or null when none is registered. */
    public static <T> T resolve(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
