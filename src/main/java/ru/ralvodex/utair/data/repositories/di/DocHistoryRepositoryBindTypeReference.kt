/*
 * Captures DocHistoryRepository as a runtime type by subclassing Kodein's TypeReference.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.documenthistory.DocHistoryRepository

internal class DocHistoryRepositoryBindTypeReference : TypeReference<DocHistoryRepository>()
