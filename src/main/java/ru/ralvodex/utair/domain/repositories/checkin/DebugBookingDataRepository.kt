/*
 * Declares a Single that supplies a list of DebugBookingFields.
 */
package ru.ralvodex.utair.domain.repositories.checkin

import io.reactivex.Single
import ru.ralvodex.utair.domain.models.checkin.DebugBookingFields

interface DebugBookingDataRepository {
    fun getBookingData(): Single<List<DebugBookingFields>>
}
