/*
 * Kodein type token for FlightListRepositoryImpl; subclassing TypeReference keeps the argument
 * readable at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.booking.flight_list.FlightListRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider24Type: TypeReference<FlightListRepositoryImpl>()
