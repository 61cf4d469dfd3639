/*
 * Keeps a local points dictionary and answers point queries either from it or from the dictionary
 * service. initBundledItems seeds an empty store from a bundled JSON asset, and
 * refreshBundledItems sends the version saved in settings and replaces the whole store when the
 * service reports an update. Results read from the store carry true as the first Result argument,
 * and remote results carry false.
 */
package ru.ralvodex.utair.data.repositories.booking.points

import com.squareup.moshi.Moshi
import io.reactivex.Single
import okio.Okio
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.data.db.persistense.points.PointPersistence
import ru.ralvodex.utair.data.mappers.points.toDatabaseModel
import ru.ralvodex.utair.data.mappers.points.toDomainModel
import ru.ralvodex.utair.domain.models.booking.points.Point
import ru.ralvodex.utair.domain.repositories.booking.points.PointRepository
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.network.models.DictionaryPointsResponse
import ru.ralvodex.utair.network.services.DictionaryService
import timber.log.Timber

class PointRepositoryImpl(
    private val dictionaryService: DictionaryService,
    private val persistence: PointPersistence,
    private val resourceReader: ResourceReader,
    private val settings: AppSettingsStorage
) : PointRepository {

    companion object Constants {
        /**
         * Settings key for the dictionary version last written to the store; it is sent as the
         * client version on the next refresh.
         */
        const val VERSION_KEY = "pref_key_point_sync_success_version"
    }

    override fun initBundledItems() {
        val currentDbSize = persistence.count()
        // Seeding runs only on an empty store, so data already written by a refresh is never
        // overwritten with the bundled copy.
        if (currentDbSize != 0L) return

        Timber.d("initializing bundled points dictionary")
        val moshi = Moshi.Builder().build()
        val bytes = resourceReader.getAsset("data/points_dictionary_version0.json")
        val source = Okio.source(bytes)
        // A null parse result, or a response with no list on the next line, throws instead of
        // writing anything to the store.
        val model = Okio.buffer(source).use { moshi.adapter(DictionaryPointsResponse::class.java).fromJson(it) }!!
        persistence.replaceAll(model.list!!.map { it.toDatabaseModel() })
        val updatedDbSize = persistence.count()
        Timber.d("initialized bundled points dictionary with $updatedDbSize entries")
    }

    override fun refreshBundledItems(): Single<Boolean> {
        // Актуальная на момент последнего обновления версия справочника
        val clientVersion = settings.getValue(VERSION_KEY)
        return dictionaryService.getVersionedPoints(clientVersion)
            .map { response ->
                if (response.need_update && response.list!!.isNotEmpty()) {
                    persistence.replaceAll(response.list.map { it.toDatabaseModel() })
                    // The version is saved only after replaceAll returns, so if the write throws,
                    // the old version is sent again on the next refresh.
                    settings.saveValue(VERSION_KEY, response.version.toString())
                    Timber.d("updated points dictionary to version ${response.version}")
                    true
                } else {
                    Timber.d("points dictionary is up to date at version ${clientVersion ?: 0}")
                    false
                }
            }
    }

    override fun getAll(): Single<PointRepository.Result<List<Point>>> {
        return Single.fromCallable {
            PointRepository.Result(true, persistence.getAll().map { it.toDomainModel() })
        }
    }

    override fun findMatching(query: String, remote: Boolean): Single<PointRepository.Result<List<Point>>> {
        return if (remote) {
            dictionaryService.getPoints(query).map {
                PointRepository.Result(false, it.list!!.map { it.toDomainModel() })
            }
        } else {
            Single.fromCallable {
                PointRepository.Result(true, persistence.findMatching(query).map { it.toDomainModel() })
            }
        }
    }
}
