/*
 * Wraps FirebaseRemoteConfig with a hard-coded defaults map and a fallback mode. initialize must
 * run first: it either installs Firebase with the defaults or, if setup throws, keeps the same
 * defaults in fallbackDefaults. fetch then refreshes Firebase values in the background, and the
 * getters read Firebase when present and otherwise parse the fallback strings. If initialize was
 * never called, both fields are null and the getters return false, 0 or an empty string.
 */
package ru.ralvodex.utair.util

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import io.reactivex.Single

import java.util.concurrent.TimeUnit.MINUTES

import timber.log.Timber

import ru.ralvodex.utair.ui.util.RemoteConfig

class AppFirebaseRemoteConfig : RemoteConfig {

    /**
     * Маппинг из ключа переключателя в значение по умолчанию на случай неудачи загрузки удалённого конфига
     */
    private var fallbackDefaults: Map<String, String>? = null

    /**
     * Удалённый конфиг
     * При ошибке инициализации остаётся null
     */
    private var remoteConfig: FirebaseRemoteConfig? = null

    /**
     * A second call repeats setup on the current Firebase instance and resets its defaults.
     */
    fun initialize() {
        try {
            val _remoteConfig = FirebaseRemoteConfig.getInstance()
            // Defaults are applied before the field is assigned, so if getInstance or
            // setDefaultsAsync throws, remoteConfig stays null and fallback mode is used.
            _remoteConfig.setDefaultsAsync(getDefaults())
            remoteConfig = _remoteConfig
            Timber.d("successfully initialized firebase remote config")
        } catch (e: Exception) {
            Timber.e(e, "failed to initialize firebase remote config, disabling it")
            fallbackDefaults = getDefaults()
        }
    }

    override fun fetch() {
        val _remoteConfig = remoteConfig
        if (_remoteConfig == null) {
            Timber.d("fetching is disabled, remote config is functioning in a fallback mode")
            return
        }
        // 60 * 12 minutes is 720 minutes, which is 43200 seconds, so cached values younger than 12
        // hours are reused.
        val cacheExpiration = MINUTES.toSeconds(60 * 12)
        _remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        Timber.d("successfully fetched new remote config, applying changes...")
                        // Fetched values become visible to the getters only after activate, and it
                        // runs only when the fetch succeeded.
                        _remoteConfig.activate()
                    } else {
                        Timber.e(task.exception, "failed to fetch new firebase remote config")
                    }
                }
    }

    override fun getBoolean(key: String): Boolean {
        // The elvis applies to the whole if-expression, so a missing key or a missing map yields
        // false; a fallback string that is not "true" (ignoring case) also parses to false.
        return if (remoteConfig == null) {
            fallbackDefaults?.get(key)?.toBoolean()
        } else {
            remoteConfig!!.getBoolean(key)
        } ?: false
    }

    override fun getInt(key: String): Int {
        return when {
            // The Firebase long is narrowed with toInt, so values outside the Int range wrap
            // around.
            remoteConfig != null -> remoteConfig!!.getLong(key).toInt()
            // Fallback strings are parsed leniently: "3" becomes 3, and a non-numeric or missing
            // value falls through to 0.
            fallbackDefaults != null -> fallbackDefaults!![key]?.toIntOrNull()
            else -> null
        } ?: 0
    }

    override fun getString(key: String): String {
        return remoteConfig?.getString(key) ?: fallbackDefaults?.get(key) ?: ""
    }

    /**
     * All values are strings so that one map can serve both setDefaultsAsync and the string
     * parsing in the fallback getters.
     */
    private fun getDefaults(): Map<String, String> {
        return mapOf(
                "flight_scheme_legend_hidden" to false.toString(),
                "booking_flight_scheme_legend_hidden" to false.toString(),
                "promo_promocode_name" to "APPSECRET",
                "promo_promocode_is_reusable" to true.toString(),
                "promo_promocode_expiration_date" to "2017-11-15T00:00:00+03:00",
                "promo_promocode_value" to 3.toString(),
                "promo_show_sandwich_promotion" to true.toString(),
                "promo_version_android" to 1.toString(),
                "ABtest_email_gathering" to true.toString()

        )
    }

    /**
     * Completes at once without touching Firebase.
     */
    override fun fetchLive(): Single<Unit> = Single.just(Unit)
}
