package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.booking.doctypes.DocTypeTaisRepositoryImpl

/**
 * The four dependencies are passed positionally, so their order must follow the
 * DocTypeTaisRepositoryImpl constructor.
 */
internal object DocTypeTaisRepositoryBinding
    : (NoArgBindingKodein) -> DocTypeTaisRepositoryImpl {

    override fun invoke(p1: NoArgBindingKodein): DocTypeTaisRepositoryImpl {
        return DocTypeTaisRepositoryImpl(with(p1) {
            // Every lookup uses a null tag, so all four types need untagged bindings.
            kodein.Instance(DictionaryServiceType(), null)
        }, with(p1) {
            kodein.Instance(DocTypeTaisPersistenceType(), null)
        }, with(p1) {
            kodein.Instance(ResourceReaderType(), null)
        }, with(p1) {
            kodein.Instance(AppSettingsStorageType(), null)
        })
    }
}
