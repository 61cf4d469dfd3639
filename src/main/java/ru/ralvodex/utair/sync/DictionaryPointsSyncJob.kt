/*
 * Keeps the bundled points dictionary up to date through the android-job library. The companion
 * schedules a periodic run and a one-off run under two tags, and UtairJobCreator maps both tags
 * back to this class. onRunJob refreshes the repository on the job thread. When the refresh
 * reports a change, it stores a formatted timestamp in the default shared preferences, where
 * getLastSuccessfulUpdateInfo reads it back. The writer and the reader use the same preference key
 * string, so both sides must change together.
 */
package ru.ralvodex.utair.sync

import android.content.Context
import android.preference.PreferenceManager
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import ru.ralvodex.utair.domain.repositories.booking.points.PointRepository
import ru.ralvodex.utair.ui.DICTIONARY_POINTS_SINGLE_JOB_EXECUTION_WINDOW_END
import ru.ralvodex.utair.ui.DICTIONARY_POINTS_SINGLE_JOB_EXECUTION_WINDOW_START
import ru.ralvodex.utair.ui.DICTIONARY_POINTS_SYNC_PERIOD_MSEC
import timber.log.Timber
import java.util.concurrent.TimeUnit

class DictionaryPointsSyncJob(private val repository: PointRepository)
    : Job() {
    companion object {
        /**
         * Schedules a job with period of DICTIONARY_POINTS_SYNC_PERIOD_MSEC and flexMillis of 5 minutes
         */
        fun schedulePeriodic() {

            // setUpdateCurrent(true) replaces a pending request with the same tag, so calling this
            // on every start still leaves a single periodic job; the 5-minute flex lets the run
            // happen late in each period.
            JobRequest.Builder("job_dict_points_periodic")
                    .setPeriodic(DICTIONARY_POINTS_SYNC_PERIOD_MSEC, TimeUnit.MINUTES.toMillis(5))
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

            // The window is in milliseconds from scheduling, so with the JobConstants values the
            // run starts 1 to 5 seconds after this call, once a network connection is present.
            JobRequest.Builder("job_dict_points_single")
                    .setExecutionWindow(DICTIONARY_POINTS_SINGLE_JOB_EXECUTION_WINDOW_START,
                                        DICTIONARY_POINTS_SINGLE_JOB_EXECUTION_WINDOW_END)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setRequirementsEnforced(true)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule()
        }

        /**
         * The pair is (version, time), which is the reverse of the order the two keys are read in.
         */
        fun getLastSuccessfulUpdateInfo(context: Context): Pair<String, String> {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val syncTime = sharedPreferences.getString("pref_key_point_sync_success_time", "")
            val releaseVersion = sharedPreferences.getString("pref_key_point_sync_success_version", "")
            return releaseVersion to syncTime
        }
    }


    override fun onRunJob(params: Params): Result {
        Timber.d("starting a ${if (params.isPeriodic) "periodic" else "non-periodic"} points sync job, id=${params.id}")
        var result = Result.SUCCESS
        try {
            // blockingGet waits for the refresh and turns its error into an exception for the
            // catch below; a refresh that returns false leaves the previous timestamp untouched.
            val updated = repository.refreshBundledItems().blockingGet()
            if (updated) {
                updateSuccessfulSyncTimeString(LocalDateTime.now())
            }
        } catch (e: Throwable) {
            Timber.e(e, "failed to update city list")
            result = Result.FAILURE
        }
        Timber.d("finished a ${if (params.isPeriodic) "periodic" else "non-periodic"} points sync job, id=${params.id}, result=$result")
        return result
    }

    private fun updateSuccessfulSyncTimeString(time: LocalDateTime) {
        val preference = PreferenceManager.getDefaultSharedPreferences(context)
        // With "yyy" the year is printed in full, so a run at 14:07 on 5 March 2019 is stored as
        // "05.03.2019, 14:07"; apply() saves in the background without blocking the job.
        val timeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyy, HH:mm")
        preference.edit()
                .putString("pref_key_point_sync_success_time", time.format(timeFormatter))
                .apply()
    }

}
