/*
 * Immutable booking identity record that implements the SQLDelight-generated interface so
 * generated code can build it.
 */
package ru.ralvodex.utair.data.db.models.bookingidentity

import ru.ralvodex.utair.data.db.models.checkindata.BookingIdentityDbSqlDelightModel

data class BookingIdentityDbModel(
    val rloc: String,
    val flightNumber: String,
    val lastName: String,
    val bookingIdentifier: String
) : BookingIdentityDbSqlDelightModel {
    companion object {
        /**
         * The factory receives the constructor reference and uses it to create instances from the
         * four string fields.
         */
        val FACTORY = BookingIdentityDbSqlDelightModel.Factory<BookingIdentityDbModel>(::BookingIdentityDbModel)
    }
}
