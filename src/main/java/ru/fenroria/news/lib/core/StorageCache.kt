package ru.fenroria.news.lib.core

import android.content.Context

/**
 * A key-value cache kept in memory and backed by the app's preferences, loaded by initialize().
 */
class StorageCache(context: Context) {

    private val preferences = context.getSharedPreferences("storage_cache", Context.MODE_PRIVATE)
    private val values = HashMap<String, String>()

    fun initialize() {
        values.clear()
        preferences.all.forEach { (key, value) -> if (value is String) values[key] = value }
    }

    fun get(key: String): String? = values[key]

    /** Keeps the value, or removes the key when it is null. */
    fun put(key: String, value: String?) {
        if (value == null) values.remove(key) else values[key] = value
        preferences.edit().putString(key, value).apply()
    }
}
