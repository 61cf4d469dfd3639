/*
 * Creates a new CheckInDocumentPersistenceImpl on each invoke call. Its BriteDatabase is looked up
 * with no tag through the DataSourceStorageModuleBinding13Instance type token.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.checkin.document.CheckInDocumentPersistenceImpl

internal object DataSourceStorageModuleBinding13 : (NoArgBindingKodein) -> CheckInDocumentPersistenceImpl {
    override fun invoke(ctx: NoArgBindingKodein): CheckInDocumentPersistenceImpl =
            CheckInDocumentPersistenceImpl(ctx.kodein.Instance(
                    type = DataSourceStorageModuleBinding13Instance(),
                    tag = null))  
}
