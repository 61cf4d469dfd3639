/*
 * Runs the points and document-type dictionary sync jobs directly and checks what they leave in
 * the app's repositories and settings. Each test first confirms the rows seeded at start-up, then
 * runs the job by its tag and expects SUCCESS. It then compares the stored codes with the ones the
 * backend serves. kodein is a getter, so each read goes to the application's current container.
 */
package ru.ralvodex.utair.sync

import com.evernote.android.job.Job
import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.domain.repositories.booking.points.PointRepository

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class DictionarySyncJobsTest : AppTest() {

    private val kodein get() = AppHost.application.kodein

    @Test
    fun `the points sync stores what the stand-in serves`() {
        AppHost.awaitAppInit()
        val repository = kodein.instance<PointRepository>()
        // The start seeded the table from the bundled version 0.
        assertEquals(10, repository.getAll().blockingGet().value.size)

        // runScheduledJob runs the job registered under this tag and returns its result.
        assertEquals(Job.Result.SUCCESS, AppHost.runScheduledJob("job_dict_points_single"))

        val codes = repository.getAll().blockingGet().value.map { it.pointCode }.toSet()
        assertEquals(backend.dictionaries.points.map { it["pointCode"] }.toSet(), codes)
        // After one successful sync the stored success version is the string 1.
        assertEquals("1", kodein.instance<AppSettingsStorage>().getValue("pref_key_point_sync_success_version"))
        // The last-update info's second part must be non-empty once a sync succeeded.
        assertTrue(DictionaryPointsSyncJob.getLastSuccessfulUpdateInfo(AppHost.application).second.isNotEmpty())
        // The sync's request to the versioned points endpoint carried no version query parameter.
        assertEquals(null, backend.callsTo("tais/dicts/points/versioned").last().query["version"])
    }

    @Test
    fun `the document type sync stores what the stand-in serves`() {
        AppHost.awaitAppInit()
        val repository = kodein.instance<DocTypeTaisRepository>()
        assertEquals(3, repository.getAllSync().size)

        // Same flow as the points job: the document-type job must succeed before the repository is
        // read again.
        assertEquals(Job.Result.SUCCESS, AppHost.runScheduledJob("job_dict_tais_doc_types_single"))

        val codes = repository.getAllSync().map { it.codeRu }.toSet()
        // The backend's doctypeCode values must match the stored codeRu values as sets, so order
        // and duplicates do not matter.
        assertEquals(backend.dictionaries.documentTypes.map { it["doctypeCode"] }.toSet(), codes)
        assertTrue(DictionaryTaisDocTypesSyncJob.getLastSuccessfulUpdateInfo(AppHost.application).isNotEmpty())
    }
}
