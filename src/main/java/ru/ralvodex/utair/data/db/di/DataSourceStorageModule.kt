/*
 * Tells a Kodein container which adapter class to build for each storage interface in the data
 * layer. A DBHolder is created once and shared, as are the frequent-contacts and location
 * storages. Every other storage is built again by its block each time it is requested. Each
 * constructor argument comes from instance(), so the container these bindings end up in must be
 * able to resolve every argument's type. The bindings have no effect until the module is imported
 * into a Kodein container.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton

/**
 * Being internal, the module can only be imported by code in the same Kotlin compilation module.
 */
internal val dataSourceStorageModule = Kodein.Module {
    // singleton runs its block lazily on the first request and returns that same DBHolder to every
    // later request, so all callers that resolve a DBHolder from this container share one object.
    bind<DBHolder>() with singleton {
        // instance() is given no explicit type, so Kotlin infers it from DBHolder's constructor
        // parameter; if nothing in the container is bound to that type, the lookup fails when a
        // DBHolder is first requested, not when the module is declared.
        DBHolder(instance())
    }

    bind<UserFrequentContactsDataSourceStorage>() with singleton {
        // The cast widens the adapter to the interface type, so the block's result type is the
        // same type given to bind rather than the adapter class.
        UserFrequentContactsDataSourceStorageAdapter(instance()) as UserFrequentContactsDataSourceStorage
    }

    bind<LocationDataSourceStorage>() with singleton {
        // Like the contacts storage, this adapter is created once and then reused, so any state it
        // holds lives as long as the container.
        LocationDataSourceStorageAdapter(instance()) as LocationDataSourceStorage
    }

    // provider, unlike singleton, runs its block on every request, so each caller gets a newly
    // constructed adapter and nothing is cached by the container.
    bind<AbsolutePathLocationDataSourceStorage>() with provider {
        AbsolutePathLocationDataSourceStorageAdapter.Older(instance()) as AbsolutePathLocationDataSourceStorage
    }

    bind<AbsolutePathLocationDataSourceStorage>() with provider {
        AbsolutePathLocationDataSourceStorageAdapter.Newer(instance()) as AbsolutePathLocationDataSourceStorage
    }

    bind<AbsolutePathFlightDataSourceStorage>() with provider {
        AbsolutePathFlightDataSourceStorageAdapter.Older(instance()) as AbsolutePathFlightDataSourceStorage
    }

    bind<AbsolutePathFlightDataSourceStorage>() with provider {
        AbsolutePathFlightDataSourceStorageAdapter.Newer(instance()) as AbsolutePathFlightDataSourceStorage
    }

    bind<AbsolutePathPlaceDataSourceStorage>() with provider {
        AbsolutePathPlaceDataSourceStorageAdapter.PlaceListOlder(instance()) as AbsolutePathPlaceDataSourceStorage
    }

    bind<AbsolutePathPlaceDataSourceStorage>() with provider {
        AbsolutePathPlaceDataSourceStorageAdapter.PlaceListNewer(instance()) as AbsolutePathPlaceDataSourceStorage
    }

    bind<AbsolutePathZoneDataSourceStorage>() with provider {
        AbsolutePathZoneDataSourceStorageAdapter.ZoneListOlder(instance()) as AbsolutePathZoneDataSourceStorage
    }

    bind<AbsolutePathZoneDataSourceStorage>() with provider {
        AbsolutePathZoneDataSourceStorageAdapter.ZoneListNewer(instance()) as AbsolutePathZoneDataSourceStorage
    }

    bind<AbsolutePathZoneDataSourceStorage>() with provider {
        AbsolutePathZoneDataSourceStorageAdapter.ZonePlaceListOlder(instance()) as AbsolutePathZoneDataSourceStorage
    }

    bind<AbsolutePathZoneDataSourceStorage>() with provider {
        AbsolutePathZoneDataSourceStorageAdapter.ZonePlaceListNewer(instance()) as AbsolutePathZoneDataSourceStorage
    }

    bind<AbsolutePathRecentPassengersDataSourceStorage>() with provider {
        AbsolutePathRecentPassengersDataSourceStorageAdapter.Older(instance()) as AbsolutePathRecentPassengersDataSourceStorage
    }

    bind<AbsolutePathRecentPassengersDataSourceStorage>() with provider {
        AbsolutePathRecentPassengersDataSourceStorageAdapter.Newer(instance()) as AbsolutePathRecentPassengersDataSourceStorage
    }

    bind<TicketDataSourceStorage>() with provider {
        // Each ticket storage variant is a nested class of the same adapter, and each is bound to
        // the shared TicketDataSourceStorage interface.
        TicketDataSourceStorageAdapter.TicketByIdOlder(instance()) as TicketDataSourceStorage
    }

    bind<TicketDataSourceStorage>() with provider {
        TicketDataSourceStorageAdapter.TicketByIdNewer(instance()) as TicketDataSourceStorage
    }

    bind<TicketDataSourceStorage>() with provider {
        TicketDataSourceStorageAdapter.TicketIdListOlder(instance()) as TicketDataSourceStorage
    }

    bind<TicketDataSourceStorage>() with provider {
        TicketDataSourceStorageAdapter.TicketIdListNewer(instance()) as TicketDataSourceStorage
    }

    bind<TicketDataSourceStorage>() with provider {
        TicketDataSourceStorageAdapter.MarkTicketListForDeletion(instance()) as TicketDataSourceStorage
    }

    bind<TicketBookingTimeDataSourceStorage>() with provider {
        TicketBookingTimeDataSourceStorageAdapter.Older(instance()) as TicketBookingTimeDataSourceStorage
    }

    bind<TicketBookingTimeDataSourceStorage>() with provider {
        TicketBookingTimeDataSourceStorageAdapter.Newer(instance()) as TicketBookingTimeDataSourceStorage
    }

    bind<UpdateCheckIdNumDataSourceStorage>() with provider {
        UpdateCheckIdNumDataSourceStorageAdapter.Older(instance()) as UpdateCheckIdNumDataSourceStorage
    }

    bind<UpdateCheckIdNumDataSourceStorage>() with provider {
        UpdateCheckIdNumDataSourceStorageAdapter.Newer(instance()) as UpdateCheckIdNumDataSourceStorage
    }

    bind<UpdateCheckTimeDataSourceStorage>() with provider {
        UpdateCheckTimeDataSourceStorageAdapter.Older(instance()) as UpdateCheckTimeDataSourceStorage
    }

    bind<UpdateCheckTimeDataSourceStorage>() with provider {
        UpdateCheckTimeDataSourceStorageAdapter.Newer(instance()) as UpdateCheckTimeDataSourceStorage
    }

    bind<TicketPurchaseTimeDataSourceStorage>() with provider {
        TicketPurchaseTimeDataSourceStorageAdapter.Older(instance()) as TicketPurchaseTimeDataSourceStorage
    }

    bind<TicketPurchaseTimeDataSourceStorage>() with provider {
        TicketPurchaseTimeDataSourceStorageAdapter.Newer(instance()) as TicketPurchaseTimeDataSourceStorage
    }

    bind<AddBookingTimeToTicketDataSourceStorage>() with provider {
        // This is the only binding for AddBookingTimeToTicketDataSourceStorage, and like the other
        // provider bindings it creates a new adapter on each request.
        AddBookingTimeToTicketDataSourceStorageAdapter.BookingTime(instance()) as AddBookingTimeToTicketDataSourceStorage
    }

    bind<AddPurchaseTimeToTicketDataSourceStorage>() with provider {
        // Resolved in the same way as the booking-time binding above: a single provider that
        // builds a new adapter from an argument taken from the container.
        AddPurchaseTimeToTicketDataSourceStorageAdapter.PurchaseTime(instance()) as AddPurchaseTimeToTicketDataSourceStorage
    }

    bind<TicketBookingTimeListCleanupStorage>() with provider {
        // This is the last binding in the module; it is created per request and takes its argument
        // from the container like the other adapters.
        TicketBookingTimeListCleanupStorageAdapter.Older(instance()) as TicketBookingTimeListCleanupStorage
    }
}
