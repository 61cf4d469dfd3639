/*
 * Seeds the database from bundled data, points first and then document types; an IOException from
 * either repository propagates out of initialize.
 */
package ru.ralvodex.utair.database

import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.domain.repositories.booking.points.PointRepository
import java.io.IOException

class DatabaseInitializer(
        private val pointsRepository: PointRepository,
        private val docTypesRepository: DocTypeTaisRepository
){
    @Throws(IOException::class)
    fun initialize() {
        pointsRepository.initBundledItems()
        docTypesRepository.initBundledItems()
    }
}
