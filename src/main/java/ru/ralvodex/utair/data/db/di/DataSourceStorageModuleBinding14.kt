/*
 * Creates a new PointPersistenceImpl on each invoke call. Unlike the BriteDatabase-based bindings,
 * it receives the raw SupportSQLiteOpenHelper, looked up with no tag.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.points.PointPersistenceImpl

internal object DataSourceStorageModuleBinding14 : (NoArgBindingKodein) -> PointPersistenceImpl {
    override fun invoke(ctx: NoArgBindingKodein): PointPersistenceImpl = PointPersistenceImpl(ctx.kodein.Instance(
            type = DataSourceStorageModuleBinding14Instance(),
            tag = null)) 
}
