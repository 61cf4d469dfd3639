/*
 * Kodein type token for PointPersistence, the second PointRepositoryImpl constructor argument.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.points.PointPersistence

@Suppress("ClassName")
internal class RepositoriesModuleBinding1_1Instance2Type: TypeReference<PointPersistence>()
