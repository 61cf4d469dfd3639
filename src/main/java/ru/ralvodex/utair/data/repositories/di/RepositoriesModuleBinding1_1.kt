/*
 * Constructs PointRepositoryImpl for a Kodein binding, fetching each of its four dependencies
 * through an untagged lookup keyed by the type token named after that argument's position.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.data.repositories.booking.points.PointRepositoryImpl

@Suppress("ClassName")
internal object RepositoriesModuleBinding1_1: (NoArgBindingKodein)->PointRepositoryImpl {
	override fun invoke(kodein: NoArgBindingKodein): PointRepositoryImpl {
		// Argument order follows the constructor: dictionary service, point persistence, resource
		// reader, then settings storage.
		return PointRepositoryImpl(kodein.kodein.Instance(RepositoriesModuleBinding1_1Instance1Type(),  null), kodein.kodein.Instance(RepositoriesModuleBinding1_1Instance2Type(),  null), kodein.kodein.Instance(RepositoriesModuleBinding1_1Instance3Type(),  null), kodein.kodein.Instance(RepositoriesModuleBinding1_1Instance4Type(),  null))
	}
}
