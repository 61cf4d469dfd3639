/*
 * Kodein type token for the shared ServiceSelectionStateAdapter used by the no-argument services
 * data adapter factory.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter

internal class ServicesDataSelectionStateTypeReference : TypeReference<ServiceSelectionStateAdapter>()
