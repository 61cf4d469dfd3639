/*
 * Groups three nullable strings as private fields, so only the generated equals, hashCode and
 * toString read them.
 */
package ru.ralvodex.utair.domain.models.abtesting

data class BookingRedesignParamsAbTest(
    private val endpoint: String?,
    private val uid: String?,
    private val type: String?
)
