/*
 * Provider function that builds FlightListRepositoryImpl from the network service and eleven
 * persistence objects. Kodein resolves each one from the declared type of the constructor
 * parameter it fills.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.repositories.booking.flight_list.FlightListRepositoryImpl

internal object FlightListRepositoryBinding : (NoArgBindingKodein) -> FlightListRepositoryImpl {
    override fun invoke(kodein: NoArgBindingKodein): FlightListRepositoryImpl {
        // Named arguments tie each resolved instance to its parameter, so the order of this list
        // does not matter. Each instance() call infers the type it asks for from its parameter, so
        // changing a parameter's type changes what Kodein looks up.
        return FlightListRepositoryImpl(
                utairService = kodein.instance(),
                flightPersistence = kodein.instance(),
                segmentPersistence = kodein.instance(),
                layoverPersistence = kodein.instance(),
                standByInfoPersistence = kodein.instance(),
                tariffPersistence = kodein.instance(),
                tariffServicePersistence = kodein.instance(),
                farePersistence = kodein.instance(),
                fareServicePersistence = kodein.instance(),
                combinationRulePersistence = kodein.instance(),
                searchParamsPersistence = kodein.instance(),
                pointPersistence = kodein.instance()
        )
    }
}
