/*
 * Supplies AppDatabaseImpl to Kodein as a stateless function object, resolving its single
 * constructor dependency from the container by type.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.db.AppDatabaseImpl

object AppDatabaseProvider : (NoArgBindingKodein) -> AppDatabaseImpl {

    override fun invoke(binding: NoArgBindingKodein): AppDatabaseImpl {
        return AppDatabaseImpl(binding.instance())
    }
}
