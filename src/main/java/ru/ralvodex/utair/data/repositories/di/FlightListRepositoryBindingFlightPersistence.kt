/*
 * Type token that describes FlightPersistence to Kodein through a TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.booking.flight.FlightPersistence

internal class FlightListRepositoryBindingFlightPersistence : TypeReference<FlightPersistence>()
