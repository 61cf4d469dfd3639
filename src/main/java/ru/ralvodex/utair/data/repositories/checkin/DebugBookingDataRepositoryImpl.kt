/*
 * Fetches debug booking entries from DebugBookingDataService and maps each element of the
 * response's broni list to a DebugBookingFields domain model. The mapped list is emitted through
 * the returned Single.
 */
package ru.ralvodex.utair.data.repositories.checkin

import io.reactivex.Single

import ru.ralvodex.utair.data.mappers.checkin.debug.toDomainModel
import ru.ralvodex.utair.domain.models.checkin.DebugBookingFields
import ru.ralvodex.utair.domain.repositories.checkin.DebugBookingDataRepository
import ru.ralvodex.utair.network.services.DebugBookingDataService

class DebugBookingDataRepositoryImpl(private val debugService: DebugBookingDataService) : DebugBookingDataRepository {

    override fun getBookingData(): Single<List<DebugBookingFields>> {
        return debugService.getDebugBookingData()
            .map { response -> response.broni?.map { it.toDomainModel() } }
    }
}
