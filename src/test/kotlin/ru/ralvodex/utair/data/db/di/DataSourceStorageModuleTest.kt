/*
 * Builds a Kodein container from dataSourceStorageModule, adds a Context and a Moshi that the test
 * supplies, and checks the storage bindings. The open helper must be one shared object, carry
 * AppDatabase.DATABASE_NAME and open at version 16. Each persistence binding must resolve, and
 * AppDatabase.inTransaction must hand back its block's result.
 */
package ru.ralvodex.utair.data.db.di

import android.arch.persistence.db.SupportSQLiteOpenHelper
import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.squareup.moshi.Moshi
import com.squareup.sqlbrite3.BriteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import android.app.Application
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import ru.ralvodex.utair.data.db.AppDatabase
import ru.ralvodex.utair.data.db.persistense.abtesting.AbTestConfigPersistence
import ru.ralvodex.utair.data.db.persistense.boardingpasses.BoardingPassPersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.FlightPersistence
import ru.ralvodex.utair.data.db.persistense.checkin.document.CheckInDocumentPersistence
import ru.ralvodex.utair.data.db.persistense.checkin.segment.CheckInSegmentPersistence
import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistence
import ru.ralvodex.utair.data.db.persistense.profile.UserDocumentPersistence

@RunWith(RobolectricTestRunner::class)
// A plain Application: this part is tested without the app's start (jobs, network).
@Config(application = Application::class)
class DataSourceStorageModuleTest {

    /**
     * Context and Moshi are bound with instance(), so every lookup of them returns these same
     * objects.
     */
    private val kodein = Kodein {
        import(dataSourceStorageModule())
        bind<Context>() with instance(RuntimeEnvironment.getApplication() as Context)
        bind<Moshi>() with instance(Moshi.Builder().build())
    }

    @Test
    fun `the database bindings resolve and share one open helper`() {
        val helper = kodein.instance<SupportSQLiteOpenHelper>()
        // A second lookup returns the very same helper. A binding that built a new helper per
        // lookup would fail this.
        assertSame(helper, kodein.instance<SupportSQLiteOpenHelper>())
        assertEquals(AppDatabase.DATABASE_NAME, helper.databaseName)
        // Reading writableDatabase opens the file and runs the database callback, the same
        // version-16 schema that DatabaseCallbackTest checks.
        assertEquals(16, helper.writableDatabase.version)

        // The results are not used: each lookup only has to succeed. A missing binding, or a
        // constructor that throws, fails the test here.
        kodein.instance<BriteDatabase>()
        kodein.instance<OrderPersistence>()
        kodein.instance<BoardingPassPersistence>()
        kodein.instance<CheckInSegmentPersistence>()
        kodein.instance<CheckInDocumentPersistence>()
        kodein.instance<UserDocumentPersistence>()
        kodein.instance<FlightPersistence>()
        kodein.instance<AbTestConfigPersistence>()

        // inTransaction returns what its block returns, so 1 + 2 comes back as 3 once the
        // transaction is done.
        assertEquals(3, kodein.instance<AppDatabase>().inTransaction { 1 + 2 })
    }
}
