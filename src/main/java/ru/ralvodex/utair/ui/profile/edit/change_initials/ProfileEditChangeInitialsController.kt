/*
 * Runs the screen where the user edits last, first and middle name, birthday and gender, as an MVI
 * view backed by ProfileEditChangeInitialsPresenter. User input leaves the controller as two
 * intent streams, one naming which field changed and one carrying a submit snapshot. States come
 * back through renderViewState. The first render after a view is created fills the inputs from the
 * state's initial data. Every distinct state after that updates the progress and error display,
 * the editable flags and the validation messages. The pickers' callbacks and the initial data both
 * write currentBirthday and currentGender, and the submit snapshot reads them.
 */
package ru.ralvodex.utair.ui.profile.edit.change_initials

import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListPopupWindow
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import java.util.EnumSet
import org.threeten.bp.LocalDate
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.core.util.nullIfBlank
import ru.ralvodex.utair.data.db.models.profile.UserInitials
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.models.ProfileField
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.createDatePickerDialog
import ru.ralvodex.utair.ui.util.getDefaultBirthdayDate
import ru.ralvodex.utair.ui.util.getTypeface
import ru.ralvodex.utair.ui.util.hideKeyboard
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.setTextOpt
import ru.ralvodex.utair.ui.util.showErrorSnackbar
import ru.ralvodex.utair.ui.util.showGenderPicker
import timber.log.Timber

class ProfileEditChangeInitialsController
    : BaseUtairMviController<ProfileEditChangeInitials.View,
    ProfileEditChangeInitials.ViewState, ProfileEditChangeInitialsPresenter>(),
    ProfileEditChangeInitials.View,
    ProfileEditChangeInitials.Router {

    // Both dependencies are resolved from the app-wide Kodein container, the extractor under the
    // "profile_binding" tag. The controller passes itself as the presenter's router, so the
    // presenter navigates through routeToPersonalDataScreen.
    override fun createPresenter(): ProfileEditChangeInitialsPresenter {
        val profile = appKodein.instance<RxUserProfile>()
        val errorDetailsExtractor = appKodein.instance<ErrorDetailsExtractor>(
                "profile_binding")
        return ProfileEditChangeInitialsPresenter(profile, this, errorDetailsExtractor)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(
                R.layout.content_profile_edit_change_initials, container, false)
        return view
    }

    private val lastNameView: TextInputLayout by BindView(R.id.lastNameView)
    private val firstNameView: TextInputLayout by BindView(R.id.firstNameView)
    private val middleNameView: TextInputLayout by BindView(R.id.middleNameView)
    internal val birthdayView: TextInputLayout by BindView(R.id.birthdayView)
    internal val genderView: TextInputLayout by BindView(R.id.genderView)
    private val continueButton: View by BindView(R.id.continueButton)

    // Kept so that onDestroyView can dismiss a popup that is still showing.
    internal var genderPicker: ListPopupWindow? = null
    // These relays turn the pickers' callbacks into streams that fieldChangedIntent can merge. A
    // PublishRelay replays nothing, so a pick made before anything subscribes is lost.
    internal val birthdayChanges = PublishRelay.create<LocalDate>()
    internal val genderChanges = PublishRelay.create<Gender>()

    // Captured on the first render and carried into every submit event, together with its
    // editability flags.
    private var initialData: UserInitials? = null
    private var initialDataIsSet: Boolean = false

    override fun initializeView(rootView: View) {
        // Reset whenever a view is created, so a recreated view is refilled from the next rendered
        // state.
        initialDataIsSet = false
        rootView.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }

        val typeface = activityUnsafe.getTypeface()
        val collapsingToolbar = rootView.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
        collapsingToolbar.setCollapsedTitleTypeface(typeface)
        collapsingToolbar.setExpandedTitleTypeface(typeface)

        // These two fields are filled in code from the pickers rather than by typing.
        birthdayView.isHintAnimationEnabled = false
        genderView.isHintAnimationEnabled = false

        birthdayView.setOnClickListener {
            // Selectable dates run from today minus Adult.maxAge years to today minus
            // Infant.minAge years. The dialog opens on the current birthday, or on the default
            // date when none is set.
            createDatePickerDialog(activityUnsafe,
                    currentBirthday ?: getDefaultBirthdayDate(),
                    LocalDate.now().minusYears(PassengerCategory.Adult.maxAge.toLong()),
                    LocalDate.now().minusYears(PassengerCategory.Infant.minAge.toLong())) { birthday ->
                        currentBirthday = birthday
                        // The birthday field is not covered by getTextChanges, so the change is
                        // reported to the presenter only through birthdayChanges.
                        birthdayView.editText!!.setText(birthday.format(DateFormatters.DAY_MONTH_YEAR))
                        birthdayChanges.accept(birthday)
                    }
                .show(activityUnsafe.fragmentManager, "birthday")
        }

        // Each click creates a new popup and replaces the stored reference.
        genderView.setOnClickListener { view ->
            genderPicker = showGenderPicker(activityUnsafe, view) { gender ->
                currentGender = gender
                // Any gender other than Male or Female leaves the field with null text.
                genderView.editText!!.setText(when (gender) {
                    Gender.Male -> resourcesUnsafe.getString(R.string.document_gender_male)
                    Gender.Female -> resourcesUnsafe.getString(R.string.document_gender_female)
                    else -> null
                })
                genderChanges.accept(gender)
            }
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)

        // a popup still on screen must not outlive the destroyed view
        if (genderPicker?.isShowing == true) {
            genderPicker?.dismiss()
            genderPicker = null
        }
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // Hides the keyboard at the start of every transition that involves this controller,
        // whether it is entering or leaving.
        activityUnsafe.hideKeyboard()
    }

    // These hold the real values behind the birthday and gender fields, whose text is only a
    // formatted display string. Submit reads these, not the text.
    internal var currentBirthday: LocalDate? = null
    internal var currentGender: Gender? = null

    // Each stream reports only which field changed, not its new value. The five streams are merged
    // into one.
    override fun fieldChangedIntent(): Observable<ProfileField> {
        val textViews = listOf(
            getTextChanges(lastNameView)
                .map { ProfileField.LastName },
            getTextChanges(firstNameView)
                .map { ProfileField.FirstName },
            getTextChanges(middleNameView)
                .map { ProfileField.MiddleName },
            birthdayChanges
                .map { ProfileField.Birthday },
            genderChanges
                .map { ProfileField.Gender }
        )

        return Observable.merge(textViews)
    }

    // skipInitialValue drops the text that textChanges emits on subscription, so subscribing is
    // not reported as an edit.
    private fun getTextChanges(layout: TextInputLayout): Observable<CharSequence> {
        return layout.editText!!.textChanges()
            .skipInitialValue()
    }

    // The keyboard is hidden before the fields are read.
    override fun continueButtonClickIntent(): Observable<ProfileEditChangeInitials.SubmitEvent> {
        return continueButton.clicks()
            .doOnNext { activityUnsafe.hideKeyboard() }
            .map {
                // Blank text becomes null, so "   " is submitted as null. The editability flags
                // come from initialData and are null if no state has been rendered yet.
                ProfileEditChangeInitials.SubmitEvent(
                    UserInitials(
                        lastName = lastNameView.editText!!.text.toString().nullIfBlank(),
                        firstName = firstNameView.editText!!.text.toString().nullIfBlank(),
                        middleName = middleNameView.editText!!.text.toString().nullIfBlank(),
                        birthday = currentBirthday,
                        gender = currentGender,
                        isInitialsEditable = initialData?.isInitialsEditable,
                        isBirthdayEditable = initialData?.isBirthdayEditable
                    ),
                    initialData)
            }
    }

    override fun renderViewState(currentState: ProfileEditChangeInitials.ViewState) {
        val isFirstRender = !initialDataIsSet
        if (isFirstRender) {
            // The fields are filled only on the first render, so later states never overwrite what
            // the user has typed.
            setFieldsFromInitialData(currentState.initialData)
            initialDataIsSet = true
            initialData = currentState.initialData
        }

        // The first render always continues, even when its state equals previousViewState, so that
        // a recreated view gets its flags and errors applied.
        if (previousViewState == currentState && !isFirstRender) {
            // ignore state if it's the same as last state
            return
        }
        Timber.d("rendering view state $currentState")

        errorViewHelper.switchState(currentState.showProgressBar,
                currentState.profileSaveError)
        renderPopupErrors(currentState)

        // Fields stay editable when there is no initial data. Locked initials disable the last and
        // first name fields, but the middle name is hidden instead of disabled.
        val isInitialsEditable = currentState.initialData?.isInitialsEditable ?: true
        lastNameView.isEnabled = isInitialsEditable
        firstNameView.isEnabled = isInitialsEditable
        middleNameView.setVisible(isInitialsEditable)

        val isBirthdayEditable = currentState.initialData?.isBirthdayEditable ?: true
        birthdayView.isEnabled = isBirthdayEditable

        updateValidationErrors(currentState.validationErrors)
    }

    private fun renderPopupErrors(state: ProfileEditChangeInitials.ViewState) {
        if (state.contentLoadingError != null) {
            // Shown on every rendered state that carries contentLoadingError, so the same error
            // appears again whenever a different state still holds it.
            showErrorSnackbar(Snackbar.make(view!!, R.string.profile_edit_error_failed_to_read_profile, Snackbar.LENGTH_LONG))
        }
    }


    // setTextOpt is given null whenever the initials or a single value are absent.
    private fun setFieldsFromInitialData(initials: UserInitials?) {
        lastNameView.editText!!.setTextOpt(initials?.lastName)
        firstNameView.editText!!.setTextOpt(initials?.firstName)
        middleNameView.editText!!.setTextOpt(initials?.middleName)

        val birthdayText = initials?.birthday?.format(DateFormatters.DAY_MONTH_YEAR)
        birthdayView.editText!!.setTextOpt(birthdayText)

        val genderText = when (initials?.gender) {
            Gender.Male -> resourcesUnsafe.getString(R.string.document_gender_male)
            Gender.Female -> resourcesUnsafe.getString(R.string.document_gender_female)
            else -> null
        }
        genderView.editText!!.setTextOpt(genderText)

        // Seeds the values that submit reads, so an unchanged birthday or gender is still sent.
        currentBirthday = initials?.birthday
        currentGender = initials?.gender
    }


    // These are the only fields whose error text updateValidationErrors manages.
    private val managedFields = EnumSet.of(
        ProfileField.LastName, ProfileField.FirstName,
        ProfileField.MiddleName, ProfileField.Birthday,
        ProfileField.Gender)

    private fun updateValidationErrors(map: Map<ProfileField, Int>) {
        // Every managed field is rewritten on each pass, so a field missing from the map has its
        // previous error cleared to null.
        managedFields.forEach { field ->
            val view = getView(field)
            // Map values are string resource ids, which are resolved to text here.
            view.error = map[field]?.let { resourcesUnsafe.getString(it) }
        }
    }

    // Throws for any ProfileField outside the five listed.
    private fun getView(field: ProfileField) = when (field) {
        ProfileField.LastName -> lastNameView
        ProfileField.FirstName -> firstNameView
        ProfileField.MiddleName -> middleNameView
        ProfileField.Birthday -> birthdayView
        ProfileField.Gender -> genderView
        else -> throw RuntimeException("validating an unmanaged field")
    }

    // Returns the navigation as a lambda, so the controller is popped only when the caller invokes
    // it.
    override fun routeToPersonalDataScreen(): () -> Unit = {
        router.popCurrentController()
    }

    // A new config is built on every access. The app bar layout is registered as additional
    // content alongside contentView.
    override val config: ControllerConfig get() = ControllerConfig(
            progressBarId = R.id.progressBar,
            contentViewId = R.id.contentView,
            additionalContentViewIds = intArrayOf(R.id.appbarLayout),
            clearPreviousStateOnDestroy = false)
}
