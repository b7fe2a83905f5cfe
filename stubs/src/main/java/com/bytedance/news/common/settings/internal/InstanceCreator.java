/*
 * Stand-in for the settings framework's instance creator (com.bytedance.news.common.settings.internal.
 * InstanceCreator): builds an instance of a type, or answers null for a type it does not know.
 */
package com.bytedance.news.common.settings.internal;

public interface InstanceCreator {

    <T> T create(Class<T> type);
}
