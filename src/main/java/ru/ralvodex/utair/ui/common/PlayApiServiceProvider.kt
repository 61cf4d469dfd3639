/*
 * Gives any activity access to the Google Play API service by casting it to the provider
 * interface; an activity that does not implement the interface makes the cast throw
 * ClassCastException.
 */
package ru.ralvodex.utair.ui.common

import android.app.Activity
import ru.ralvodex.utair.ui.util.google_play.GooglePlayApiService

public interface PlayApiServiceProvider {
    val googlePlayApiService: GooglePlayApiService
}

fun Activity.getPlayApiService(): GooglePlayApiService {
    return (this as PlayApiServiceProvider).googlePlayApiService
}
