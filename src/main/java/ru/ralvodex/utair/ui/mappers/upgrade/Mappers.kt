/*
 * Maps a push-notification upgrade payload to the parameters for the upgrade-to-business screen.
 * Both the app flow and the analytics flow are tagged as Push.
 */
package ru.ralvodex.utair.ui.mappers.upgrade

import java.net.URLDecoder

import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeFlowName
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.pushnotification.NotificationUpgradeData
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM

/**
 * The URL is percent-decoded as UTF-8, and orEmpty keeps a null url from reaching decode.
 */
fun NotificationUpgradeData.toUiModel() = UpgradeToBusinessParamsUM(
  URLDecoder.decode(url.orEmpty(), "UTF-8"),
  AppFlowType.Push,
  UpgradeFlowName.Push,
  lastname,
  ticketNumber,
  flightNumber,
  ticketNumber,
  segment,
  rloc
)
