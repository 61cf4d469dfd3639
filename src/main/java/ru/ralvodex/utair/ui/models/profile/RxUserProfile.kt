/*
 * Defines a reactive contract for the signed-in user's profile. Observables stream the profile,
 * its initials, bank cards, documents, email, miles transactions and upload state. Completables
 * run refreshes and edits. Two default methods need no implementation: combineWithStateChanges
 * joins any stream with the upload state, and isGuest compares userId with a fixed marker.
 */
package ru.ralvodex.utair.ui.models.profile

import com.gojuno.koptional.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.data.db.models.profile.UserInitials
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.domain.models.profile.MilesTransaction
import ru.ralvodex.utair.domain.models.profile.UserBankCard

interface RxUserProfile {
    val statusCardNumber: String?
    val userId: String

    fun initialsChanges(): Observable<Optional<UserInitials>>

    fun userBankCards(): Observable<Optional<List<UserBankCard>>>

    fun refreshAndCacheUserBankCards(): Completable

    fun uploadStateChanges(): Observable<ProfileUploadState>

    /**
     * Built on combineLatest, so nothing is emitted until both source and uploadStateChanges()
     * have emitted once. After that, each emission from either side calls combiner with the latest
     * pair. For example, source emitting A while the state is Idle gives combiner(A, Idle), and a
     * later switch to Uploading gives combiner(A, Uploading).
     */
    fun <T, R> combineWithStateChanges(
            source: Observable<T>,
            combiner: (T, ProfileUploadState) -> R
    ): Observable<R> {
        return Observable.combineLatest(source, uploadStateChanges(),
                BiFunction { t: T, profileUploadState: ProfileUploadState -> combiner(t, profileUploadState) })
    }

    fun refresh(): Completable

    fun refreshWithTransactions(): Completable

    /**
     * Stream with user profile.
     */
    fun changes(): Observable<Optional<UserProfile>>

    fun milesTransactions(): Observable<List<MilesTransaction>>

    fun setUpdatedAt(updatedAt: LocalDateTime): Completable

    fun setPhone(phone: String): Completable

    fun email(): Observable<Optional<String>>
    fun setEmail(email: String): Completable

    fun setAvatar(avatar: String): Completable

    fun addDocument(document: UserDocument): Completable
    fun editDocument(oldDocument: UserDocument, newDocument: UserDocument): Completable
    fun deleteDocument(document: UserDocument): Completable
    fun setInitials(new: UserInitials, current: UserInitials?): Completable
    fun setSubscribeToNews(should: Boolean): Completable
    fun setDefaultSubscribtionToNotification(phone: String? = null): Completable
    fun documentChanges(): Observable<List<UserDocument>>

    /**
     * The check is exact and case-sensitive, so only a userId equal to "guest" counts.
     */
    fun isGuest(): Boolean {
        return userId == "guest"
    }
}
