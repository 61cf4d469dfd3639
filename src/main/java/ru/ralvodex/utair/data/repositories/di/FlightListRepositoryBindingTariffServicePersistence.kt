/*
 * Type token that describes TariffServicePersistence to Kodein through a TypeReference subclass,
 * for by-type lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.booking.flight.TariffServicePersistence

internal class FlightListRepositoryBindingTariffServicePersistence : TypeReference<TariffServicePersistence>()
