/*
 * Type token that lets Kodein resolve AppSettingsStorage by its full generic type.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.core.util.settings.AppSettingsStorage

internal class PaymentPostProcessAppSettingsStorageType : TypeReference<AppSettingsStorage>() {
}
