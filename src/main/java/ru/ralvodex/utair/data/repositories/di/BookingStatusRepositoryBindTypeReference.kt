/*
 * Captures BookingStatusRepository through a Kodein TypeReference subclass, so that the type can
 * be read at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.asyncbooking.BookingStatusRepository

internal class BookingStatusRepositoryBindTypeReference : TypeReference<BookingStatusRepository>()
