/*
 * Captures the ResourceReader type as a Kodein key for lookups.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.util.resources.ResourceReader

internal class ResourceReaderType : TypeReference<ResourceReader>()
