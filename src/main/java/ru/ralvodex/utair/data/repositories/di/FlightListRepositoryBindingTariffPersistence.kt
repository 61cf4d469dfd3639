/*
 * Type token that describes TariffPersistence to Kodein through a TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.booking.flight.TariffPersistence

internal class FlightListRepositoryBindingTariffPersistence : TypeReference<TariffPersistence>()
