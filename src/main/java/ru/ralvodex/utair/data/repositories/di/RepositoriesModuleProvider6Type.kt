/*
 * Kodein type token for PaymentPostProcessOrderRepositoryImpl; the subclass keeps its type
 * argument past erasure at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.orders.PaymentPostProcessOrderRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider6Type: TypeReference<PaymentPostProcessOrderRepositoryImpl>()
