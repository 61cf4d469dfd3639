/*
 * Type token that describes FarePersistence to Kodein through a TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.booking.flight.FarePersistence

internal class FlightListRepositoryBindingFarePersistence : TypeReference<FarePersistence>()
