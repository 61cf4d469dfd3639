package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.documenthistory.DocHistoryRepositoryImpl

/**
 * Builds DocHistoryRepositoryImpl from the untagged DocHistoryPassengerPersistence binding, with
 * no lookup-time argument.
 */
internal object DocHistoryRepositoryBinding
    : (NoArgBindingKodein) -> DocHistoryRepositoryImpl {

    override fun invoke(p1: NoArgBindingKodein): DocHistoryRepositoryImpl {
        return DocHistoryRepositoryImpl(with(p1) {
            kodein.Instance(DocHistoryPassengerPersistenceType(), null)
        })
    }
}
