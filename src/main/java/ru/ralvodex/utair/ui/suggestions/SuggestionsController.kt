/*
 * Drives the suggestions screen: the user types in an input field, debounced text changes go to
 * the presenter, and the completions it finds fill the list. createPresenter gives the presenter a
 * SuggestionsFindingInteractor for the category in args, and a router that returns the result to
 * the target controller when one is set, otherwise to the activity. Tapping a row or pressing Done
 * hands a completion to the presenter. The category and initial text arrive through args, as an
 * ordinal and an optional string, written by the create factories.
 */
package ru.ralvodex.utair.ui.suggestions

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.widget.textChanges

import java.util.concurrent.TimeUnit

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.DefaultErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.hintRes
import ru.ralvodex.utair.ui.util.inputType
import ru.ralvodex.utair.ui.util.showKeyboard
import ru.ralvodex.utair.ui.views.UTextInputView

import timber.log.Timber

class SuggestionsController(args: Bundle) : BaseMvpLceController<List<FieldCompletion>, SuggestionsMvp.View, SuggestionsPresenter>(args),
    SuggestionsMvp.View {

    private val inputView by BindView<UTextInputView>(R.id.inputView)
    private val recyclerView by BindView<RecyclerView>(R.id.recyclerView)

    /**
     * The adapter outlives view recreation and is attached to the recycler again in
     * initializeView.
     */
    private val adapter = SuggestionsAdapter(R.layout.item_suggestion_white_theme)
    /**
     * The recycler is the view named as content to the LCE base class.
     */
    override val config = ControllerConfig(
        contentViewId = R.id.recyclerView
    )

    override fun createPresenter(): SuggestionsPresenter {
        val interactor = SuggestionsFindingInteractor(
            appTaskScheduler = appKodein.instance(),
            repository = appKodein.instance()
        ).apply {
            // The category must be set before any search runs, since the interactor dereferences
            // it with !!.
            category = completionCategory
        }

        // targetController is set only by the generic create, so only that path delivers the
        // result to a controller.
        val router = when {
            targetController != null -> SuggestionsRouter(this)
            else -> SuggestionsRouter(activityUnsafe)
        }

        return SuggestionsPresenter(
            suggestionsInteractor = interactor,
            router = router,
            errorDispatcher = appKodein.instance(),
            errorDetailsExtractor = DefaultErrorDetailsExtractor(activityUnsafe, appKodein.instance()),
            schedulers = appKodein.instance()
        ).also {
            // A missing text argument becomes an empty string.
            it.initialText = args.getString(EXTRA_SUGGESTION_TEXT) ?: ""
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_suggestions_white_theme, container, false)
    }

    override fun initializeView(rootView: View) {
        // Limits typed input to MAX_SYMBOLS characters.
        inputView.setFilters(arrayOf(InputFilter.LengthFilter(MAX_SYMBOLS)))
        inputView.setHint(activityUnsafe.getString(completionCategory.hintRes))
        inputView.setInputType(completionCategory.inputType)
        inputView.inputField.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // If the field has no text, getCurrentCompletion gives null and nothing is
                    // selected, but the Done action is still consumed.
                    getCurrentCompletion()?.let {
                        presenter.onCompletionSelected(it)
                    }
                    true
                }
                else -> false
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(activityUnsafe)
        recyclerView.adapter = adapter
        // Tapping a row selects that stored or suggested completion as it is.
        adapter.itemClickAction = { itemData: FieldCompletion ->
            presenter.onCompletionSelected(itemData)
        }
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
        // The keyboard is raised only for entering changes, once the transition has finished.
        if (changeType.isEnter) {
            inputView.inputField.showKeyboard()
        }
    }

    /**
     * Read from args on each access, so it stays valid after the controller is restored.
     */
    private val completionCategory
        get() = FieldCompletion.Category.values()[args.getInt(EXTRA_SUGGESTION_TYPE)]

    /**
     * Builds a completion from the trimmed input, stamped with the current time, for the Done
     * action.
     */
    private fun getCurrentCompletion(): FieldCompletion? {
        return inputView.text?.let {
            FieldCompletion(
                completionCategory,
                it.trim().toString(),
                LocalDateTime.now(),
                null
            )
        }
    }

    /**
     * Debouncing sends only the text that stays unchanged for 100 ms, so quickly typing "abc"
     * emits just "abc".
     */
    override fun inputTextChanges() = inputView.inputField
        .textChanges()
        .debounce(100, TimeUnit.MILLISECONDS)

    override fun showContent(data: List<FieldCompletion>) {
        super.showContent(data)
        adapter.data = data
    }

    override fun setInputText(value: CharSequence) {
        // The filter has to be widened before setText, because the filter applies to the text
        // being set.
        applyMaxLengthHackIfNeeded(value)
        inputView.inputField.setText(value, TextView.BufferType.EDITABLE)
        // Places the cursor after the inserted text.
        inputView.inputField.setSelection(value.length)
    }

    private fun applyMaxLengthHackIfNeeded(value: CharSequence) {
        // A length filter would cut a longer completion, so widen it to the completion's length
        if (value.length > MAX_SYMBOLS && inputView.getFilters().isNotEmpty()) {
            Timber.e("completion length (${value.length}) exceeds allowed max symbols " +
                    "(${MAX_SYMBOLS})! engaging a hackish workaround!")
            inputView.setFilters(arrayOf(InputFilter.LengthFilter(value.length)))
        }
    }

    companion object {
        private const val EXTRA_SUGGESTION_TYPE = "ru.ralvodex.utair.ui.suggestion_type"
        private const val EXTRA_SUGGESTION_TEXT = "ru.ralvodex.utair.ui.suggestion_text"
        /**
         * Upper bound on characters the user can type into the input.
         */
        private const val MAX_SYMBOLS = 34

        /**
         * T must be both a Controller and a SuggestionSelectionTarget, so the router can hand the
         * chosen completion back to it.
         */
        fun <T> create(
            category: FieldCompletion.Category,
            targetController: T,
            text: String?
        ): SuggestionsController where T : Controller, T : SuggestionSelectionTarget {
            return create(category, text).apply {
                this.targetController = targetController
            }
        }

        fun create(
            suggestionCategory: FieldCompletion.Category,
            text: String?
        ) = SuggestionsController(
            args = Bundle(3).apply {
                putInt(EXTRA_SUGGESTION_TYPE, suggestionCategory.ordinal)
                // Null text is left out, and createPresenter then falls back to an empty string.
                if (text != null) {
                    putString(EXTRA_SUGGESTION_TEXT, text)
                }
            }
        )
    }
}
