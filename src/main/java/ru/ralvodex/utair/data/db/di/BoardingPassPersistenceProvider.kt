/*
 * Creates a new BoardingPassPersistenceImpl on each invocation, taking its one constructor
 * argument from the same container by the parameter's declared type.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.db.persistense.boardingpasses.BoardingPassPersistenceImpl

object BoardingPassPersistenceProvider : (NoArgBindingKodein) -> BoardingPassPersistenceImpl {

    override fun invoke(binding: NoArgBindingKodein): BoardingPassPersistenceImpl {
        return BoardingPassPersistenceImpl(binding.instance())
    }
}
