/*
 * Type token for AppInfo, which the remote config binding resolves under the "appInfo" tag.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.models.app.AppInfo

internal class ExtendedRemoteConfigRepositoryBindingAppInfoType : TypeReference<AppInfo>() {
}
