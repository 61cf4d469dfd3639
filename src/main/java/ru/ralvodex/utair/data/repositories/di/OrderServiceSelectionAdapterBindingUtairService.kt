/*
 * Type token that describes UtairService to Kodein through a TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.network.services.UtairService

internal class OrderServiceSelectionAdapterBindingUtairService : TypeReference<UtairService>()
