package ru.ralvodex.utair.ui.util.permissions

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

/**
 * Runs an action once runtime permissions are granted:
 *
 *     Permissions.from(activity)
 *         .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
 *         .onUIThread()
 *         .andFallback { /* denied */ }
 *         .run { /* granted */ }
 *
 * When all permissions are already granted the action runs at once. Otherwise the user is asked,
 * and the answer must be passed on from the activity's onRequestPermissionsResult to
 * [Permissions.onRequestPermissionsResult]; the action runs if every permission was granted, the
 * fallback otherwise.
 */
class Permissions private constructor(private val activity: Activity) {

    private var permissions: Array<out String> = emptyArray()
    private var runOnUiThread = false
    private var fallback: Runnable? = null
    private var action: Runnable? = null

    fun withPermissions(vararg permissions: String): Permissions {
        this.permissions = permissions
        return this
    }

    /**
     * The action and the fallback are posted to the main thread.
     */
    fun onUIThread(): Permissions {
        runOnUiThread = true
        return this
    }

    fun andFallback(fallback: Runnable): Permissions {
        this.fallback = fallback
        return this
    }

    /**
     * Takes a Kotlin lambda too, so `run { }` calls this rather than the standard library's run.
     */
    fun run(action: () -> Unit) {
        run(Runnable(action))
    }

    fun run(action: Runnable) {
        this.action = action
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            deliver(action)
        } else {
            pendingRequests.add(this)
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        }
    }

    private fun onResult(grantedPermissions: Set<String>) {
        val granted = permissions.all {
            it in grantedPermissions ||
                    ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        (if (granted) action else fallback)?.let { deliver(it) }
    }

    private fun deliver(runnable: Runnable) {
        if (runOnUiThread) {
            Handler(Looper.getMainLooper()).post(runnable)
        } else {
            runnable.run()
        }
    }

    companion object {

        private const val REQUEST_CODE = 3001

        /**
         * Requests waiting for the user's answer.
         */
        private val pendingRequests = mutableListOf<Permissions>()

        fun from(activity: Activity): Permissions = Permissions(activity)

        /**
         * Finishes the requests of [activity] that asked for some of [permissions], or all of its
         * requests when [permissions] is empty because the dialog was interrupted.
         */
        fun onRequestPermissionsResult(activity: Activity, permissions: Array<out String>, grantResults: IntArray) {
            val granted = permissions.filterIndexed { index, _ ->
                grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED
            }.toSet()
            val answered = pendingRequests.filter { request ->
                request.activity === activity &&
                        (permissions.isEmpty() || request.permissions.any { it in permissions })
            }
            pendingRequests.removeAll(answered)
            answered.forEach { it.onResult(granted) }
        }
    }
}
