/*
 * Provider function that builds a BookingStatusRepositoryImpl from four dependencies resolved from
 * the container each time Kodein invokes it.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.repositories.asyncpayment.BookingStatusRepositoryImpl

internal object BookingStatusRepositoryBinding : (NoArgBindingKodein) -> BookingStatusRepositoryImpl {
    override fun invoke(kodein: NoArgBindingKodein): BookingStatusRepositoryImpl {
        // Only appInfo is looked up by the "appInfo" tag. The others resolve by type alone, so if
        // the container has no AppInfo bound under that tag, resolution fails here.
        return BookingStatusRepositoryImpl(
                rxWebSocket = kodein.instance(),
                utairService = kodein.instance(),
                appInfo = kodein.instance("appInfo"),
                moshi = kodein.instance()
        )
    }
}
