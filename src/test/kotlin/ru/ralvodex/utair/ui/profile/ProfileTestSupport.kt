package ru.ralvodex.utair.ui.profile

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.domain.repositories.profile.UserProfileRepository
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.R
import ru.ralvodex.utair.standin.Account
import ru.ralvodex.utair.standin.StandInBackend

/**
 * Signs [account] in through the app's session helper, with the code the stand-in sent, and stores
 * its profile as the profile screen does when it opens after a login.
 */
fun signIn(backend: StandInBackend, account: Account) {
    val helper = AppHost.application.kodein.instance<ProfileSessionHelper>()
    val attempt = helper.profileLogin(account.phone!!).blockingGet()
    helper.profileLoginConfirm(backend.profiles.sentCodes.last().code, attempt.attemptId!!).blockingGet()
    AppHost.application.kodein.instance<UserProfileRepository>().fetchProfile(account.cardNo, false).blockingAwait()
}

/** Types [code] on the code screen's keypad. */
fun enterCode(activity: Activity, code: String) {
    val keys = listOf(R.id.keypadView0, R.id.keypadView1, R.id.keypadView2, R.id.keypadView3, R.id.keypadView4,
            R.id.keypadView5, R.id.keypadView6, R.id.keypadView7, R.id.keypadView8, R.id.keypadView9)
    code.forEach { activity.findViewById<View>(keys[it - '0']).performClick() }
}

/** The shown view of [id] on the top screen (a screen below may keep one of the same id). */
fun <T : View> shown(activity: Activity, id: Int): T? {
    var found: View? = null
    fun walk(view: View) {
        if (!view.isShown) return
        if (view.id == id) found = view
        if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
    }
    walk(activity.window.decorView)
    @Suppress("UNCHECKED_CAST")
    return found as T?
}

/** Taps the shown view of [id] once it shows. */
fun click(activity: Activity, id: Int) {
    AppHost.waitFor("view $id") { shown<View>(activity, id) != null }
    shown<View>(activity, id)!!.performClick()
    AppHost.passTime(1_000)
}

/** The row of [list] that shows [text]. */
fun rowWith(list: RecyclerView, text: String): View? = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { row -> AppHost.shownTextViews(row).any { it.text.contains(text) } }
