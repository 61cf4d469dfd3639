/*
 * Chooses which login, signup or code-confirmation controller to show from the extras on the
 * launching intent, and the companion factory methods build those intents. createController checks
 * for a deep-link command first, then an email or phone to confirm, then the login and signup
 * flags, and otherwise shows the intro screen. A rejected or unknown deep link gets an empty
 * controller, and a router change listener finishes the activity once that change completes.
 */
package ru.ralvodex.utair.ui.profile

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.github.salomonbrys.kodein.instance

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ru.ralvodex.utair.getUtBaseApplication
import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.profile.intro.ProfileIntroController
import ru.ralvodex.utair.ui.profile.login.ProfileLoginController
import ru.ralvodex.utair.ui.profile.login_code_confirm.ProfileLoginCodeConfirmController
import ru.ralvodex.utair.ui.profile.signup.main.ProfileSignUpController
import ru.ralvodex.utair.ui.util.getStringExtraOrThrow
import ru.ralvodex.utair.ui.util.permissions.Permissions

import timber.log.Timber

/**
 * Main switcher for login/signup controllers.
 *
 * Decouples users from needing to know which kind of flow they are creating.
 */
class ProfileAuthFlowActivity : BaseControllerActivity() {

  override fun createController(): Controller {

    // Order matters here: a deep-link intent from createDeepLinkOpenIntent can also carry
    // EXTRA_EMAIL, so the deep-link check must run before the email-change branch or it would be
    // taken as an email change confirmation.
    val controller = when {
      isStartedFromDeepLink(intent) -> {
        val emailConfirmController = createEmailConfirmControllerFromDeepLink(intent)
        if (emailConfirmController == null) {
          // an empty controller is shown and the activity finishes once the controller change completes
          finishAfterControllerChangeCompleted()
        }
        // createController must return a non-null controller, so a blank EmptyController is used
        // until the activity finishes.
        emailConfirmController ?: EmptyController()
      }
      intent.getStringExtra(EXTRA_EMAIL) != null -> {
        // The null check just above means getStringExtraOrThrow always finds this extra.
        ProfileLoginCodeConfirmController.createEmailChangeConfirm(intent.getStringExtraOrThrow(EXTRA_EMAIL))
      }
      intent.getStringExtra(EXTRA_PHONE_NUMBER) != null -> {
        ProfileLoginCodeConfirmController.createPhoneChangeConfirm(intent.getStringExtraOrThrow(EXTRA_PHONE_NUMBER))
      }
      // Both flags default to false, so an intent with no flags and no string extras reaches the
      // intro controller.
      intent.getBooleanExtra(EXTRA_LOGIN_FLOW, false) -> ProfileLoginController()
      intent.getBooleanExtra(EXTRA_SIGN_UP_FLOW, false) -> ProfileSignUpController()
      else -> ProfileIntroController()
    }
    return controller
  }

  private fun finishAfterControllerChangeCompleted() {
    // finish runs on the first completed change, which is the EmptyController being set as the
    // root.
    conductorRouter.addChangeListener(object : ControllerChangeHandler.ControllerChangeListener {
      override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
      }

      override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
        finish()
      }
    })
  }

  private fun createEmailConfirmControllerFromDeepLink(intent: Intent): Controller? {
    val commandString = intent.getStringExtraOrThrow(EXTRA_DEEP_LINK_COMMAND)
    // The lazy delegates read these extras only in the branches that use them, so an unknown
    // command or an already-logged-in user never throws for a missing email or code.
    val emailString by lazy { intent.getStringExtraOrThrow(EXTRA_EMAIL) }
    val confirmCodeString by lazy { intent.getStringExtraOrThrow(EXTRA_CONFIRM_CODE) }

    // EXTRA_ID is only put for confirm_login, from the second deep-link param, and the !! below
    // throws when that param was absent.
    val idString = intent.getStringExtra(EXTRA_ID)
    return when (commandString) {
      "confirm_login" -> {
        if (!isUserLoggedIn()) {
          ProfileLoginCodeConfirmController.createAuthEmailDeepLinkConfirm(idString!!, emailString, confirmCodeString)
        } else {
          showAlreadyLoggedInToast()
          // returning null makes the activity finish
          null
        }
      }
      "confirm_email" -> {
        // Confirming an email change needs an active session; without one the user is sent to the
        // intro screen.
        if (isUserLoggedIn()) {
          ProfileLoginCodeConfirmController.createEmailChangeDeepLinkConfirm(emailString, confirmCodeString)
        } else {
          ProfileIntroController()
        }
      }
      else -> {
        Timber.e("unknown deep link command $commandString")
        null
      }
    }
  }

  private fun showAlreadyLoggedInToast() {
    val rxUserProfile = getUtBaseApplication(this).kodein.instance<RxUserProfile>()
    // take(1) reads the current profile once; if the emitted value holds no profile, no toast is
    // shown.
    rxUserProfile.changes().take(1)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        val profile = it.toNullable() ?: return@subscribe
        val text = getString(R.string.profile_login_already_logged_in, profile.firstName)
        Toast.makeText(this, text, Toast.LENGTH_LONG)
          .show()
      }
  }

  private fun isStartedFromDeepLink(intent: Intent): Boolean {
    return intent.getStringExtra(EXTRA_DEEP_LINK_COMMAND) != null
  }

  override fun createDebugDrawerConfig(): DebugDrawerConfig? {
    return null
  }

  private fun isUserLoggedIn(): Boolean {
    val sessionManager = getUtBaseApplication(this).kodein.instance<DefaultAuthSessionManager>()
    // A null user id from the session manager means nobody is logged in.
    return sessionManager.getLoggedInUserId() != null
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // The Permissions helper gets the results after the base class has handled them.
    Permissions.onRequestPermissionsResult(this, permissions, grantResults)
  }

  /**
   * Renders a bare empty View so a rejected deep link still has a root controller while the
   * activity finishes.
   */
  private class EmptyController : Controller() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
      return View(container.context)
    }
  }

  companion object {

    fun createEmailConfirmIntent(context: Context, email: String): Intent {
      val intent = Intent(context, ProfileAuthFlowActivity::class.java)
      intent.putExtra(EXTRA_EMAIL, email)
      return intent
    }

    fun createPhoneConfirmIntent(context: Context, phoneNumber: String): Intent {
      val intent = Intent(context, ProfileAuthFlowActivity::class.java)
      intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber)
      return intent
    }

    fun createDefaultFlowIntent(context: Context): Intent {
      return Intent(context, ProfileAuthFlowActivity::class.java)
    }

    fun createLoginFlowIntent(context: Context): Intent {
      val intent = createDefaultFlowIntent(context)
      intent.putExtra(EXTRA_LOGIN_FLOW, true)
      return intent
    }

    fun createSignUpFlowIntent(context: Context): Intent {
      val intent = createDefaultFlowIntent(context)
      intent.putExtra(EXTRA_SIGN_UP_FLOW, true)
      return intent
    }

    /**
     * Maps positional params by command: for confirm_login, [email, id, code] gives id from index
     * 1 and code from index 2; for confirm_email, [email, code] gives code from index 1 and no id;
     * any other command reads the code from index 2. A missing position stays null and its extra
     * is not put.
     */
    fun createDeepLinkOpenIntent(context: Context, command: String, params: List<String>): Intent {
      val email = params.getOrNull(0)
      val id = if (command == "confirm_login") params.getOrNull(1) else null
      val confirmCode = params.getOrNull(if (command != "confirm_email") 2 else 1)
      val intent = Intent(context, ProfileAuthFlowActivity::class.java)
      if (email != null) intent.putExtra(EXTRA_EMAIL, email)
      if (confirmCode != null) intent.putExtra(EXTRA_CONFIRM_CODE, confirmCode)
      if (id != null) intent.putExtra(EXTRA_ID, id)
      intent.putExtra(EXTRA_DEEP_LINK_COMMAND, command)
      // CLEAR_TASK together with NEW_TASK clears any existing task, so the auth flow starts alone
      // in a fresh task.
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
      return intent
    }

    /**
     * These keys are read back by createController and createEmailConfirmControllerFromDeepLink,
     * so each one must stay distinct.
     */
    private val EXTRA_EMAIL = "ru.ralvodex.utair.ui.email"
    private val EXTRA_PHONE_NUMBER = "ru.ralvodex.utair.ui.phone_number"
    private val EXTRA_LOGIN_FLOW = "ru.ralvodex.utair.ui.login_flow"
    private val EXTRA_SIGN_UP_FLOW = "ru.ralvodex.utair.ui.sign_up_flow"
    private val EXTRA_DEEP_LINK_COMMAND = "ru.ralvodex.utair.ui.deep_link_command"
    private val EXTRA_CONFIRM_CODE = "ru.ralvodex.utair.ui.confirm_code"
    private val EXTRA_ID = "ru.ralvodex.utair.ui.id"
  }
}
