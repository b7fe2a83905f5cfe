/*
 * Stand-in for the service manager (com.bytedance.news.common.service.manager.ServiceManager): one
 * registered implementation per service interface; getService answers null when none is registered
 * (this app registers none).
 */
package com.bytedance.news.common.service.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
