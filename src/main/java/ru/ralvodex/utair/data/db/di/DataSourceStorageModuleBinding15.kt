/*
 * Creates a new DocTypeTaisPersistenceImpl on each invoke call. It is given the
 * SupportSQLiteOpenHelper, looked up with no tag through the
 * DataSourceStorageModuleBinding15Instance token.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.doctype.DocTypeTaisPersistenceImpl

internal object DataSourceStorageModuleBinding15 : (NoArgBindingKodein) -> DocTypeTaisPersistenceImpl {
    override fun invoke(ctx: NoArgBindingKodein): DocTypeTaisPersistenceImpl =
            DocTypeTaisPersistenceImpl(ctx.kodein.Instance(
                    type = DataSourceStorageModuleBinding15Instance(),
                    tag = null))  
}
