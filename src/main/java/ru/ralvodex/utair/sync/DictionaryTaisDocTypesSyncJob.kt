/*
 * Refreshes the TAIS document types dictionary as a background job, using the same pattern as the
 * points job. The companion schedules a periodic run and a one-off run, and UtairJobCreator
 * resolves both tags to this class. onRunJob refreshes the repository synchronously and records
 * the time whenever the refresh completes without error, whatever result it returns. That time
 * goes to default shared preferences under a key that getLastSuccessfulUpdateInfo reads back.
 */
package ru.ralvodex.utair.sync

import android.content.Context
import android.preference.PreferenceManager
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.ui.DICTIONARY_TAIS_DOC_TYPES_SINGLE_JOB_EXECUTION_WINDOW_END
import ru.ralvodex.utair.ui.DICTIONARY_TAIS_DOC_TYPES_SINGLE_JOB_EXECUTION_WINDOW_START
import ru.ralvodex.utair.ui.DICTIONARY_TAIS_DOC_TYPES_SYNC_PERIOD_MSEC
import timber.log.Timber
import java.util.concurrent.TimeUnit

class DictionaryTaisDocTypesSyncJob(private val repository: DocTypeTaisRepository)
    : Job() {
    companion object {
        /**
         * Schedules a job with period of DICTIONARY_TAIS_DOC_TYPES_SYNC_PERIOD_MSEC and flexMillis of 5 minutes
         */
        fun schedulePeriodic() {

            // The period is 28 hours, not the 24 used for points, so the two periodic jobs drift
            // apart over time. The 5-minute flex and setUpdateCurrent behave as in the points job:
            // only one periodic request per tag is kept.
            JobRequest.Builder("job_dict_tais_doc_types_periodic")
                    .setPeriodic(DICTIONARY_TAIS_DOC_TYPES_SYNC_PERIOD_MSEC, TimeUnit.MINUTES.toMillis(5))
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setRequirementsEnforced(true)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule()
        }

        /**
         * Schedules a job to run once inside the execution time window
         */
        fun scheduleOnce() {

            // This window runs from 5 to 15 seconds, starting where the points one-off window
            // ends, so a startup that schedules both one-off jobs tends to run the points refresh
            // first.
            JobRequest.Builder("job_dict_tais_doc_types_single")
                    .setExecutionWindow(DICTIONARY_TAIS_DOC_TYPES_SINGLE_JOB_EXECUTION_WINDOW_START,
                                        DICTIONARY_TAIS_DOC_TYPES_SINGLE_JOB_EXECUTION_WINDOW_END)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setRequirementsEnforced(true)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule()
        }

        /**
         * Only the time string is returned; the key must match the one written in
         * updateSuccessfulSyncTimeString.
         */
        fun getLastSuccessfulUpdateInfo(context: Context): String {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val syncTime: String = sharedPreferences.getString("pref_key_tais_doc_types_sync_success_time", "")
            return syncTime
        }
    }


    override fun onRunJob(params: Params): Result {
        Timber.d("starting a ${if (params.isPeriodic) "periodic" else "non-periodic"} doc types sync job, id=${params.id}")
        var result = Result.SUCCESS
        try {
            // blockingGet() runs the refresh on the job thread and rethrows its error into the
            // catch, so the time is recorded only after the refresh has succeeded.
            repository.refreshBundledItems().blockingGet()
            // Unlike the points job, the result of the refresh is ignored, so every run that
            // completes updates the timestamp.
            updateSuccessfulSyncTimeString(LocalDateTime.now())
        } catch (e: Throwable) {
            Timber.e(e, "failed to update document type list")
            result = Result.FAILURE
        }
        Timber.d("finished a ${if (params.isPeriodic) "periodic" else "non-periodic"} doc types sync job, id=${params.id}, result=$result")
        return result
    }

    private fun updateSuccessfulSyncTimeString(time: LocalDateTime) {
        val preference = PreferenceManager.getDefaultSharedPreferences(context)
        // The format is the same as in the points job, e.g. "05.03.2019, 14:07", so both times
        // display alike.
        val timeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyy, HH:mm")
        preference.edit()
                .putString("pref_key_tais_doc_types_sync_success_time", time.format(timeFormatter))
                .apply()
    }

}
