/*
 * Creates a new BookingIdentityPersistenceImpl on each invoke call. Its BriteDatabase is looked up
 * with no tag through the DataSourceStorageModuleBinding10Instance type token.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.bookingidentity.BookingIdentityPersistenceImpl

internal object DataSourceStorageModuleBinding10 : (NoArgBindingKodein) -> BookingIdentityPersistenceImpl {
    override fun invoke(ctx: NoArgBindingKodein): BookingIdentityPersistenceImpl =
            BookingIdentityPersistenceImpl(ctx.kodein.Instance(
                    type = DataSourceStorageModuleBinding10Instance(),
                    tag = null))  
}
