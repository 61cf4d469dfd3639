/*
 * Captures the concrete DocTypeTaisRepositoryImpl type through a Kodein TypeReference subclass, so
 * it can be read at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.booking.doctypes.DocTypeTaisRepositoryImpl

internal class DocTypeTaisRepositoryImplProviderTypeReference : TypeReference<DocTypeTaisRepositoryImpl>()
