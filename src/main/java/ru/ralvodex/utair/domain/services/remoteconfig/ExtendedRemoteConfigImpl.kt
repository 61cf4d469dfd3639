/*
 * Reads remote config through the repository, passing each key's last consumed version, kept in
 * app settings as a string under an "rc_" prefix. markAsConsumed writes that version, so later
 * reads send the new value.
 */
package ru.ralvodex.utair.domain.services.remoteconfig

import io.reactivex.Maybe
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.models.remoteconfig.RemoteConfigMessage
import ru.ralvodex.utair.domain.repositories.remoteconfig.ExtendedRemoteConfigRepository

class ExtendedRemoteConfigImpl(
    private val repository: ExtendedRemoteConfigRepository,
    private val appSettingsStorage: AppSettingsStorage
) : ExtendedRemoteConfig {

    override fun getBookingMode(): Maybe<RemoteConfigMessage.BookingPaymentMode> {
        return repository.getBookingPaymentMode(
            "booking_mode",
            getLastConsumedVersion("booking_mode")
        )
    }

    override fun getMessageValues(): Maybe<List<RemoteConfigMessage>> {
        // Only the update and message_fullscreen keys are sent; a key with no stored version maps
        // to null.
        val params = mapOf(
            "update" to getLastConsumedVersion("update"),
            "message_fullscreen" to getLastConsumedVersion("message_fullscreen")
        )
        return repository.getRemoteMessages(params)
    }

    override fun markAsConsumed(key: String, version: Int) {
        saveLastConsumedVersion(key, version)
    }

    private fun getLastConsumedVersion(key: String): Int? {
        // For key update this reads rc_update: a stored "3" gives 3, a missing value gives null,
        // and non-numeric text makes toInt throw.
        return appSettingsStorage.getValue(SETTINGS_STORAGE_PREFIX + key)?.toInt()
    }

    private fun saveLastConsumedVersion(key: String, version: Int) {
        appSettingsStorage.saveValue(SETTINGS_STORAGE_PREFIX + key, version.toString())
    }

    companion object {
        private const val SETTINGS_STORAGE_PREFIX = "rc_"
    }
}
