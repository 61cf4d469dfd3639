/*
 * Gathers device and app build details into one immutable value, with screen size given both as a
 * string and as width and height in pixels.
 */
package ru.ralvodex.utair.domain.models.app

data class AppInfo(
    val osVersion: String,
    val brandName: String,
    val model: String,
    val udid: String,
    val screenResolution: String,
    val widthPx: Int,
    val heightPx: Int,
    val appVersion: String,
    val appVersionCode: Int,
    val buildNumber: Int
)
