/*
 * Supplies Kodein with a DocHistoryRepositoryImpl whose single dependency, the untagged
 * DocHistoryPassengerPersistence, is resolved from the container at the moment the binding runs.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.documenthistory.DocHistoryRepositoryImpl

internal object DocHistoryRepositoryBinding
    : (NoArgBindingKodein) -> DocHistoryRepositoryImpl {

    override fun invoke(bindingKodein: NoArgBindingKodein): DocHistoryRepositoryImpl {
        return DocHistoryRepositoryImpl(with(bindingKodein) {
            kodein.Instance(DocHistoryPassengerPersistenceType(), null)
        })
    }
}
