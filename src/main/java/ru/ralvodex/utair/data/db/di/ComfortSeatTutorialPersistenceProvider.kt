/*
 * Kodein factory for ComfortSeatTutorialPersistenceImpl; the object itself implements the function
 * type, so it can be passed wherever a no-argument binding lambda is expected.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.db.persistense.checkin.seats.ComfortSeatTutorialPersistenceImpl

object ComfortSeatTutorialPersistenceProvider : (NoArgBindingKodein) -> ComfortSeatTutorialPersistenceImpl {

    override fun invoke(binding: NoArgBindingKodein): ComfortSeatTutorialPersistenceImpl {
        return ComfortSeatTutorialPersistenceImpl(binding.instance())
    }
}
