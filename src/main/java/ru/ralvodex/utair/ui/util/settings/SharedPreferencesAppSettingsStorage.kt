package ru.ralvodex.utair.ui.util.settings

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage

/**
 * Implementation of the [AppSettingsStorage] interface with the use of [SharedPreferences]
 *
 * @param [settingsName] The name of the file from which settings will be taken. If value is null, then the
 * default file is used.
 */
class SharedPreferencesAppSettingsStorage(
    private val context: Context,
    private val settingsName: String? = null
) : AppSettingsStorage {

    /**
     * Returns null when the key is absent.
     */
    override fun getValue(key: String): String? = getPrefs().getString(key, null)

    override fun containsKey(key: String): Boolean = getPrefs().contains(key)

    override fun saveValue(key: String, value: String): String {
        // apply updates memory at once and writes to disk asynchronously. The method returns the
        // value it was given.
        getPrefs().edit().putString(key, value).apply()
        return value
    }

    override fun removeValue(key: String): Boolean {
        val preferences = getPrefs()
        // Reports false and makes no edit when the key is missing.
        if (preferences.contains(key)) {
            preferences.edit().remove(key).apply()
            return true
        }
        return false
    }

    /**
     * Looked up on every call. A named file is opened in MODE_PRIVATE, otherwise the app's default
     * preferences are used.
     */
    private fun getPrefs(): SharedPreferences =
        if (settingsName != null)
            context.getSharedPreferences(settingsName, Context.MODE_PRIVATE)
        else PreferenceManager.getDefaultSharedPreferences(context)
}
