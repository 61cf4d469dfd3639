package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.network.services.UtairService

/**
 * Type token that lets Kodein resolve UtairService by its full type.
 */
internal class PaymentPostProcessUtairServiceType : TypeReference<UtairService>() {
}
