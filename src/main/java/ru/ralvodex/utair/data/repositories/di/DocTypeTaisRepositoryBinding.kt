/*
 * Builds a DocTypeTaisRepositoryImpl by resolving four untagged dependencies from Kodein: the
 * dictionary service, the DocTypeTais persistence, the resource reader and the app settings
 * storage.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.booking.doctypes.DocTypeTaisRepositoryImpl

internal object DocTypeTaisRepositoryBinding
    : (NoArgBindingKodein) -> DocTypeTaisRepositoryImpl {

    override fun invoke(bindingKodein: NoArgBindingKodein): DocTypeTaisRepositoryImpl {
        // Dependencies are looked up in argument order, and each lookup fails if no untagged
        // binding exists for its type.
        return DocTypeTaisRepositoryImpl(with(bindingKodein) {
            kodein.Instance(DictionaryServiceType(), null)
        }, with(bindingKodein) {
            kodein.Instance(DocTypeTaisPersistenceType(), null)
        }, with(bindingKodein) {
            kodein.Instance(ResourceReaderType(), null)
        }, with(bindingKodein) {
            kodein.Instance(AppSettingsStorageType(), null)
        })
    }
}
