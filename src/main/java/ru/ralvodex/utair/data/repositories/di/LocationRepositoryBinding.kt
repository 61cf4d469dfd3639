/*
 * Builds LocationRepositoryImpl from the Android Context and the DictionaryService. Both are
 * resolved untagged from the container when the binding runs.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.location.LocationRepositoryImpl

internal class LocationRepositoryBinding : (NoArgBindingKodein) -> LocationRepositoryImpl {
    override fun invoke(kodein: NoArgBindingKodein): LocationRepositoryImpl {
        // Kotlin evaluates arguments left to right, so the Context is looked up before the
        // DictionaryService.
        return LocationRepositoryImpl(kodein.kodein.Instance(LocationRepositoryBindingContextType(), null), kodein.kodein.Instance(LocationRepositoryBindingDictionaryServiceType(), null))
    }

}
