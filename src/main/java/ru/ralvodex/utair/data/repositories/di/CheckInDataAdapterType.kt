package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.checkin.CheckInDataAdapter

/**
 * Subclassing captures CheckInDataAdapter as a generic type token for Kodein lookups.
 */
internal class CheckInDataAdapterType : TypeReference<CheckInDataAdapter>()
