/*
 * Keeps the concrete PointRepositoryImpl type readable at runtime through Kodein's TypeReference.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.booking.points.PointRepositoryImpl

internal class PointRepositoryImplProviderTypeReference : TypeReference<PointRepositoryImpl>()
