/*
 * Feeds each text change from the view into a suggestions lookup and shows the list for the latest
 * text, while a picked completion is passed to the router. initialText is read only in attachView,
 * so it must be set before the view attaches to prefill the input. The view's text-change stream
 * drives everything, so lookups start only after attachView.
 */
package ru.ralvodex.utair.ui.suggestions

import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

class SuggestionsPresenter(
        private val suggestionsInteractor: RxSingleInteractor<String, List<FieldCompletion>>,
        private val router: SuggestionsMvp.Router,
        errorDispatcher: ErrorDispatcher,
        private val errorDetailsExtractor: ErrorDetailsExtractor,
        schedulers: AppSchedulers
) : BasePresenter<SuggestionsMvp.View>(errorDispatcher, router, schedulers) {

    /**
     * An empty value leaves the view's input text as it is.
     */
    var initialText = ""

    override fun attachView(view: SuggestionsMvp.View) {
        super.attachView(view)

        if (initialText.isNotEmpty()) {
            view.setInputText(initialText)
        }

        // switchMap starts a lookup per text change and cancels the earlier one, so only
        // results for the latest text arrive. Trimming turns whitespace-only input into an empty
        // query.
        val suggestionsObs = view.inputTextChanges()
                .switchMap { suggestionsInteractor.getOperation(it.toString().trim()).toObservable() }

        // A failed lookup puts the view into its error state, with details from
        // errorDetailsExtractor and an empty tag.
        subscribeP(
                operation = suggestionsObs,
                onNext = { view.showContent(it) },
                onError = { view.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), "") }
        )
    }

    override fun onRecoverFromError(tag: String, e: Throwable?) {

    }

    override fun onRetryOperation(tag: String) {

    }

    /**
     * The router decides how the chosen completion gets back to the screen that opened
     * suggestions.
     */
    fun onCompletionSelected(completion: FieldCompletion) {
        router.returnWithResult(completion)
    }
}
