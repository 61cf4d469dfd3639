/*
 * Shows a one-time tap-target highlight over the toolbar profile item to guest users after the
 * main pages controller is pushed. The delegate listens to router changes only while a flag in the
 * default shared preferences is unset. A completed push of MainPagesController starts the
 * tutorial, which waits through ToolbarMenuWatcher until the profile view exists. Dismissal, or
 * finding a non-guest user, writes the flag and unregisters the listener, so later pushes do
 * nothing.
 */
package ru.ralvodex.utair.ui.main

import android.graphics.Color
import android.preference.PreferenceManager
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeHandler.ControllerChangeListener
import com.bluelinelabs.conductor.Router
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import ru.ralvodex.utair.R
import ru.ralvodex.utair.domain.models.isGuest
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.ui.main.main_pages.MainPagesController
import ru.ralvodex.utair.ui.util.getTypeface
import timber.log.Timber

/**
 * handles showing tutorial for new features
 */
class MainScreenTutorialDelegate(
  private val conductorRouter: Router,
  private val sessionManager: DefaultAuthSessionManager,
  internal val toolbarMenuWatcher: ToolbarMenuWatcher
) : ControllerChangeListener {

  /**
   * Holds the highlight while it is on screen and is cleared in the dismiss callback, which lets
   * the non-guest branch tell whether one is visible.
   */
  private var tutorialView: TapTargetView? = null

  /**
   * The non-null assertion throws at construction if the router has no attached activity.
   */
  internal val activity = conductorRouter.activity!!

  init {
    if (!isNewFeatureTutorialShownForCurrentVersion()) {
      conductorRouter.addChangeListener(this)
    }
  }

  override fun onChangeStarted(
    to: Controller?,
    from: Controller?,
    isPush: Boolean,
    container: ViewGroup,
    handler: ControllerChangeHandler
  ) {
    // do nothing
  }

  override fun onChangeCompleted(
    to: Controller?,
    from: Controller?,
    isPush: Boolean,
    container: ViewGroup,
    handler: ControllerChangeHandler
  ) {
    // Only a push that lands on MainPagesController counts; pops back to it and other destinations
    // are ignored.
    if (to is MainPagesController && isPush) {
      showNewFeaturesTutorial()
    }
  }

  private fun showNewFeaturesTutorial() {
    // The flag is checked again on every trigger, since it can be written after the listener was
    // registered.
    if (isNewFeatureTutorialShownForCurrentVersion()) return
    showProfileFeatureTutorial()
  }

  private fun showProfileFeatureTutorial() {
    if (!isGuest(sessionManager.getLoggedInUserId())) {
      Timber.d("dismissing a profile tutorial due to a non-guest user")
      // A visible highlight is dismissed, and its listener below records the flag; with none on
      // screen, the flag is written directly.
      if (tutorialView != null) tutorialView?.dismiss(false)
      else setNewFeatureTutorialShown()
      return
    }

    // The block runs at once if the profile item is already inflated, otherwise it is queued until
    // the menu is created.
    toolbarMenuWatcher.ensureRunAfterMenuItemInflated(R.id.profile) {
      val typeface = activity.getTypeface()

      tutorialView = TapTargetView.showFor(
        activity,
        TapTarget.forView(
          toolbarMenuWatcher.toolbar.findViewById(R.id.profile),
          "Личный кабинет",
          "Управляйте данными попутчиков, копите и тратьте мили"
        ).outerCircleColor(ru.utair.android.R.color.colorAccent)
          .outerCircleAlpha(0.95f)
          .titleTextSize(20)
          .titleTextColorInt(Color.WHITE)
          .textTypeface(typeface)
          .descriptionTextSize(16)
          .descriptionTextColor(ru.ralvodex.utair.ui.R.color.white_60)
          .transparentTarget(false),
        object : TapTargetView.Listener() {
          override fun onTargetDismissed(view: TapTargetView?, userInitiated: Boolean) {
            Timber.d("profile tutorial is dismissed")
            // Any dismissal, user-initiated or not, marks the tutorial as shown.
            setNewFeatureTutorialShown()
            tutorialView = null
          }
        }
      )
    }
  }

  /**
   * Only the stored value 1 counts as shown; any other value, including the -1 default for a
   * missing key, means not shown.
   */
  private fun isNewFeatureTutorialShownForCurrentVersion(): Boolean {
    val shownForVersionName =
      PreferenceManager.getDefaultSharedPreferences(activity)
        .getInt("new_feature_tutorial_version", -1)
    return shownForVersionName == 1
  }

  internal fun setNewFeatureTutorialShown() {
    Timber.d("profile tutorial marked as shown")
    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
    sharedPreferences.edit()
      .putInt("new_feature_tutorial_version", 1)
      .apply()
    // Unregistering here stops every later change callback from reaching this delegate.
    conductorRouter.removeChangeListener(this)
  }

}
