package ru.ralvodex.utair.data.repositories.booking.doctypes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Completable
import io.reactivex.Single
import java.io.IOException
import okio.Okio
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.data.db.models.doctype.DocTypeTaisDbModel
import ru.ralvodex.utair.data.db.persistense.doctype.DocTypeTaisPersistence
import ru.ralvodex.utair.data.mappers.doctypes.toDatabaseModel
import ru.ralvodex.utair.data.mappers.doctypes.toDomainModel
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.network.json_adapters.PassengerCategoryAdapter
import ru.ralvodex.utair.network.models.DocumentInfo
import ru.ralvodex.utair.network.models.PagedResponse
import ru.ralvodex.utair.network.services.DictionaryService
import timber.log.Timber

/**
 * A TAIS doc type dictionary repository wrapper around DictionaryService
 * that includes database persistence. [dictionaryService] is not a part
 * of repository's public interface, it is used internally for data updates.
 */
class DocTypeTaisRepositoryImpl(
    private val dictionaryService: DictionaryService,
    private val persistence: DocTypeTaisPersistence,
    private val resourceReader: ResourceReader,
    private val appSettingsStorage: AppSettingsStorage
) : DocTypeTaisRepository {

    @Throws(IOException::class)
    override fun initBundledItems() = with(persistence) {
        // Skips only when rows exist and the upgrade flag is set. An empty table or a missing flag
        // reloads everything from the bundled asset.
        if (getCount() != 0 && appSettingsStorage.containsKey("tais_doc_types_upgraded_to_latin")) return@with

        Timber.d("initializing/upgrading bundled doc types dictionary")

        val moshi: Moshi = Moshi.Builder()
            .apply {
                // The bundled JSON holds passenger categories that need this adapter to parse.
                add(PassengerCategoryAdapter())
            }
            .build()
        val jsonSource = Okio.buffer(Okio.source(resourceReader.getAsset("data/document_types_dictionary_version0.json")))
        val type = Types.newParameterizedType(PagedResponse::class.java, DocumentInfo::class.java)
        val jsonAdapter: JsonAdapter<PagedResponse<DocumentInfo>> = moshi.adapter(type)
        @Suppress("BlockingMethodInNonBlockingContext")
        val dictionaryResponse = jsonSource.use { jsonAdapter.fromJson(it) }!!
        replaceAll(dictionaryResponse.list!!.map(DocumentInfo::toDatabaseModel))

        // The flag is written only after replaceAll succeeds. If parsing or saving throws, the
        // flag stays unset and the next call retries.
        appSettingsStorage.saveValue("tais_doc_types_upgraded_to_latin", "true")

        Timber.d("initialized/upgraded bundled doc types dictionary with ${persistence.getCount()} entries")
    }

    override fun refreshBundledItems(): Single<Boolean> {
        return dictionaryService.getTaisDocumentTypes()
            .map { response ->
                if (response.list!!.isNotEmpty()) {
                    persistence.replaceAll(
                        response.list!!
                            .map(DocumentInfo::toDatabaseModel)
                    )
                    Timber.d("doc type dictionary updated, contains {${response.list!!.size}")
                } else {
                    Timber.d("doc type dictionary is empty, update declined")
                }
                response.list!!.isNotEmpty()
            }
    }

    /**
     * Retrieves all records from the database.
     * If the database doesn't contain any records, tries
     * to fetch them from network and adds to the database
     *
     * Note: emits onError result if network request fails.
     */
    override fun getAll(): Single<List<DocTypeTais>> {
        return ensureFetchedData()
            .toSingle(this::getAllSync)
    }

    /**
     * Retrieves English codenames of all records from the database.
     * If the database doesn't contain any records, tries
     * to fetch them from network and adds to the database
     *
     * Note: emits onError result if network request fails.
     */
    override fun getAllTypeCodesEn(): Single<List<String>> {
        return ensureFetchedData()
            .toSingle { persistence.getAllTypeCodesEn() }
    }

    /**
     * Retrieves all records with codename in [typeCodes]
     * from the database.
     * If the database doesn't contain any records, tries
     * to fetch them from network and adds to the database
     *
     * Note: emits onError result if network request fails.
     */
    override fun getByTypeCodes(typeCodes: List<String>): Single<List<DocTypeTais>> {
        return ensureFetchedData()
            .toSingle {
                persistence.getByTypeCodes(typeCodes)
                    .map(DocTypeTaisDbModel::toDomainModel)
            }
    }

    override fun getAllSync(): List<DocTypeTais> {
        return persistence
            .getAll()
            .map(DocTypeTaisDbModel::toDomainModel)
    }

    override fun getByTypeCodeSync(typeCode: String): DocTypeTais? {
        return persistence
            .getByTypeCode(typeCode)
            ?.toDomainModel()
    }

    /**
     * A chain of db records retrieval attempt
     *      -> checks if it is empty and if empty fetches from network -> saves fetched records
     *      -> returns the completion event
     */
    private fun ensureFetchedData(): Completable {
        // fromCallable delays the count check until subscription, so each subscriber sees the
        // current table size.
        return Single
            .fromCallable { persistence.getCount() == 0 }
            .flatMapCompletable {
                // The network is used only when the table is empty. A populated table is never
                // refreshed here; refreshBundledItems does that.
                if (it) {
                    getFromNetwork()
                        .flatMapCompletable { items ->
                            Completable.fromAction {
                                // An empty network list leaves the table empty, so the next call
                                // fetches again.
                                persistence.replaceAll(items.map(DocumentInfo::toDatabaseModel))
                            }
                        }
                } else {
                    Completable.complete()
                }
            }
    }

    private fun getFromNetwork(): Single<List<DocumentInfo>> {
        return dictionaryService.getTaisDocumentTypes()
            .map(PagedResponse<DocumentInfo>::list)
    }
}
