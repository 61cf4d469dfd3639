/*
 * Runs the sign-up screen where the user enters personal data, connecting form widgets to a
 * presenter in an intent/state loop. Typing and picker choices become field-change events. The
 * continue button takes a snapshot of the form into a SubmitEvent. The presenter's states come
 * back through renderViewState, which fills the fields once from the initial data and then updates
 * progress, enabled state and validation errors. The birthday and gender pickers write
 * currentBirthday and currentGender, and the snapshot reads those fields rather than the formatted
 * text. routeToNextStep hands back a deferred push of the avatar step.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_personal

import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ListPopupWindow
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import org.threeten.bp.LocalDate
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.core.util.nullIfBlank
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.profile.ProfileData
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.models.ProfileField
import ru.ralvodex.utair.ui.profile.signup.fill_avatar.ProfileSignUpFillAvatarController
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.createDatePickerDialog
import ru.ralvodex.utair.ui.util.getDefaultBirthdayDate
import ru.ralvodex.utair.ui.util.getTypeface
import ru.ralvodex.utair.ui.util.hideKeyboard
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.setTextOpt
import ru.ralvodex.utair.ui.util.showGenderPicker

class ProfileSignUpPersonalDataController :
        BaseUtairMviController<
                ProfileSignUpPersonalData.View,
                ProfileSignUpPersonalData.ViewState,
                ProfileSignUpPersonalDataPresenter>(),
        ProfileSignUpPersonalData.Router,
        ProfileSignUpPersonalData.View {

    /**
     * A getter, so a new ControllerConfig is built on each read; the app bar is listed as extra
     * content next to the main content view.
     */
    override val config get() = ControllerConfig(
            progressBarId = R.id.progressBar,
            contentViewId = R.id.contentView,
            additionalContentViewIds = intArrayOf(R.id.appbarLayout),
            clearPreviousStateOnDestroy = false
            )
    private val emailView: TextInputLayout by BindView(R.id.emailView)
    private val lastNameView: TextInputLayout by BindView(R.id.lastNameView)
    private val firstNameView: TextInputLayout by BindView(R.id.firstNameView)
    private val middleNameView: TextInputLayout by BindView(R.id.middleNameView)
    private val birthdayView: TextInputLayout by BindView(R.id.birthdayView)
    private val genderView: TextInputLayout by BindView(R.id.genderView)
    private val subscribeView: SwitchCompat by BindView(R.id.subscribeView)
    private val continueButton: View by BindView(R.id.continueButton)

    /**
     * The date and gender fields are set from dialogs, not typing, so these relays stand in for
     * text-change streams in fieldChangedIntent.
     */
    private val birthdayChanges = PublishRelay.create<LocalDate>()
    private val genderChanges = PublishRelay.create<Gender>()

    /**
     * Assigned only in createPresenter; until then handleBack logs nothing.
     */
    private var analyticsService: AnalyticsService? = null
    /**
     * Captured on the first render and attached to every SubmitEvent, so the presenter gets the
     * values the form started with.
     */
    private var initialData: SignUpPersonalData? = null
    /**
     * The typed values behind the formatted birthday and gender text; the submit snapshot reads
     * these instead of parsing the field text.
     */
    private var currentGender: Gender? = null
    private var currentBirthday: LocalDate? = null
    /**
     * Kept so onDestroyView can dismiss a popup that is still open when the view goes away.
     */
    private var genderPicker: ListPopupWindow? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_signup_fill_personal_data, container, false)
    }

    override fun initializeView(rootView: View) {
        // Reset on each new view so the next renderViewState fills the freshly inflated fields
        // from the initial data again.
        initialDataIsSet = false

        rootView.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }

        val typeface = activityUnsafe.getTypeface()
        val collapsingToolbar = rootView.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
        collapsingToolbar.setCollapsedTitleTypeface(typeface)
        collapsingToolbar.setExpandedTitleTypeface(typeface)

        birthdayView.setHintAnimationEnabled(false)
        genderView.setHintAnimationEnabled(false)

        birthdayView.setOnClickListener {
            // The selectable range runs from today minus the Adult max age (earliest) to today
            // minus the Infant min age (latest); the dialog opens on the current choice or a
            // default date.
            val dialog = createDatePickerDialog(
                    activityUnsafe, currentBirthday ?: getDefaultBirthdayDate(),
                    LocalDate.now().minusYears(PassengerCategory.Adult.maxAge.toLong()),
                    LocalDate.now().minusYears(PassengerCategory.Infant.minAge.toLong()),
                    {
                        // Stored before the relay fires, so a submit that follows sees the new
                        // date even though the text is only a display copy.
                        currentBirthday = it
                        birthdayView.editText!!.setText(it.format(DateFormatters.DAY_MONTH_YEAR))
                        birthdayChanges.accept(it)
                    })
            dialog.show(activityUnsafe.fragmentManager, "birthday")
        }
        genderView.setOnClickListener {
            genderPicker = showGenderPicker(activityUnsafe, it) {
                currentGender = it
                // Any Gender other than Male or Female sets null text, which clears the field
                // while currentGender still holds the value.
                genderView.editText!!.setText(
                        when (it) {
                            Gender.Male -> resourcesUnsafe.getString(R.string.document_gender_male)
                            Gender.Female -> resourcesUnsafe.getString(R.string.document_gender_female)
                            else -> null
                        }
                )
                genderChanges.accept(it)
            }
        }

        // Request one more layout pass once the first layout has completed
        val contentView = rootView.findViewById<View>(R.id.contentView)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes this a one-shot; otherwise every later layout
                // pass would request yet another layout.
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                contentView.requestLayout()
            }
        })
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Dismissal only happens while the popup is showing.
        if (genderPicker?.isShowing == true) {
            genderPicker?.dismiss()
            genderPicker = null
        }
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // Runs at the start of every transition, pushing this screen or leaving it, so the
        // keyboard never stays over the next screen.
        activityUnsafe.hideKeyboard()
    }

    override fun handleBack(): Boolean {
        // The cancel event is logged before the base class decides whether back is consumed.
        analyticsService?.logEvent(AnalyticsEvent("profile_sign_up_edit_cancel_data"))
        return super.handleBack()
    }

    override fun fieldChangedIntent(): Observable<ProfileField> {
        // Each emission names only the field that changed; the presenter gets the values later,
        // from the submit snapshot.
        return Observable.merge(listOf(
                getTextChanges(emailView).map { ProfileField.Email },
                getTextChanges(lastNameView).map { ProfileField.LastName },
                getTextChanges(firstNameView).map { ProfileField.FirstName },
                getTextChanges(middleNameView).map { ProfileField.MiddleName },
                birthdayChanges.map { ProfileField.Birthday },
                genderChanges.map { ProfileField.Gender }
                ))
    }

    private fun getTextChanges(inputLayout: TextInputLayout): Observable<CharSequence> {
        // skipInitialValue drops the current-text emission that comes on subscribe, so subscribing
        // alone reports no change; later programmatic setText calls still emit.
        return RxTextView.textChanges(inputLayout.editText!!).skipInitialValue()
    }

    override fun continueButtonClickIntent(): Observable<ProfileSignUpPersonalData.SubmitEvent> {
        return RxView.clicks(continueButton).map(VoidToUnit)
                .doOnNext {      // need hide keyboard on first
                    activityUnsafe.hideKeyboard()
                }
                .map {
                    // Email is passed as the raw editable text, while the three name fields go
                    // through nullIfBlank; gender and birthday come from the stored values, not
                    // from the field text.
                    val data = ProfileSignUpPersonalData.FormData(mapOf(
                            ProfileField.Email to emailView.editText!!.text,
                            ProfileField.LastName to lastNameView.editText!!.text.toString().nullIfBlank(),
                            ProfileField.FirstName to firstNameView.editText!!.text.toString().nullIfBlank(),
                            ProfileField.MiddleName to middleNameView.editText!!.text.toString().nullIfBlank(),
                            ProfileField.Gender to currentGender,
                            ProfileField.Birthday to currentBirthday
                    ), subscribeView.isChecked)
                    // initialData is null if no state has rendered yet.
                    ProfileSignUpPersonalData.SubmitEvent(data, initialData)
                }
    }

    override fun createPresenter(): ProfileSignUpPersonalDataPresenter {
        val profilesCache = appKodein.instance<RxDataCache<ProfileData>>()
        // The error extractor is the instance bound under the "profile_binding" tag.
        val errorDetailsExtractor = appKodein.instance<ErrorDetailsExtractor>("profile_binding")
        // Stored in the field as well as passed to the presenter, so handleBack can log with the
        // same instance.
        analyticsService = appKodein.instance<AnalyticsService>()
        val utairService = appKodein.instance<UtairService>()
        return ProfileSignUpPersonalDataPresenter(
            utairService,
            analyticsService!!,
            profilesCache,
            this,
            errorDetailsExtractor
        )
    }

    private var initialDataIsSet = false
    override fun renderViewState(currentState: ProfileSignUpPersonalData.ViewState) {
        // The initial data is applied once per view, before the equality check, so a new view is
        // filled even when the state matches the previous one.
        val isFirstRender = !initialDataIsSet
        if (isFirstRender) {
            setFieldsFromInitialData(currentState.initialData)
            initialDataIsSet = true
            initialData = currentState.initialData
        }
        // Later renders skip work when the state equals the previous one; the first render always
        // goes on to set progress, enabled state and errors.
        if (previousViewState == currentState && !isFirstRender) return

        errorViewHelper.switchState(currentState.showProgressBar, currentState.saveError)

        emailView.setEnabled(currentState.fieldsEnabled)
        lastNameView.setEnabled(currentState.fieldsEnabled)
        firstNameView.setEnabled(currentState.fieldsEnabled)
        birthdayView.setEnabled(currentState.fieldsEnabled)
        genderView.setEnabled(currentState.fieldsEnabled)
        middleNameView.setVisible(currentState.fieldsEnabled)

        updateValidationErrors(currentState.validationErrors)
    }

    private fun setFieldsFromInitialData(data: SignUpPersonalData?) {
        emailView.editText!!.setTextOpt(data?.email)
        lastNameView.editText!!.setTextOpt(data?.lastName)
        firstNameView.editText!!.setTextOpt(data?.firstName)
        middleNameView.editText!!.setTextOpt(data?.middleName)
        birthdayView.editText!!.setTextOpt(data?.birthday?.format(DateFormatters.DAY_MONTH_YEAR))
        genderView.editText!!.setTextOpt(
                when (data?.gender) {
                    Gender.Male -> resourcesUnsafe.getString(R.string.document_gender_male)
                    Gender.Female -> resourcesUnsafe.getString(R.string.document_gender_female)
                    else -> null
                }
        )
        // The subscription switch starts checked when there is no initial data or no stored
        // preference.
        subscribeView.isChecked = data?.subscribeToNews ?: true
        // Syncing these means a submit without touching either picker still sends the initial
        // birthday and gender.
        currentBirthday = data?.birthday
        currentGender = data?.gender
    }

    private fun updateValidationErrors(map: Map<ProfileField, Int>) {
        // Walks every ProfileField, so a field missing from the map has its error reset to null;
        // map values are string resource ids, e.g. a field mapped to an id shows that string.
        for (field in ProfileField.values()) {
            getView(field).error = map[field]?.let { resourcesUnsafe.getString(it) }
        }
    }

    private fun getView(field: ProfileField): TextInputLayout {
        // The when has no else, so adding a ProfileField value without a branch here fails to
        // compile.
        return when (field) {
            ProfileField.Email -> emailView
            ProfileField.LastName -> lastNameView
            ProfileField.FirstName -> firstNameView
            ProfileField.MiddleName -> middleNameView
            ProfileField.Birthday -> birthdayView
            ProfileField.Gender -> genderView
        }
    }

    override fun routeToNextStep(): () -> Unit {
        // Returns the navigation as a lambda instead of running it, so the caller chooses when the
        // avatar controller is pushed.
        return {
            router.pushControllerHorizontal(ProfileSignUpFillAvatarController())
        }
    }
}
