/*
 * Stores booking identities and looks one up by rloc, returning null when none exists.
 */
package ru.ralvodex.utair.data.db.persistense.bookingidentity

import ru.ralvodex.utair.data.db.models.bookingidentity.BookingIdentityDbModel

interface BookingIdentityPersistence {
    fun insertOrReplace(item: BookingIdentityDbModel)
    fun getByRloc(rloc: String): BookingIdentityDbModel?
}
