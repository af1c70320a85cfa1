/*
 * Wraps a private SharedPreferences file, named by the caller, for string values. put saves
 * asynchronously with apply, and get returns the default when the key is absent.
 */
package com.talvelio.api.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以 SharedPreferences 保存的键值
 */
public class PrefStore {

    private final SharedPreferences preferences;

    public PrefStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
