package ru.ralvodex.utair.network.services

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A client for installing clients-tracking
 */
class MiskService internal constructor(
    private val oKHttpClient: OkHttpClient
) {

    /**
     * Makes an asynchronous request to the tracking url
     * and swallows all the errors
     */
    fun pushTracker(trackingUrl: String): Completable {
        return Completable.fromAction {
            // A malformed URL throws here, and that error is swallowed by onErrorComplete too.
            val request = Request.Builder()
                .url(trackingUrl)
                .build()
            // execute blocks, which is why the action runs on the io scheduler; the response
            // status is never inspected.
            oKHttpClient.newCall(request).execute().close()
        }.subscribeOn(Schedulers.io())
            .onErrorComplete()
    }
}
