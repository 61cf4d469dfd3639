/*
 * Type token that describes CombinationRulePersistence to Kodein through a TypeReference subclass
 * for by-type lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.booking.flight.CombinationRulePersistence

internal class FlightListRepositoryBindingCombinationRulePersistence : TypeReference<CombinationRulePersistence>()
