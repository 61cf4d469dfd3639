/*
 * Abstracts string key-value settings storage: saving, reading and removing values, and checking
 * for keys.
 */
package ru.ralvodex.utair.core.util.settings

interface AppSettingsStorage {
    fun saveValue(key: String, value: String): String
    fun getValue(key: String): String?
    fun removeValue(key: String): Boolean

    fun containsKey(key: String): Boolean
}
