/*
 * Keeps one user's profile in sync between the remote profile-edit service and a local SQLBrite
 * cache, exposing the cached rows as reactive streams. Each edit calls UtairService.profileEdit
 * and then, for most edits, refresh(), which re-fetches the profile through the repository and
 * then registers push notifications. All edits pass through the same pair of transformers, which
 * share uploadStateRelay: an edit is rejected while another is running, and otherwise the relay
 * shows Uploading until the edit ends.
 */
package ru.ralvodex.utair.ui.profile.models

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.google.firebase.iid.FirebaseInstanceId
import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.sqlbrite3.BriteDatabase

import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.Observable

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.data.db.models.profile.UserInitials
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.data.db.models.profile.UserProfileDbSqlDelightModel
import ru.ralvodex.utair.domain.models.profile.MilesTransaction
import ru.ralvodex.utair.domain.models.profile.UserBankCard
import ru.ralvodex.utair.domain.models.pushnotification.SubscriptionType
import ru.ralvodex.utair.domain.models.pushnotification.UserIdType
import ru.ralvodex.utair.domain.repositories.profile.UserProfileRepository
import ru.ralvodex.utair.domain.repositories.pushnotification.PushNotificationRepository
import ru.ralvodex.utair.network.models.ProfileEditParams
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.models.profile.ProfileUploadState
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.profile.toRequestParam

import timber.log.Timber

/**
 * Reads come from database queries keyed by userId, so they re-emit whenever refresh() or
 * executeSetUpdateAt rewrites the underlying tables.
 */
class SqlBriteUserProfile(override val userId: String,
                          private val utairService: UtairService,
                          private val profileRepository: UserProfileRepository,
                          private val briteDatabase: BriteDatabase,
                          private val pushNotificationRepository: PushNotificationRepository) : RxUserProfile {

    /**
     * Starts as Idle, so a subscriber always gets a current value at once. Serialization makes
     * accept calls from different threads arrive one at a time.
     */
    internal val uploadStateRelay = BehaviorRelay.createDefault(ProfileUploadState.Idle).toSerialized()

    /**
     * The status card number is the same value as userId.
     */
    override val statusCardNumber: String = userId

    /**
     * doFinally resets to Idle on completion, error or disposal, so a cancelled edit does not
     * leave the state stuck at Uploading.
     */
    private val uploadStateEventsTransformer = CompletableTransformer { observable ->
        observable
                .doOnSubscribe { uploadStateRelay.accept(ProfileUploadState.Uploading) }
                .doFinally { uploadStateRelay.accept(ProfileUploadState.Idle) }
    }

    /**
     * Reads the relay's current value once per subscription. The wrapped edit is subscribed only
     * when that value is Idle, so a rejected edit never runs.
     */
    private val exclusiveUploadGuardTransformer = CompletableTransformer { observable ->
        uploadStateRelay.firstOrError().flatMapCompletable {
            // another upload is already running: fail instead of starting a concurrent edit
            if (it != ProfileUploadState.Idle) Completable.error(ConcurrentProfileModificationException())
            else observable
        }
    }

    /**
     * The guard is applied last, so it wraps the state transformer. A rejected edit therefore
     * never reaches doFinally, and it cannot reset to Idle while another upload is still running.
     */
    private fun Completable.composeEditTransformers() = this
            .compose(uploadStateEventsTransformer)
            .compose(exclusiveUploadGuardTransformer)

    override fun setAvatar(fileName: String): Completable {
        return utairService
                .profileEdit(avatarPath = fileName)
                .flatMapCompletable { refresh() }
                .composeEditTransformers()
    }

    override fun setSubscribeToNews(subscribeToNews: Boolean): Completable {
        return utairService
                .profileEdit(
                        isSubscribed = subscribeToNews)
                .flatMapCompletable { refresh() }
                .composeEditTransformers()
    }

    /**
     * Unlike most edits, this completes once the request succeeds and does not call refresh(), so
     * the cached profile is not re-fetched here.
     */
    override fun setEmail(email: String): Completable {
        return utairService
                .profileEdit(
                        email = email)
                .toCompletable()
                .composeEditTransformers()
    }

    override fun email(): Observable<Optional<String>> {
        return changes().map { it.toNullable()?.email().toOptional() }
    }

    /**
     * Like setEmail, this skips refresh() after the request.
     */
    override fun setPhone(phone: String): Completable {
        return utairService
                .profileEdit(
                        phone = phone)
                .toCompletable()
                .composeEditTransformers()
    }

    /**
     * A field group is sent only if it differs, and unchanged groups go as null. The three name
     * parts count as one group: changing only firstName also sends lastName and middleName. When
     * current is null, a group counts as changed unless the new value is also null.
     */
    override fun setInitials(new: UserInitials, current: UserInitials?): Completable {
        val nameChanged = current?.lastName != new.lastName
                || current?.firstName != new.firstName
                || current?.middleName != new.middleName
        val birthdayChanged = current?.birthday != new.birthday
        val genderChanged = current?.gender != new.gender
        return utairService
                .profileEdit(
                        lastName = if (nameChanged) new.lastName else null,
                        middleName = if (nameChanged) new.middleName else null,
                        firstName = if (nameChanged) new.firstName else null,
                        birthDate = if (birthdayChanged) new.birthday else null,
                        gender = if (genderChanged) new.gender else null)
                .flatMapCompletable { refresh() }
                .composeEditTransformers()
    }

    /**
     * take(1) uses a single snapshot of the cached documents, because the query stream never
     * completes. The whole list plus the new document is sent, not just the addition.
     */
    override fun addDocument(userDocument: UserDocument): Completable {
        return documentChanges()
                .take(1)
                .flatMapSingle { oldDocuments: List<UserDocument> ->
                    utairService
                            .profileEdit(
                                    documents = oldDocuments
                                            .plus(userDocument)
                                            .map { it.toRequestParam() })
                }.flatMapCompletable { refresh() }
                .composeEditTransformers()
    }

    override fun editDocument(oldDocument: UserDocument, updatedDocument: UserDocument): Completable {
        // Throws IllegalStateException as soon as the method is called, before any Completable
        // exists, so the error never reaches the subscriber's onError.
        check(oldDocument.type == updatedDocument.type) {
            "edited document types must match (${oldDocument.type} != ${updatedDocument.type})"
        }
        return documentChanges()
                .take(1)
                .flatMapSingle { oldDocuments: List<UserDocument> ->
                    utairService
                            .profileEdit(
                                    documents = oldDocuments.map {
                                        // Documents are matched by number, and every cached
                                        // document with that number is replaced.
                                        if (it.number == oldDocument.number) updatedDocument else it
                                    }.map {
                                        it.toRequestParam()
                                    })
                }.flatMapCompletable { refresh() }
                .composeEditTransformers()
    }

    override fun deleteDocument(document: UserDocument): Completable {
        return documentChanges()
                .take(1)
                .flatMapSingle { oldDocuments: List<UserDocument> ->
                    val newDocuments = oldDocuments.filterNot { it.number == document.number }
                    // When removing documents with this number leaves none, the request carries
                    // one Document built from only the deleted type, not an empty list.
                    val requestDocuments =
                            if (newDocuments.isNotEmpty()) newDocuments.map { it.toRequestParam() }
                            else listOf(ProfileEditParams.Document(document.type))
                    utairService
                            .profileEdit(documents = requestDocuments)
                }.flatMapCompletable { refresh() }
                .composeEditTransformers()
    }

    override fun setUpdatedAt(updatedAt: LocalDateTime): Completable {
        // Writes only to the local database and sends no request. fromAction defers the write
        // until subscription, and it still goes through the concurrent-edit guard.
        return Completable
                .fromAction {
                    executeSetUpdateAt(briteDatabase, updatedAt)
                }.composeEditTransformers()
    }

    /**
     * The push subscription starts only after fetchProfile completes. If the fetch fails, it is
     * skipped.
     */
    override fun refresh(): Completable = profileRepository.fetchProfile(userId, false).andThen(setDefaultSubscribtionToNotification())

    /**
     * Differs from refresh() only in passing true to fetchProfile.
     */
    override fun refreshWithTransactions(): Completable = profileRepository.fetchProfile(userId, true).andThen(setDefaultSubscribtionToNotification())

    override fun changes(): Observable<Optional<UserProfile>> {
        val query = UserProfile.FACTORY.select_by_id(userId)
        // Emits None while no row matches userId, and emits again after each change to the queried
        // tables.
        return briteDatabase.createQuery(query.tables, query).mapToOneOrDefault(
                { UserProfile.FACTORY.select_by_idMapper().map(it).toOptional() },
                None
        )
    }

    override fun documentChanges(): Observable<List<UserDocument>> {
        val query = UserDocument.FACTORY.select_by_user_id(userId)
        // Emits an empty list when the user has no documents. Edits rely on this stream's first
        // emission as their base list.
        return briteDatabase.createQuery(query.tables, query).mapToList(
                UserDocument.FACTORY.select_by_user_idMapper()::map)
    }

    override fun initialsChanges(): Observable<Optional<UserInitials>> {
        val query = UserProfile.FACTORY.select_initials_by_id(userId)
        // Emits None when no profile row matches userId.
        return briteDatabase
                .createQuery(query.tables, query)
                .mapToOneOrDefault({ UserProfile.initialsQueryMapper().map(it).toOptional() }, None)
    }

    override fun milesTransactions(): Observable<List<MilesTransaction>> {
        return profileRepository.milesTransactionsLive(userId)
    }

    /**
     * Same chain as refresh(), but uses fetchProfileAndCache.
     */
    override fun refreshAndCacheUserBankCards(): Completable {
        return profileRepository.fetchProfileAndCache(userId).andThen(setDefaultSubscribtionToNotification())
    }

    override fun userBankCards(): Observable<Optional<List<UserBankCard>>> {
        return profileRepository.userBankCards()
    }

    override fun uploadStateChanges(): Observable<ProfileUploadState> {
        // The relay replays its latest state to each new subscriber. The log runs once per
        // emission for each subscriber.
        return uploadStateRelay.doOnNext {
            Timber.d("profile upload state changed: $it")
        }
    }

    private fun executeSetUpdateAt(database: BriteDatabase, time: LocalDateTime) {
        // The statement is compiled against the writable database. bind takes the timestamp first,
        // then the user id.
        val updatedAtStatement = UserProfileDbSqlDelightModel.Set_updated_at(
                database.writableDatabase,
                UserProfile.FACTORY
        )
        updatedAtStatement.bind(time, userId)
        // Running the update through BriteDatabase notifies queries on this table, so changes()
        // emits the new value.
        database.executeUpdateDelete(updatedAtStatement.table, updatedAtStatement)
    }

    override fun setDefaultSubscribtionToNotification(fcm: String?): Completable {

        // The fallback token is read as soon as the method is called, not when the Completable is
        // subscribed, and it is read even for guests.
        val fcmToken = fcm ?: FirebaseInstanceId.getInstance().token

        return if (isGuest()) {
            Completable.complete()
        } else {
            // onErrorComplete swallows subscription failures, so refresh() and the edits that use
            // it succeed even when push registration fails.
            pushNotificationRepository.subscribeToNotification(
                    pushToken = fcmToken,
                    subscriptions = listOf(SubscriptionType.System, SubscriptionType.Promo),
                    userIdType = UserIdType.StatusCard,
                    userId = userId
            ).onErrorComplete()

        }

    }
}
