/*
 * Holds the concrete FieldCompletionRepositoryImpl type, rather than its contract, in a Kodein
 * TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.fieldcompletion.FieldCompletionRepositoryImpl

internal class FieldCompletionRepositoryImplProviderTypeReference : TypeReference<FieldCompletionRepositoryImpl>()
