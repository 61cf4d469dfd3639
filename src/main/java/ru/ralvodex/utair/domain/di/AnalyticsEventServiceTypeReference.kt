/*
 * Names AnalyticsEventService as a Kodein TypeReference, the key for untagged lookups.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.services.AnalyticsEventService

internal class AnalyticsEventServiceTypeReference : TypeReference<AnalyticsEventService>()
