/*
 * Declares a source of the current location as a string, if there is one.
 */
package ru.ralvodex.utair.domain.repositories.location

import io.reactivex.Maybe

interface LocationRepository {
    fun getLocation(): Maybe<String>
}
