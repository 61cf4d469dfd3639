/*
 * Subclasses Kodein's TypeReference to keep FlowEventRepository readable as a type at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.main.FlowEventRepository

internal class FlowEventRepositoryBindTypeReference : TypeReference<FlowEventRepository>()
