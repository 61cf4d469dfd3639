/*
 * Immutable holder with private fields, visible only through the generated equals, hashCode,
 * toString and copy; the secondary constructor builds it from an AppInfo.
 */
package ru.ralvodex.utair.network.models

import ru.ralvodex.utair.domain.models.app.AppInfo

data class AuthGuestParams(
  private val osVersion: String,
  private val brandName: String,
  private val model: String,
  private val udid: String,
  private val screenResolution: String,
  private val widthPx: Int,
  private val heightPx: Int,
  private val appVersion: String,
  private val platform: String,
  private val lang: String,
  private val expire_hours: Float?
) {
  /**
   * Copies eight device fields from appInfo unchanged and passes platform, lang and expireHours
   * straight through, so a null expireHours stays null.
   */
  constructor(appInfo: AppInfo, platform: String, lang: String, expireHours: Float?): this(
      osVersion  =  appInfo.osVersion,
      brandName = appInfo.brandName,
      model = appInfo.model,
      udid = appInfo.udid,
      screenResolution = appInfo.screenResolution,
      widthPx = appInfo.widthPx,
      heightPx = appInfo.heightPx,
      appVersion = appInfo.appVersion,
      platform = platform,
      lang = lang,
      expire_hours = expireHours
  )
}
