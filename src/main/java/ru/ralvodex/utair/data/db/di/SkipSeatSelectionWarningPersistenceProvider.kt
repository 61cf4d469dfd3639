/*
 * Builds SkipSeatSelectionWarningPersistenceImpl whenever Kodein calls invoke, taking its one
 * constructor argument from the binding's container by inferred type.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.db.persistense.checkin.seats.SkipSeatSelectionWarningPersistenceImpl

object SkipSeatSelectionWarningPersistenceProvider : (NoArgBindingKodein) -> SkipSeatSelectionWarningPersistenceImpl {

    override fun invoke(binding: NoArgBindingKodein): SkipSeatSelectionWarningPersistenceImpl {
        return SkipSeatSelectionWarningPersistenceImpl(binding.instance())
    }
}
