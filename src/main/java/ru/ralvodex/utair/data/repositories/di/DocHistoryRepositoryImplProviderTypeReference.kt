/*
 * Keeps the concrete DocHistoryRepositoryImpl type readable at runtime through a Kodein
 * TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.documenthistory.DocHistoryRepositoryImpl

internal class DocHistoryRepositoryImplProviderTypeReference : TypeReference<DocHistoryRepositoryImpl>()
