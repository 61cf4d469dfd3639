/*
 * Extensions for Conductor controllers and routers. The non-null accessors throw
 * NullPointerException when the underlying value is null. The snackbar helpers do nothing for a
 * detached controller. The transaction builders pair a push animation with a matching pop
 * animation, and each Router push helper wraps the controller in one of those transactions.
 */
package ru.ralvodex.utair.ui.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.support.design.widget.Snackbar

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware

/**
 * The !! here and in the two properties below throws NullPointerException instead of returning
 * null.
 */
fun Controller.getApplicationContextUnsafe(): Context {
    return applicationContext!!
}

val Controller.activityUnsafe: Activity
    get() = activity!!

val Controller.resourcesUnsafe: Resources
    get() = resources!!

/**
 * Goes through activityUnsafe, so it also throws when activity is null, and it needs the
 * Application to implement KodeinAware.
 */
val Controller.appKodein: Kodein
    get() = (activityUnsafe.applicationContext as KodeinAware).kodein

fun Controller.showSnackbar(snackbar: Snackbar) {
    // Drops the snackbar silently when the controller is not attached.
    if (!isAttached) return
    snackbar.showThemed()
}

fun Controller.showErrorSnackbar(snackbar: Snackbar) {
    if (!isAttached) return

    snackbar.showThemedError()
}

/**
 * The push animates over 300 ms and the pop over 200 ms. The horizontal and fade builders below
 * use the same durations.
 */
fun Controller.obtainVerticalTransaction(): RouterTransaction =
    RouterTransaction.with(this)
        .pushChangeHandler(VerticalChangeHandler(300L))
        .popChangeHandler(VerticalChangeHandler(200L))

fun Controller.obtainHorizontalTransaction(): RouterTransaction =
    RouterTransaction.with(this)
        .pushChangeHandler(HorizontalChangeHandler(300L))
        .popChangeHandler(HorizontalChangeHandler(200L))

fun Controller.obtainFadeTransaction(): RouterTransaction =
    RouterTransaction.with(this)
        .pushChangeHandler(FadeChangeHandler(300L))
        .popChangeHandler(FadeChangeHandler(200L))

fun Router.pushControllerHorizontal(controller: Controller) {
    pushController(controller.obtainHorizontalTransaction())
}

fun Router.pushControllerVertical(controller: Controller) {
    pushController(controller.obtainVerticalTransaction())
}

fun Router.pushControllerFade(controller: Controller) {
    pushController(controller.obtainFadeTransaction())
}
