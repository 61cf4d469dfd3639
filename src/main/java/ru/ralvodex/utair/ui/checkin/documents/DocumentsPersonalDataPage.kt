/*
 * A pager page for personal data that inflates its layout once, caches it, and returns the same
 * view on every later createView call. After inflation it keeps the fieldsContainer layout, so the
 * owner can place field views into it. onViewCreated passes the page to pageCreateListener, which
 * is the signal that the container is ready.
 */
package ru.ralvodex.utair.ui.checkin.documents

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import ru.ralvodex.baseui.view_pager.Page
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.util.stealFocus

internal class DocumentsPersonalDataPage(
    private val title: String,
    private val pageCreateListener: (Page) -> Unit
) : Page {

    /**
     * This stays null until createView has run for the first time.
     */
    var fieldsContainerLayout: ConstraintLayout? = null
        private set

    private var pageView: View? = null

    override fun createView(context: Context): View {
        // Inflation happens only once, so any fields added to the container stay in place across
        // later createView calls.
        if (pageView == null) {
            @SuppressLint("InflateParams") // page views are attached by the pager
            val view = LayoutInflater.from(context).inflate(R.layout.documents_page_personal_data, null)

            fieldsContainerLayout = view.findViewById(R.id.fieldsContainer)

            view.stealFocus()

            this.pageView = view
        }

        return pageView!!
    }

    override fun getTitle() = title

    override fun getView() = pageView

    /**
     * The listener receives this page, so it can read fieldsContainerLayout.
     */
    override fun onViewCreated(view: View) {
        pageCreateListener(this)
    }

    /**
     * Nothing is released here, so the cached view is reused if the pager asks for it again.
     */
    override fun cleanupView(view: View) { }
}
