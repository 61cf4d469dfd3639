/*
 * Captures the FieldCompletionPersistence type so Kodein can resolve its binding by full type.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.fieldcompletion.FieldCompletionPersistence

internal class FieldCompletionPersistenceType : TypeReference<FieldCompletionPersistence>()
