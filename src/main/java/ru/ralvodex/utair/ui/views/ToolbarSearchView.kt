/*
 * Provides a toolbar search field with a clear button. queryChanges exposes the typed text as an
 * Rx stream and, as a side effect, shows the clear button while the text is non-empty, so that
 * visibility only tracks typing while the stream is subscribed. The clear button empties the field
 * and hides itself directly, which works with or without a subscriber.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import ru.ralvodex.androidext.setVisible
import ru.utair.android.R

class ToolbarSearchView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflation must precede the findViewById fields below, which run in declaration order after
     * this block.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_toolbar_search, this)
    }

    private val searchView: EditText = findViewById(ru.ralvodex.utair.R.id.toolbarSearch)
    private val closeButton: View = findViewById(ru.ralvodex.utair.R.id.buttonClose)

    val editText: EditText
        get() = searchView

    init {
        // Returning true marks every keyboard action as handled, so the action key does not run
        // its default behaviour.
        searchView.setOnEditorActionListener { _, _, _ -> true }
        // Clearing the text also emits an empty string to any queryChanges subscriber.
        closeButton.setOnClickListener {
            searchView.setText("")
            closeButton.setVisible(false)
        }
    }

    /**
     * RxBinding emits the current text on subscription, so the clear button is set right away;
     * distinctUntilChanged then drops repeats of the same string.
     */
    fun queryChanges(): Observable<String> {
        return RxTextView.textChanges(searchView)
                .map(CharSequence::toString)
                .distinctUntilChanged()
                .doOnNext { closeButton.setVisible(it.isNotEmpty()) }
    }
}
