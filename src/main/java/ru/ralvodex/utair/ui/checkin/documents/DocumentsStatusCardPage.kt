/*
 * A pager page for the status card that inflates its layout once and returns the same cached view
 * after that. Unlike the personal data page, it keeps no reference to any child view. It tells
 * pageCreateListener when the pager reports the view as created.
 */
package ru.ralvodex.utair.ui.checkin.documents

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import ru.ralvodex.baseui.view_pager.Page
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.util.stealFocus

internal class DocumentsStatusCardPage(
    private val title: String,
    private val pageCreateListener: (Page) -> Unit
) : Page {

    private var pageView: View? = null

    override fun createView(context: Context): View {
        // The layout is inflated only on the first call, and later calls reuse pageView.
        if (pageView == null) {
            @SuppressLint("InflateParams") // page views are attached by the pager
            val view = LayoutInflater.from(context).inflate(R.layout.documents_page_status_card, null)

            view.stealFocus()

            this.pageView = view
        }

        return pageView!!
    }

    override fun getTitle() = title

    override fun getView() = pageView

    /**
     * The page hands itself to the listener, so the owner can find its view through getView.
     */
    override fun onViewCreated(view: View) {
        pageCreateListener(this)
    }

    override fun cleanupView(view: View) { }
}
