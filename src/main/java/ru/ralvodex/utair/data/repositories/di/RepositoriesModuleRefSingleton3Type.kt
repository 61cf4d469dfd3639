/*
 * Kodein type token for BookingFlowServiceSelectionAdapter; subclassing TypeReference keeps the
 * argument readable at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.services.BookingFlowServiceSelectionAdapter

@Suppress("ClassName")
internal class RepositoriesModuleRefSingleton3Type: TypeReference<BookingFlowServiceSelectionAdapter>()
