// Stand-in for Crashlytics (not served by any registry): the core kit's settings, written from
// this app's callers. Crash reporting is a remote service, so nothing is sent.
package com.crashlytics.android.core

import io.fabric.sdk.android.Kit

/**
 * A [disabled] core drops log messages instead of writing them to the local log.
 */
class CrashlyticsCore private constructor(val disabled: Boolean) : Kit() {

    class Builder {

        private var disabled = false

        fun disabled(isDisabled: Boolean): Builder {
            disabled = isDisabled
            return this
        }

        fun build(): CrashlyticsCore = CrashlyticsCore(disabled)
    }
}
