/*
 * Kodein binding function that constructs a new FlightSearchParamsPersistenceImpl on each
 * invocation; it needs nothing from the receiver, so it never touches the container.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.booking.params.FlightSearchParamsPersistenceImpl

internal object FlightSearchParamsPersistenceBinding : (NoArgBindingKodein) -> FlightSearchParamsPersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): FlightSearchParamsPersistenceImpl {
        return FlightSearchParamsPersistenceImpl()
    }
}
