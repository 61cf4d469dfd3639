/*
 * Declares a Kodein module that wires the local storage layer: an SQLite open helper built from
 * the injected Context, a BriteDatabase and an AppDatabase held as singletons, and one binding per
 * persistence interface. Nothing is built when the module is declared. Each factory runs when a
 * consumer first asks Kodein for that type, so the order of the bind calls does not matter, and a
 * missing dependency such as Context only shows up at that retrieval. Singleton bindings give
 * every consumer one shared object per Kodein container, while provider bindings build a new
 * object on every retrieval.
 */
package ru.ralvodex.utair.data.db.di

import android.arch.persistence.db.SupportSQLiteOpenHelper
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory
import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import com.squareup.sqlbrite3.BriteDatabase
import com.squareup.sqlbrite3.SqlBrite
import io.reactivex.schedulers.Schedulers
import ru.ralvodex.utair.data.db.AppDatabase
import ru.ralvodex.utair.data.db.DatabaseCallback
import ru.ralvodex.utair.data.db.persistense.abtesting.AbTestConfigPersistence
import ru.ralvodex.utair.data.db.persistense.abtesting.AbTestConfigPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.boardingpasses.BoardingPassPersistence
import ru.ralvodex.utair.data.db.persistense.boardingpasses.BoardingPassPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.booking.flight.CombinationRulePersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.CombinationRulePersistenceImpl
import ru.ralvodex.utair.data.db.persistense.booking.flight.FarePersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.FarePersistenceImpl
import ru.ralvodex.utair.data.db.persistense.booking.flight.FareServicePersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.FareServicePersistenceImpl
import ru.ralvodex.utair.data.db.persistense.booking.flight.FlightPersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.FlightPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.booking.flight.LayoverPersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.LayoverPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.booking.flight.SegmentPersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.SegmentPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.booking.flight.StandByInfoPersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.StandByInfoPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.booking.flight.TariffPersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.TariffPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.booking.flight.TariffServicePersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.TariffServicePersistenceImpl
import ru.ralvodex.utair.data.db.persistense.booking.params.FlightSearchParamsPersistence
import ru.ralvodex.utair.data.db.persistense.booking.params.FlightSearchParamsPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.bookingidentity.BookingIdentityPersistence
import ru.ralvodex.utair.data.db.persistense.bookingidentity.BookingIdentityPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.checkin.document.CheckInDocumentPersistence
import ru.ralvodex.utair.data.db.persistense.checkin.document.CheckInDocumentPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.checkin.passenger.CheckInPassengerPersistence
import ru.ralvodex.utair.data.db.persistense.checkin.passenger.CheckInPassengerPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.checkin.seats.ComfortSeatTutorialPersistence
import ru.ralvodex.utair.data.db.persistense.checkin.seats.ComfortSeatTutorialPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.checkin.seats.SkipSeatSelectionWarningPersistence
import ru.ralvodex.utair.data.db.persistense.checkin.seats.SkipSeatSelectionWarningPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.checkin.segment.CheckInSegmentPersistence
import ru.ralvodex.utair.data.db.persistense.checkin.segment.CheckInSegmentPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.doctype.DocTypeTaisPersistence
import ru.ralvodex.utair.data.db.persistense.doctype.DocTypeTaisPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.documenthistory.DocHistoryPassengerPersistence
import ru.ralvodex.utair.data.db.persistense.documenthistory.DocHistoryPassengerPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.fieldcompletion.FieldCompletionPersistence
import ru.ralvodex.utair.data.db.persistense.fieldcompletion.FieldCompletionPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistence
import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.orders.PreauthorizedOrderPersistence
import ru.ralvodex.utair.data.db.persistense.orders.PreauthorizedOrderPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.points.PointPersistence
import ru.ralvodex.utair.data.db.persistense.points.PointPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.profile.MilesTransactionPersistence
import ru.ralvodex.utair.data.db.persistense.profile.MilesTransactionPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.profile.UserDocumentPersistence
import ru.ralvodex.utair.data.db.persistense.profile.UserDocumentPersistenceImpl
import ru.ralvodex.utair.data.db.persistense.profile.UserProfilePersistence
import ru.ralvodex.utair.data.db.persistense.profile.UserProfilePersistenceImpl
import ru.ralvodex.utair.data.db.persistense.upgrade.UpgradePersistence
import ru.ralvodex.utair.data.db.persistense.upgrade.UpgradePersistenceImpl

/**
 * Each call returns a new Module value. Binding any of these types twice in one container, whether
 * by importing this module twice or by rebinding a type elsewhere, fails with Kodein's overriding
 * error unless overriding is allowed.
 */
fun dataSourceStorageModule() = Kodein.Module {

    // As a singleton, one helper serves the whole container, so every user of it shares the
    // database connection the helper caches. The lambda runs on first retrieval, and
    // instance<Context>() there requires a Context binding elsewhere in the container.
    bind<SupportSQLiteOpenHelper>() with singleton {
        // The framework factory only records the configuration here. The file named by
        // AppDatabase.DATABASE_NAME is opened, and DatabaseCallback receives the create or
        // version-change calls, only when a readable or writable database is first requested from
        // the helper.
        FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(instance<Context>())
                        .name(AppDatabase.DATABASE_NAME)
                        .callback(DatabaseCallback())
                        .build())
    }

    // Keeping one BriteDatabase matters for SqlBrite, because its query streams re-emit only for
    // writes made through the same BriteDatabase object. A second instance would leave observers
    // unaware of those writes.
    bind<BriteDatabase>() with singleton(BriteDatabaseBinding)

    // One AppDatabase per container; how it is built is up to AppDatabaseProvider.
    bind<AppDatabase>() with singleton(AppDatabaseProvider)

    // The database persistence bindings use provider, so each injection builds a new Impl. The
    // database ones share state only through the singleton database objects above.
    bind<DocHistoryPassengerPersistence>() with provider(DocHistoryPassengerPersistenceProvider)

    bind<FieldCompletionPersistence>() with provider(FieldCompletionPersistenceProvider)

    bind<OrderPersistence>() with provider(OrderPersistenceProvider)

    bind<PreauthorizedOrderPersistence>() with provider(PreauthorizedOrderPersistenceProvider)

    bind<BoardingPassPersistence>() with provider(BoardingPassPersistenceProvider)

    bind<AbTestConfigPersistence>() with provider(AbTestConfigPersistenceProvider)

    // The numbered binding objects are used under the names they have. Like the providers above,
    // each one is invoked again on every retrieval.
    bind<BookingIdentityPersistence>() with provider(DataSourceStorageModuleBinding10)

    bind<CheckInPassengerPersistence>() with provider(DataSourceStorageModuleBinding11)

    bind<CheckInSegmentPersistence>() with provider(DataSourceStorageModuleBinding12)

    bind<CheckInDocumentPersistence>() with provider(DataSourceStorageModuleBinding13)

    bind<PointPersistence>() with provider(DataSourceStorageModuleBinding14)

    bind<DocTypeTaisPersistence>() with provider(DataSourceStorageModuleBinding15)

    bind<UserProfilePersistence>() with provider(UserProfilePersistenceBinding)

    bind<UserDocumentPersistence>() with provider(UserDocumentPersistenceBinding)

    bind<MilesTransactionPersistence>() with provider(MilesTransactionPersistenceBinding)

    bind<UpgradePersistence>() with provider(UpgradePersistenceBinding)

    // The booking-flight persistences keep their rows in memory, in the instance itself, so they
    // are singletons and every consumer sees the same rows.
    bind<FlightPersistence>() with singleton(FlightPersistenceBinding)

    bind<SegmentPersistence>() with singleton(SegmentPersistenceBinding)

    bind<LayoverPersistence>() with singleton(LayoverPersistenceBinding)

    bind<StandByInfoPersistence>() with singleton(StandByInfoPersistenceBinding)

    // FlightSearchParamsPersistence comes from a different package but is bound as a singleton
    // like its neighbours, so all consumers get the same instance.
    bind<FlightSearchParamsPersistence>() with singleton(FlightSearchParamsPersistenceBinding)

    bind<TariffPersistence>() with singleton(TariffPersistenceBinding)

    bind<TariffServicePersistence>() with singleton(TariffServicePersistenceBinding)

    bind<FarePersistence>() with singleton(FarePersistenceBinding)

    bind<FareServicePersistence>() with singleton(FareServicePersistenceBinding)

    // All ten bindings from FlightPersistence down to here are singletons, so each instance lives
    // as long as the Kodein container that created it.
    bind<CombinationRulePersistence>() with singleton(CombinationRulePersistenceBinding)

    // Unlike the booking group above, these two seat-related persistences use provider bindings.
    // Each retrieval yields a separate instance, and Kodein itself shares nothing between them.
    bind<ComfortSeatTutorialPersistence>() with provider(ComfortSeatTutorialPersistenceProvider)

    bind<SkipSeatSelectionWarningPersistence>() with provider(SkipSeatSelectionWarningPersistenceProvider)
}
