/*
 * Contract for reading typed config values by key and refreshing them, with fetchLive reporting
 * completion as a Single.
 */
package ru.ralvodex.utair.ui.util

import io.reactivex.Single

interface RemoteConfig {
    fun getString(key: String): String
    fun getBoolean(key: String): Boolean
    fun getInt(key: String): Int
    fun fetch()
    fun fetchLive(): Single<Unit>
}
