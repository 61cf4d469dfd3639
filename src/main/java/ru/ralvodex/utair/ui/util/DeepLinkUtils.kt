/*
 * Splits a deep link URL into domain, command and params. Only links on one fixed host are
 * accepted, and the two email-confirmation commands are treated as a legacy form with the implied
 * domain profile_auth.
 */
package ru.ralvodex.utair.ui.util

fun extractDeepLinkData(deepLink: String): DeepLinkData? {
    val cleanUrl = deepLink.removePrefix(prefix = "http://").removePrefix(prefix = "https://")
    val segments = cleanUrl.split('/')

    // Checking size > 1 first lets isLegacyProfileDeepLink index segments[1] safely. For example,
    // host/flights/search/a gives flights, search and [a], while host/confirm_email/x gives
    // profile_auth, confirm_email and [x].
    return if (segments.size > 1 && segments.first() == "mobileapp.carrier.example"
        && (isLegacyProfileDeepLink(segments) || segments.size > 2)) {
        // legacy profile links carry the command right after the host
        val domain = if (isLegacyProfileDeepLink(segments)) "profile_auth" else segments[1]
        val command = if (isLegacyProfileDeepLink(segments)) segments[1] else segments[2]
        val params = if (isLegacyProfileDeepLink(segments)) segments.drop(2) else segments.drop(3)

        DeepLinkData(domain, command, params)
    } else {
        null
    }
}

private fun isLegacyProfileDeepLink(segments: List<String>): Boolean {
    return segments[1] == "confirm_email" || segments[1] == "confirm_login"
}
