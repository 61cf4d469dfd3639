/*
 * Type token that describes StandByInfoPersistence to Kodein through a TypeReference subclass, for
 * by-type lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.booking.flight.StandByInfoPersistence

internal class FlightListRepositoryBindingStandByInfoPersistence : TypeReference<StandByInfoPersistence>()
