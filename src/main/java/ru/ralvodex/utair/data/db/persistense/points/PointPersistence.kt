/*
 * Declares storage for points: wholesale replacement, listing, text search, a row count and lookup
 * by point code.
 */
package ru.ralvodex.utair.data.db.persistense.points

import ru.ralvodex.utair.data.db.models.points.PointDbModel

interface PointPersistence {
    fun replaceAll(points: List<PointDbModel>)
    fun getAll(): List<PointDbModel>
    fun findMatching(query: String): List<PointDbModel>
    fun count(): Long
    fun findByPointCode(pointCode: String): PointDbModel?
}
