/*
 * Type token for DictionaryService, the second constructor dependency of the location repository.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.network.services.DictionaryService

internal class LocationRepositoryBindingDictionaryServiceType : TypeReference<DictionaryService>() {
}
