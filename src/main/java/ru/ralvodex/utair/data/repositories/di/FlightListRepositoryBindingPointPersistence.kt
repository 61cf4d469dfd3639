/*
 * Type token that describes PointPersistence to Kodein through a TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.points.PointPersistence

internal class FlightListRepositoryBindingPointPersistence : TypeReference<PointPersistence>()
