/*
 * Kodein type token for the per-order ServiceSelectionStateAdapter that
 * OrderServicesDataToDomainAdapterFactory obtains by order id.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter

internal class ServicesDataToDomainSelectionStateTypeReference : TypeReference<ServiceSelectionStateAdapter>()
