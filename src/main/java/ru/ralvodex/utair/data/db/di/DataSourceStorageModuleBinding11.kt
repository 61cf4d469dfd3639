/*
 * Creates a new CheckInPassengerPersistenceImpl on each invoke call. Its BriteDatabase is looked
 * up with no tag through the DataSourceStorageModuleBinding11Instance type token.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.checkin.passenger.CheckInPassengerPersistenceImpl

internal object DataSourceStorageModuleBinding11 : (NoArgBindingKodein) -> CheckInPassengerPersistenceImpl {
    override fun invoke(ctx: NoArgBindingKodein): CheckInPassengerPersistenceImpl = CheckInPassengerPersistenceImpl(ctx.kodein.Instance(
            type = DataSourceStorageModuleBinding11Instance(),
            tag = null)) 
}
