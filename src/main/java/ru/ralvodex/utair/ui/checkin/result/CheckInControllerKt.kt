/*
 * Helpers that let the check-in result screen show success through its error view.
 * createFakeSuccessError builds an ErrorViewDesc marked by its drawable, and isFakeSuccessError
 * recognises that mark. createCheckInSuccessMessage formats the flight numbers for the subtitle.
 */
@file:JvmName("CheckInControllerKt")

package ru.ralvodex.utair.ui.checkin.result

import android.content.res.Resources

import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

internal fun createFakeSuccessError(text: String): ErrorViewDesc {
    return ErrorViewDesc(drawableRes = R.drawable.cap_checkin_complete, titleTextRes = R.string.check_in_status_success_title, subtitleText = text, actionTextRes = R.string.check_in_status_boarding_pass_button)
}

/**
 * Only the drawable is compared, so any ErrorViewDesc using this drawable counts as success,
 * whatever its other fields.
 */
internal fun ErrorViewDesc.isFakeSuccessError(): Boolean {
    return this.drawableRes == R.drawable.cap_checkin_complete
}

/**
 * Traced examples: ["A","B","C"] gives the multi string with "A, B" and "C"; ["A","B"] gives "A"
 * and "B"; ["A"] gives the single string with "A"; an empty list gives the single string with an
 * empty string.
 */
internal fun createCheckInSuccessMessage(resources: Resources, flightNumbers: List<String>): String {
    return if (flightNumbers.size > 1) {
        // all numbers except the last one,
        // joined with commas
        resources.getString(R.string.check_in_status_success_subtitle_multi, if (flightNumbers.size > 2) flightNumbers.dropLast(1).joinToString() else flightNumbers.first(), // the last number is passed separately
                flightNumbers.last())
    } else {
        resources.getString(R.string.check_in_status_success_subtitle_single, flightNumbers.firstOrNull().orEmpty())
    }
}
