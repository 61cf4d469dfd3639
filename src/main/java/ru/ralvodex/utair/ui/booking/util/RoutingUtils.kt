/*
 * Opens BookingFlowActivity. If an instance already exists, the activities above it are finished
 * and that instance is reused instead of a new one being created.
 */
package ru.ralvodex.utair.ui.booking.util

import android.content.Context
import android.content.Intent
import ru.ralvodex.utair.ui.booking.BookingFlowActivity

fun routeToFlightSearchScreen(context: Context) {
    val intent = Intent(context, BookingFlowActivity::class.java)
    intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    context.startActivity(intent)
}
