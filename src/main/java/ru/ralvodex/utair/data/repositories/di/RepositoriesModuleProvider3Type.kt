/*
 * Kodein type token for OrderRepositoryImpl; the subclass keeps its type argument past erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.orders.OrderRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider3Type: TypeReference<OrderRepositoryImpl>()
