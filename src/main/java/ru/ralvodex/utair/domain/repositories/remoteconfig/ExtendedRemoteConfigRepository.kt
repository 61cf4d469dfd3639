/*
 * Declares reading of remote config messages, each call given the last consumed version per key,
 * which is null when no version is stored.
 */
package ru.ralvodex.utair.domain.repositories.remoteconfig

import io.reactivex.Maybe
import ru.ralvodex.utair.domain.models.remoteconfig.RemoteConfigMessage

interface ExtendedRemoteConfigRepository {
    fun getBookingPaymentMode(samsungKey: String, currentVersion: Int?): Maybe<RemoteConfigMessage.BookingPaymentMode>
    fun getRemoteMessages(currentVersions: Map<String, Int?>): Maybe<List<RemoteConfigMessage>>
}
