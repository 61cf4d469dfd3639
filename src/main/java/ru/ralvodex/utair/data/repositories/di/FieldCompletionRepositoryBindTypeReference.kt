/*
 * Captures FieldCompletionRepository as a type that can be read at runtime, through Kodein's
 * TypeReference.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.fieldcompletion.FieldCompletionRepository

internal class FieldCompletionRepositoryBindTypeReference : TypeReference<FieldCompletionRepository>()
