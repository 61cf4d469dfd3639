/*
 * Builds DocHistoryPassengerPersistenceImpl through a type-inferred instance() lookup; if no
 * binding exists for that type, the lookup fails at resolution time rather than at compile time.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.db.persistense.documenthistory.DocHistoryPassengerPersistenceImpl

object DocHistoryPassengerPersistenceProvider : (NoArgBindingKodein) -> DocHistoryPassengerPersistenceImpl {

    override fun invoke(binding: NoArgBindingKodein): DocHistoryPassengerPersistenceImpl {
        return DocHistoryPassengerPersistenceImpl(binding.instance())
    }
}
