/*
 * Kodein type token that resolves the AnalyticsService used for boarding analytics.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

internal class BoardingAnalyticsServiceTypeReference : TypeReference<AnalyticsService>()
