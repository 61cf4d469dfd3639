package ru.ralvodex.utair.ui.util.analytics

interface AnalyticsScreenSupport {
    /**
     * Controlled key safe analytics screen name.
     */
    val analyticsScreenName: String
}

/**
 *  Use on your own risk
 */
fun screenNameToEventName(name: String): String {
    // "FlightSearch" gives "screen_flight_search"; each capital starts a word, so "ABTest" gives
    // "screen_a_b_test".
    val eventBuilder = StringBuilder(name.length * 2).apply {
        append("screen_")
    }

    // every upper case letter except the first one starts a new "_"-separated word
    name.forEachIndexed { index, c ->
        if (c.isUpperCase() && index != 0) eventBuilder.append('_')
        eventBuilder.append(c.toLowerCase())
    }

    return eventBuilder.toString()
}
