/*
 * Stub whose createDebugDataActivity ignores the context and returns an empty Intent.
 */
package ru.ralvodex.utair.debugmodule_booking_data

import android.content.Context
import android.content.Intent

fun createDebugDataActivity(context: Context): Intent {
    return Intent()
}
