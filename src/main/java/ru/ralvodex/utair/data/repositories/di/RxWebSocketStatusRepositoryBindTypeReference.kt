/*
 * Extends Kodein's TypeReference to capture RxWebSocketStatusRepository as a type that can be read
 * at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.main.RxWebSocketStatusRepository

internal class RxWebSocketStatusRepositoryBindTypeReference : TypeReference<RxWebSocketStatusRepository>()
