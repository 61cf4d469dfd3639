package ru.ralvodex.utair.ui.util

import android.app.Activity
import android.os.Bundle
import com.jakewharton.processphoenix.ProcessPhoenix
import timber.log.Timber

class RestoreAfterKillWatcher {
    companion object {

        /**
         * State saved while this process's flag is still false means the OS recreated the activity
         * in a fresh process, so the whole process is restarted. Returns true so the caller stops
         * its own onCreate.
         */
        fun checkRestartNeeded(activity: Activity, savedInstanceState: Bundle?): Boolean {
            // do not restart on fresh app open only on first activity's onCreate
            // without instance state
            if (savedInstanceState == null && !appKillDetector) {
                appKillDetector = true
            } else if (savedInstanceState != null && !appKillDetector) {
                // restore after kill detected
                Timber.e("detected restore after being killed by OS. Restarting app process...")
                activity.finish()
                ProcessPhoenix.triggerRebirth(activity)
                return true
            }
            return false
        }
    }
}
