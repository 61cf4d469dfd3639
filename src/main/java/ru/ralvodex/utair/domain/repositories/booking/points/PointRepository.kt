/*
 * Declares point lookup with bundled-item setup and refresh, and wraps query results in Result.
 */
package ru.ralvodex.utair.domain.repositories.booking.points

import io.reactivex.Single
import java.io.IOException
import ru.ralvodex.utair.domain.models.booking.points.Point

interface PointRepository {
	@Throws(IOException::class)
	fun initBundledItems()
	fun refreshBundledItems(): Single<Boolean>
	fun getAll(): Single<Result<List<Point>>>
	fun findMatching(match: String, enOnly: Boolean): Single<Result<List<Point>>>

	/**
	 * Pairs a value with a fromCache flag, and out variance lets a Result of a subtype be used as
	 * a Result of its supertype.
	 */
	data class Result<out T>(val fromCache: Boolean, val value: T)
}
