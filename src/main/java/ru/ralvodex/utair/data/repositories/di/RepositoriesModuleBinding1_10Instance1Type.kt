/*
 * Kodein type token for CheckInDataAdapter, the first CheckInDataRepositoryImpl constructor
 * argument.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.checkin.CheckInDataAdapter

@Suppress("ClassName")
internal class RepositoriesModuleBinding1_10Instance1Type: TypeReference<CheckInDataAdapter>()
