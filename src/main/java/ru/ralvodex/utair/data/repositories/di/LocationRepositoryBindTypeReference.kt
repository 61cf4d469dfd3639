/*
 * Captures LocationRepository as a runtime type through a Kodein TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.location.LocationRepository

internal class LocationRepositoryBindTypeReference : TypeReference<LocationRepository>()
