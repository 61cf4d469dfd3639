/*
 * Module-internal Kodein factory that builds AbTestConfigPersistenceImpl; each of its two
 * instance() calls resolves its own constructor argument from the container by that parameter's
 * type.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.db.persistense.abtesting.AbTestConfigPersistenceImpl

internal object AbTestConfigPersistenceProvider : (NoArgBindingKodein) -> AbTestConfigPersistenceImpl {

    override fun invoke(binding: NoArgBindingKodein): AbTestConfigPersistenceImpl {
        return AbTestConfigPersistenceImpl(binding.instance(),
                binding.instance())
    }
}
