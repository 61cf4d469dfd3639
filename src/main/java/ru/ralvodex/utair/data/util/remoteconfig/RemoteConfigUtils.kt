package ru.ralvodex.utair.data.util.remoteconfig

import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.network.models.RemoteConfigResponse

fun RemoteConfigResponse.Entry.isNewConfigVersion(lastUsedVersion: Int?): Boolean {
    // Elvis binds tighter than comparison, so a null version is treated as newest and a null
    // lastUsedVersion as oldest.
    return version ?: Int.MAX_VALUE > lastUsedVersion ?: Int.MIN_VALUE
}

fun RemoteConfigResponse.Entry.isMaxAndroidVersionCorrect(appInfo: AppInfo): Boolean = when {
    // Both 0 and null mean there is no upper build limit.
    android_max == 0 -> true
    else -> {
        appInfo.buildNumber <= (android_max ?: Int.MAX_VALUE)
    }
}

fun RemoteConfigResponse.Entry.isMinAndroidVersionCorrect(appInfo: AppInfo): Boolean {
    return when {
        // Both 0 and null mean there is no lower build limit.
        android_min == 0 -> true
        else -> appInfo.buildNumber >= (android_min ?: 0)
    }
}

fun RemoteConfigResponse.Entry.platformIsCorrect(): Boolean {
    return (platforms ?: emptyList()).contains("android")
}

/**
 * The value for false comes first.
 */
fun Boolean.ifFalse(ifFalseValue: Int, ifTrueValue: Int): Int = if (this) ifTrueValue else ifFalseValue
