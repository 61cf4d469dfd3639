/*
 * Contracts linking the suggestions presenter to its view and to the router that returns the
 * chosen completion.
 */
package ru.ralvodex.utair.ui.suggestions

import io.reactivex.Observable

import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface SuggestionsMvp {
    interface View : MvpLceView<List<FieldCompletion>> {
        fun inputTextChanges(): Observable<CharSequence>
        fun setInputText(value: CharSequence)
    }

    interface Router: BaseRouter {
        fun returnWithResult(completion: FieldCompletion)
    }
}
