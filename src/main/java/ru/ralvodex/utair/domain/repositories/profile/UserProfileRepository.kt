/*
 * Declares fetching of a user's profile, either limited to passengers or with caching, plus
 * streams of miles transactions and bank cards. The card stream wraps its list in Optional, so an
 * absent list is emitted as a value.
 */
package ru.ralvodex.utair.domain.repositories.profile

import com.gojuno.koptional.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.profile.MilesTransaction
import ru.ralvodex.utair.domain.models.profile.UserBankCard

interface UserProfileRepository {

    fun fetchProfile(userId: String, fetchOnlyPassengers: Boolean): Completable

    fun fetchProfileAndCache(userId: String): Completable

    fun milesTransactionsLive(userId: String): Observable<List<MilesTransaction>>

    fun userBankCards(): Observable<Optional<List<UserBankCard>>>
}
