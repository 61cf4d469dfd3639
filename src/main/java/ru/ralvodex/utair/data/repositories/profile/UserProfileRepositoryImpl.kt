/*
 * Fetches the user's profile, and optionally their miles transactions, from the remote service and
 * stores them in the local database, which callers then read as live streams. Every profile save
 * goes through saveResponseToStorage, which checks the user id and then writes the profile and
 * documents in one transaction. One fetch variant also publishes the response's bank cards to an
 * in-memory relay. That relay holds None until such a fetch delivers cards.
 */
package ru.ralvodex.utair.data.repositories.profile

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Completable
import io.reactivex.Observable
import ru.ralvodex.utair.data.db.AppDatabase
import ru.ralvodex.utair.data.db.models.profile.MilesTransactionDbModel
import ru.ralvodex.utair.data.db.persistense.profile.MilesTransactionPersistence
import ru.ralvodex.utair.data.db.persistense.profile.UserDocumentPersistence
import ru.ralvodex.utair.data.db.persistense.profile.UserProfilePersistence
import ru.ralvodex.utair.data.mappers.profile.toDatabaseModel
import ru.ralvodex.utair.data.mappers.profile.toDomainModel
import ru.ralvodex.utair.data.mappers.profile.toProfileDatabaseModel
import ru.ralvodex.utair.domain.models.profile.MilesTransaction
import ru.ralvodex.utair.domain.models.profile.UserBankCard
import ru.ralvodex.utair.domain.repositories.profile.UserProfileRepository
import ru.ralvodex.utair.network.models.ProfileGetResponse
import ru.ralvodex.utair.network.models.ProfileMileTransaction
import ru.ralvodex.utair.network.models.ProfileMileTransactionsResponse
import ru.ralvodex.utair.network.services.UtairService
import timber.log.Timber

class UserProfileRepositoryImpl(
    private val utairService: UtairService,
    private val database: AppDatabase,
    private val profilePersistence: UserProfilePersistence,
    private val documentPersistence: UserDocumentPersistence,
    private val milesTransactionPersistence: MilesTransactionPersistence

) : UserProfileRepository {

    /**
     * BehaviorRelay replays the last value to each new subscriber. toSerialized makes accept calls
     * from different threads safe to use together.
     */
    private val userBankCards: Relay<Optional<List<UserBankCard>>> =
            BehaviorRelay.createDefault<Optional<List<UserBankCard>>>(None).toSerialized()

    override fun fetchProfile(userId: String, withTransactions: Boolean): Completable {
        // A failed transaction fetch is logged and swallowed, so it never fails the profile fetch.
        // The andThen below runs it only after the profile is saved.
        val fetchTransactionsMaybe: Completable = if (withTransactions) {
            fetchTransactions(userId).doOnError { Timber.e(it, "failed to fetch transactions") }.onErrorComplete()
        } else {
            Completable.complete()
        }
        return utairService.profileFetch()
                .flatMapCompletable { response ->
                    Completable.fromAction { saveResponseToStorage(response, userId) }
                }
                .andThen(fetchTransactionsMaybe)
    }

    override fun fetchProfileAndCache(userId: String): Completable {
        return utairService.profileFetch()
                .flatMapCompletable { response ->
                    Completable.fromAction {
                        // If the response has no cards, the relay keeps its previous value. Cards
                        // are published before the save, so a save that throws still leaves them
                        // published.
                        response.profileData.cards?.let { cards -> userBankCards.accept(Some(cards.extractDomainUserBankCards())) }
                        saveResponseToStorage(response, userId)
                    }
                }
    }

    private fun fetchTransactions(userId: String): Completable {
        return utairService.profileMileTransactions()
                .flatMapCompletable { response ->
                    Completable.fromAction { saveTransactionsResponseToStorage(response, userId) }
                }
    }

    override fun userBankCards(): Observable<Optional<List<UserBankCard>>> {
        return userBankCards
    }

    /**
     * Each list emitted by persistence is mapped to domain models, so subscribers get a new list
     * on every emission.
     */
    override fun milesTransactionsLive(userId: String): Observable<List<MilesTransaction>> {
        return milesTransactionPersistence
                .getAllLive(userId).map { list -> list.map { it.toDomainModel() } }
    }

    private fun saveResponseToStorage(response: ProfileGetResponse, userId: String) {
        // Throwing inside fromAction turns into an error of the returned Completable. Nothing is
        // written in that case.
        if (response.userId != userId) {
            throw IllegalStateException("response user id (${response.userId}) is not equal to class userId ($userId)!")
        }
        // If the response has no document list, it is treated as empty, so the user's stored
        // documents are all removed.
        database.inTransaction {
            profilePersistence.insertOrReplace(response.toProfileDatabaseModel())
            val userDocuments = response.profileData.documents ?: emptyList()
            documentPersistence.replaceAll(userId, userDocuments.map { it.toDatabaseModel(userId) })
        }
    }

    private fun saveTransactionsResponseToStorage(response: ProfileMileTransactionsResponse, userId: String) {
        // A null list returns early and leaves the stored transactions untouched. An empty list
        // replaces them with nothing.
        val transactions = response.list ?: return

        // transactions that fail to convert are dropped
        val dbTransactions: List<MilesTransactionDbModel> = transactions.mapNotNull { it.toDatabaseModel(userId) }

        logFailedToConvertTransactions(transactions, dbTransactions)

        milesTransactionPersistence.replaceAll(userId, dbTransactions)
    }

    private fun logFailedToConvertTransactions(transactions: List<ProfileMileTransaction>, dbTransactions: List<MilesTransactionDbModel>) {
        // Counts the conversions that returned null. For example, 10 received and 8 converted logs
        // 2 skipped.
        val skipped = transactions.size - dbTransactions.size
        if (skipped != 0) Timber.e("skipped $skipped mile transactions which failed to convert")
    }

    private fun List<ProfileGetResponse.UserBankCard>.extractDomainUserBankCards(): List<UserBankCard> {
        // A card needs both an id and a masked number. An isValid of null counts as valid; only an
        // explicit false removes the card.
        return this.filter { it.cardId != null && it.maskedNo != null && it.isValid != false }
                .map { UserBankCard(it.cardId!!, it.maskedNo!!) }
    }


}
