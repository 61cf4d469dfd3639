/*
 * Extends Kodein's TypeReference so that ExtendedRemoteConfigRepository stays available as a
 * generic type at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.remoteconfig.ExtendedRemoteConfigRepository

internal class ExtendedRemoteConfigRepositoryBindTypeReference : TypeReference<ExtendedRemoteConfigRepository>()
