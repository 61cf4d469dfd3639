/*
 * Builds the helper for the SQLite file utair.db. It looks up the Context with no tag through the
 * DataSourceStorageModuleBinding1Instance type token, and attaches DatabaseCallback to receive the
 * helper's create and upgrade events.
 */
package ru.ralvodex.utair.data.db.di

import android.arch.persistence.db.SupportSQLiteOpenHelper
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.DatabaseCallback

internal object DataSourceStorageModuleBinding1 : (NoArgBindingKodein) -> SupportSQLiteOpenHelper {
    override fun invoke(ctx: NoArgBindingKodein): SupportSQLiteOpenHelper = run {
        val newConf = SupportSQLiteOpenHelper.Configuration.builder(ctx.kodein.Instance(
                type = DataSourceStorageModuleBinding1Instance(),
                tag = null)).name("utair.db").callback(DatabaseCallback()).build()
        val factory = FrameworkSQLiteOpenHelperFactory() 
        // The helper is returned unopened, so the file is first opened when a database is
        // requested from it.
        factory.create(newConf) 
    }
}
