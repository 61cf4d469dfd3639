// Stand-in for Crashlytics (not served by any registry): crash reporting is a remote service, so
// log messages only go to the device's log, written from this app's callers.
package com.crashlytics.android

import android.util.Log
import com.crashlytics.android.core.CrashlyticsCore
import io.fabric.sdk.android.Fabric
import io.fabric.sdk.android.Kit

/**
 * The kit handed to Fabric.with. Its messages are written to the local log unless its core is
 * disabled.
 */
class Crashlytics private constructor(val core: CrashlyticsCore) : Kit() {

    class Builder {

        private var core: CrashlyticsCore? = null

        fun core(core: CrashlyticsCore): Builder {
            this.core = core
            return this
        }

        fun build(): Crashlytics = Crashlytics(core ?: CrashlyticsCore.Builder().build())
    }

    companion object {

        private const val TAG = "Crashlytics"

        /**
         * The kit given to Fabric.with, or null before that.
         */
        @JvmStatic
        fun getInstance(): Crashlytics? = Fabric.getKit(Crashlytics::class.java)

        /**
         * Writes [message] to the local log once an enabled kit has been given to Fabric.
         */
        @JvmStatic
        fun log(message: String) {
            val kit = getInstance()
            if (kit != null && !kit.core.disabled) {
                Log.i(TAG, message)
            }
        }
    }
}
