// Stand-in for the Fabric SDK (not served by any registry): crash reporting is a remote service,
// so this only keeps the kits it is given and logs locally, written from this app's callers.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

/**
 * Holds the kits given to [with]. Nothing is sent anywhere.
 */
class Fabric private constructor(val kits: List<Kit>) {

    companion object {

        private const val TAG = "Fabric"

        @Volatile
        private var singleton: Fabric? = null

        /**
         * Keeps [kits] for the process; later calls keep the first set.
         */
        @JvmStatic
        fun with(context: Context, vararg kits: Kit): Fabric {
            synchronized(this) {
                singleton?.let { return it }
                val fabric = Fabric(kits.toList())
                singleton = fabric
                Log.i(TAG, "Kits for ${context.packageName}: ${kits.joinToString { it.javaClass.simpleName }}; reports stay on the device")
                return fabric
            }
        }

        /**
         * The kit of [kitClass] given to [with], or null if there is none.
         */
        @JvmStatic
        fun <T : Kit> getKit(kitClass: Class<T>): T? =
            singleton?.kits?.firstOrNull { kitClass.isInstance(it) }?.let { kitClass.cast(it) }
    }
}
