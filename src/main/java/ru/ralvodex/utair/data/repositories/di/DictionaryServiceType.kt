/*
 * Captures the DictionaryService type as a Kodein key for instance lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.network.services.DictionaryService

internal class DictionaryServiceType : TypeReference<DictionaryService>()
