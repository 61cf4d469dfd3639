/*
 * Hosts the change-phone screen as a Conductor controller that is both the MVI view and the router
 * for its presenter. A button click sends the trimmed phone text to the presenter, and each text
 * edit sends a unit signal. A successful result from the confirm activity is pushed through a
 * relay as a third intent. The presenter gets this controller as its router and receives lambdas
 * that start the confirm activity or pop to the root controller. Rendering skips states equal to
 * the previous one and otherwise updates the progress, error and field-error views.
 */
package ru.ralvodex.utair.ui.profile.edit.change_phone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.profile.ProfileAuthFlowActivity
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.hideKeyboard

class ProfileEditChangePhoneController(args: Bundle) :
        BaseUtairMviController<
                ProfileEditChangePhone.View,
                ProfileEditChangePhone.ViewState,
                ProfileEditChangePhonePresenter>(args),
        ProfileEditChangePhone.Router,
        ProfileEditChangePhone.View {

    companion object {
        private const val ARG_PHONE_NUMBER = "ru.ralvodex.utair.ui.phone_number"
        private const val REQUEST_CODE_PHONE_CHANGE_CONFIRM = 2002

        /**
         * A null number leaves the argument out, so createPresenter later reads null from args and
         * passes it as currentPhone.
         */
        fun create(phoneNumber: String?): ProfileEditChangePhoneController {
            return ProfileEditChangePhoneController(Bundle().also {
                if (phoneNumber != null) {
                    it.putString(ARG_PHONE_NUMBER, phoneNumber)
                }
            })
        }
    }

    private val buttonContinue: View by BindView(R.id.buttonContinue)
    private val phoneView: TextInputLayout by BindView(R.id.phoneView)
    /**
     * Carries the confirm activity's success into the MVI stream; as a PublishRelay it drops any
     * value accepted while nothing is subscribed.
     */
    private val phoneChangeConfirmRelay = PublishRelay.create<Unit>()

    override val config: ControllerConfig
        get() = ControllerConfig(
                progressBarId = R.id.progressBar,
                contentViewId = R.id.contentView,
                additionalContentViewIds = intArrayOf(R.id.toolbar),
                clearPreviousStateOnDestroy = false
        )

    override fun createPresenter(): ProfileEditChangePhonePresenter {
        // The controller passes itself as router, and the error extractor is fetched under the
        // "profile_binding" tag.
        return ProfileEditChangePhonePresenter(
                currentPhone = args.getString(ARG_PHONE_NUMBER),
                userProfile = appKodein.instance<RxUserProfile>(),
                router = this,
                errorDetailsExtractor = appKodein.instance<ErrorDetailsExtractor>("profile_binding")
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_profile_edit_change_phone, container, false)
    }


    override fun initializeView(rootView: View) {
        val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.bt_close_action_blue_24x24)
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // Hides the keyboard on every controller transition, whether entering or leaving.
        activityUnsafe.hideKeyboard()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for the confirm request reaches the presenter; cancellations and other
        // request codes are ignored.
        if (requestCode == REQUEST_CODE_PHONE_CHANGE_CONFIRM && resultCode == Activity.RESULT_OK) {
            phoneChangeConfirmRelay.accept(Unit)
        }
    }

    override fun phoneFieldChangedIntent(): Observable<Unit> {
        // textChanges also emits the current text on subscription, so this fires once at binding
        // before any typing.
        return phoneView.editText!!.textChanges().map { Unit }
    }

    override fun changePhoneIntent(): Observable<String> {
        // Reads the field at click time and trims it, e.g. " 123 " becomes "123"; the keyboard is
        // hidden after the value is taken.
        return buttonContinue.clicks().map { phoneView.editText!!.text.toString().trim() }
                .doOnNext { activityUnsafe.hideKeyboard() }
    }

    override fun phoneChangeConfirmSuccessIntent(): Observable<Unit> {
        return phoneChangeConfirmRelay
    }

    override fun renderViewState(currentState: ProfileEditChangePhone.ViewState) {
        // ViewState is a data class, so a state with equal field values skips the whole render.
        if (currentState == previousViewState) return
        errorViewHelper.switchState(currentState.showProgressBar, currentState.contentLoadingError)
        if (currentState.validationErrorMessage != null) {
            // validationErrorMessage is a string resource id resolved here; null clears any shown
            // error.
            phoneView.error = resourcesUnsafe.getString(currentState.validationErrorMessage)
        } else {
            phoneView.error = null
        }
    }

    override fun routeToPhoneConfirmScreen(phoneNumber: String): () -> Unit {
        // Runs only when the presenter invokes the returned lambda; the result comes back through
        // onActivityResult under REQUEST_CODE_PHONE_CHANGE_CONFIRM.
        return {
            val intent = ProfileAuthFlowActivity.createPhoneConfirmIntent(activityUnsafe, phoneNumber)
            startActivityForResult(intent, REQUEST_CODE_PHONE_CHANGE_CONFIRM)
        }
    }

    override fun routeToMainProfileScreen(): () -> Unit {
        return {
            // Pops every controller above the root of this Conductor router.
            router.popToRoot()
        }
    }

}
