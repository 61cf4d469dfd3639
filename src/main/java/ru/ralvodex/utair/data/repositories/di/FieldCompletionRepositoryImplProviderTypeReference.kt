package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.fieldcompletion.FieldCompletionRepositoryImpl

/**
 * Captures the concrete FieldCompletionRepositoryImpl rather than its bound interface.
 */
class FieldCompletionRepositoryImplProviderTypeReference : TypeReference<FieldCompletionRepositoryImpl>()
