/*
 * Wraps a versioned list of points plus an update flag; the list may be null.
 */
package ru.ralvodex.utair.network.models

data class DictionaryPointsResponse(
    val version: Long,
    val need_update: Boolean,
    val list: List<PointNM>?
)
