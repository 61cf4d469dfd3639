/*
 * Checks that filter remote config entries by version, Android build range and platform list; a
 * zero or null build bound turns that check off.
 */
package ru.ralvodex.utair.data.util.remoteconfig

import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.network.models.RemoteConfigResponse

fun isNewConfigVersion(entry: RemoteConfigResponse.Entry, lastUsedVersion: Int?): Boolean {
    // Elvis binds tighter than the comparison, so a null entry version counts as newest and a null
    // last-used version counts as oldest.
    return entry.version ?: Int.MAX_VALUE > lastUsedVersion ?: Int.MIN_VALUE
}

fun isMaxAndroidVersionCorrect(entry: RemoteConfigResponse.Entry, appInfo: AppInfo): Boolean = when {
    entry.android_max == 0 -> true
    else -> {
        appInfo.buildNumber <= (entry.android_max ?: Int.MAX_VALUE)
    }
}

fun isMinAndroidVersionCorrect(entry: RemoteConfigResponse.Entry, appInfo: AppInfo): Boolean {
    return when {
        entry.android_min == 0 -> true
        else -> appInfo.buildNumber >= (entry.android_min ?: 0)
    }
}

fun platformIsCorrect(entry: RemoteConfigResponse.Entry): Boolean {
    return (entry.platforms ?: emptyList()).contains("android")
}

/**
 * The false-case value is the second argument and the true-case value is the third.
 */
fun ifFalse(condition: Boolean, ifFalseValue: Int, ifTrueValue: Int): Int = if (condition) ifTrueValue else ifFalseValue
