/*
 * Captures ServiceSelectionStateAdapter as a runtime generic type by extending Kodein's
 * TypeReference.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter

internal class ServiceSelectionStateAdapterBindTypeReferenceA : TypeReference<ServiceSelectionStateAdapter>()
