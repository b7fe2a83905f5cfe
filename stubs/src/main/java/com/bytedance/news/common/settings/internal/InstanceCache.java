/*
 * Stand-in for the settings framework's instance cache (com.bytedance.news.common.settings.internal.
 * InstanceCache): one instance per type, made by the creator on first use.
 */
package com.bytedance.news.common.settings.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InstanceCache {

    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private InstanceCache() {
    }

    public static <T> T obtain(Class<T> type, InstanceCreator creator) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            instance = creator.create(type);
            if (instance != null) {
                INSTANCES.put(type, instance);
            }
        }
        return type.cast(instance);
    }
}
