/*
 * Declares reading of the remote booking mode and messages, and recording a key's consumed version
 * for later reads.
 */
package ru.ralvodex.utair.domain.services.remoteconfig

import io.reactivex.Maybe
import ru.ralvodex.utair.domain.models.remoteconfig.RemoteConfigMessage

interface ExtendedRemoteConfig {
    fun getBookingMode(): Maybe<RemoteConfigMessage.BookingPaymentMode>
    fun getMessageValues(): Maybe<List<RemoteConfigMessage>>
    fun markAsConsumed(key: String, version: Int)
}
