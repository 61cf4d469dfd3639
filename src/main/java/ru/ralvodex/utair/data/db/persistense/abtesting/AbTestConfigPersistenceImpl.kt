/*
 * Stores the A/B test configuration as one JSON string in the default SharedPreferences,
 * converting it with a Moshi adapter. The getter parses the stored text on every read. The setter
 * serializes the value and writes it synchronously.
 */
package ru.ralvodex.utair.data.db.persistense.abtesting

import android.content.Context
import android.preference.PreferenceManager

import com.squareup.moshi.Moshi

import ru.ralvodex.utair.domain.models.abtesting.AbTestConfig

internal class AbTestConfigPersistenceImpl(
    context: Context,
    moshi: Moshi
) : AbTestConfigPersistence {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private val jsonAdapter = moshi.adapter(AbTestConfig::class.java)

    override var abTestConfig: AbTestConfig
        get() = with(prefs) {
            val jsonString = getString(KEY_ABTEST_CONFIG, null)

            // When the key is missing or holds empty text, the getter returns AbTestConfig(true)
            // and does not parse anything.
            if (jsonString.isNullOrEmpty()) {
                AbTestConfig(true)
            } else {
                // The fallback applies only when fromJson returns null. This getter does not catch
                // a parse error thrown for malformed text.
                jsonAdapter.fromJson(jsonString) ?: AbTestConfig(true)
            }
        }
        set(abTestConfig) = with(prefs) {
            val abTestConfigJson = jsonAdapter.toJson(abTestConfig)

            // commit() writes to disk on the calling thread. Its Boolean result is not used.
            edit().putString(KEY_ABTEST_CONFIG, abTestConfigJson).commit()
        }

    companion object {
        private const val KEY_ABTEST_CONFIG = "ab_test_config"
    }
}
