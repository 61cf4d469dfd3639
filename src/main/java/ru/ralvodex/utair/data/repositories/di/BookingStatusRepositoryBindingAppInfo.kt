/*
 * Type token that describes AppInfo to Kodein as a TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.models.app.AppInfo

internal class BookingStatusRepositoryBindingAppInfo : TypeReference<AppInfo>()
