/*
 * Holds one check-in passenger row stored through SQLDelight, implementing its generated model
 * interface so the generated queries can return it directly. The companion FACTORY connects the
 * data class constructor with the column adapters for the non-primitive columns, so rows read from
 * the database come back typed as this class.
 */
package ru.ralvodex.utair.data.db.models.checkin.passenger

import com.squareup.sqldelight.EnumColumnAdapter

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter
import ru.ralvodex.utair.data.db.adapters.PassengerCategoryColumnAdapter
import ru.ralvodex.utair.data.db.models.checkindata.CheckInPassengerDbSqlDelightModel
import ru.ralvodex.utair.domain.models.checkin.CheckInStatus
import ru.ralvodex.utair.domain.models.common.PassengerCategory

/**
 * Nullable properties mirror columns that may be empty, such as parentSid, seat data, check-in
 * status and birthday, so callers must handle null.
 */
data class CheckInPassengerDbModel(val sid: String,
                                   val uid: String,
                                   val segmentId: String,
                                   val rloc: String,
                                   val parentSid: String?,
                                   val firstName: String,
                                   val lastName: String,
                                   val category: PassengerCategory,
                                   val statusCardNumber: String?,
                                   val ticketNumber: String?,
                                   val seatNumber: String?,
                                   val seatStatus: String?,
                                   val checkInStatus: CheckInStatus?,
                                   val isDocumentRequired: Boolean,
                                   val birthday: LocalDateTime?,
                                   ) : CheckInPassengerDbSqlDelightModel {

    companion object {
        /**
         * The adapters are passed by position to the generated Factory, so their order must follow
         * its parameters; EnumColumnAdapter keeps CheckInStatus by constant name, so renaming
         * constants breaks stored rows.
         */
        val FACTORY = CheckInPassengerDbSqlDelightModel.Factory<CheckInPassengerDbModel>(
                ::CheckInPassengerDbModel,
                PassengerCategoryColumnAdapter(),
                EnumColumnAdapter.create(CheckInStatus::class.java),
                LocalDateTimeColumnAdapter
                )
    }
}
