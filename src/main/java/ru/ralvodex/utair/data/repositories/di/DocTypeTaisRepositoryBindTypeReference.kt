/*
 * Subclasses Kodein's TypeReference so that DocTypeTaisRepository survives erasure as a type that
 * can be read.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository

internal class DocTypeTaisRepositoryBindTypeReference : TypeReference<DocTypeTaisRepository>()
