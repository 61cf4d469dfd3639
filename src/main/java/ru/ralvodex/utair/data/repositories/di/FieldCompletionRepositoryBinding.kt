/*
 * Creates a FieldCompletionRepositoryImpl for a Kodein no-argument binding, pulling the untagged
 * FieldCompletionPersistence from the container each time the function is invoked.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.fieldcompletion.FieldCompletionRepositoryImpl

internal object FieldCompletionRepositoryBinding
    : (NoArgBindingKodein) -> FieldCompletionRepositoryImpl {

    override fun invoke(bindingKodein: NoArgBindingKodein): FieldCompletionRepositoryImpl {
        return FieldCompletionRepositoryImpl(with(bindingKodein) {
            kodein.Instance(FieldCompletionPersistenceType(), null)
        })
    }
}
