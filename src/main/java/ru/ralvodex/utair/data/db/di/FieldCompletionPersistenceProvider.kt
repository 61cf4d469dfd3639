/*
 * Constructs FieldCompletionPersistenceImpl for Kodein; instance() infers its type from the
 * constructor parameter, so changing that parameter's type changes what gets looked up.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.db.persistense.fieldcompletion.FieldCompletionPersistenceImpl

object FieldCompletionPersistenceProvider : (NoArgBindingKodein) -> FieldCompletionPersistenceImpl {

    override fun invoke(binding: NoArgBindingKodein): FieldCompletionPersistenceImpl {
        return FieldCompletionPersistenceImpl(binding.instance())
    }
}
