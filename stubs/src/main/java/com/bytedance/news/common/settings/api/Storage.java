/*
 * Stand-in for the settings framework's storage (com.bytedance.news.common.settings.api.Storage): where
 * a settings class keeps its values; SharedPreferencesStorage keeps them in SharedPreferences.
 */
package com.bytedance.news.common.settings.api;

public interface Storage {

    boolean contains(String key);

    String getString(String key);

    void putString(String key, String value);

    /** Writes the values put so far. */
    void apply();
}
