/*
 * Captures the ServiceDataAdapter type as a Kodein key for instance lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.booking.services.ServiceDataAdapter

internal class ServiceDataAdapterType : TypeReference<ServiceDataAdapter>()
