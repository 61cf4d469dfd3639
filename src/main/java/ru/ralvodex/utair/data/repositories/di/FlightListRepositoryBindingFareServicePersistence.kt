/*
 * Type token that describes FareServicePersistence to Kodein through a TypeReference subclass, for
 * by-type lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.booking.flight.FareServicePersistence

internal class FlightListRepositoryBindingFareServicePersistence : TypeReference<FareServicePersistence>()
