/*
 * Creates a new CheckInSegmentPersistenceImpl on each invoke call. Its BriteDatabase is looked up
 * with no tag through the DataSourceStorageModuleBinding12Instance type token.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.checkin.segment.CheckInSegmentPersistenceImpl

internal object DataSourceStorageModuleBinding12 : (NoArgBindingKodein) -> CheckInSegmentPersistenceImpl {
    override fun invoke(ctx: NoArgBindingKodein): CheckInSegmentPersistenceImpl =
            CheckInSegmentPersistenceImpl(ctx.kodein.Instance(
                    type = DataSourceStorageModuleBinding12Instance(),
                    tag = null))  
}
