/*
 * Switches one screen between four display states (loading, content, error and empty) by toggling
 * views looked up once from the root view at construction. The error view is built lazily on the
 * first switch to the error state, added to the given container and reused after that. Each switch
 * method hides the other states' views and sets an error flag, which handleBack reads so that a
 * back press goes to the error screen's listener only while that screen shows.
 */
package ru.ralvodex.utair.ui.mvp

import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.design.widget.CoordinatorLayout
import android.view.View
import android.view.ViewGroup
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.views.ErrorView

/**
 * A zero id for the progress bar or the empty-state view means the screen has none, and every
 * switch then skips that view; the content id must resolve to a real view.
 */
class UtairLceViewHelper(
    private val rootView: View,
    private val errorContainerView: ViewGroup,
    progressBarId: Int,
    contentViewId: Int,
    emptyStateViewId: Int,
    additionalContentViewIds: IntArray?
) {

    private val progressBar: View? = if (progressBarId != 0) rootView.findViewById(progressBarId) else null
    private val emptyStateView: View? = if (emptyStateViewId != 0) rootView.findViewById(emptyStateViewId) else null
    private val contentView: View = rootView.findViewById(contentViewId)
    private val additionalContentViews: List<View>? = additionalContentViewIds?.map { rootView.findViewById<View>(it) }

    /**
     * Stays null until the first error switch, so the other switches use safe calls and leave it
     * alone if it was never created.
     */
    private var errorView: ErrorView? = null

    /**
     * True only from switchToErrorState until the next call to any other switch method.
     */
    private var isErrorState = false
    private var viewErrorBackButtonClickListener: (() -> Boolean)? = null

    /**
     * Builds the error view once and then returns the cached instance, so repeated errors reuse
     * one child instead of adding new ones to the container.
     */
    private fun ensureAddedErrorView(): ErrorView {
        if (errorView != null) {
            return errorView!!
        }

        val view = ErrorView(errorContainerView.context)
        errorContainerView.addView(view)
        // stretch the error view over the whole container
        if (errorContainerView is ConstraintLayout) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(errorContainerView)
            // Target 0 is the parent in ConstraintSet, so these four connections pin every edge to
            // the container, and with both sizes set to MATCH_CONSTRAINT the view fills it.
            constraintSet.connect(view.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            constraintSet.connect(view.id, ConstraintSet.LEFT, 0, ConstraintSet.LEFT)
            constraintSet.connect(view.id, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT)
            constraintSet.connect(view.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            constraintSet.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.constrainHeight(view.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.applyTo(errorContainerView)
        }
        else if (errorContainerView is CoordinatorLayout) {
            view.layoutParams = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        errorView = view
        return view
    }

    fun switchToContent() {
        progressBar?.setVisible(false)
        contentView.setVisible(true)
        additionalContentViews?.forEach { it.setVisible(true) }
        errorView?.setVisible(false)
        emptyStateView?.setVisible(false)
        isErrorState = false
    }

    fun switchToErrorState(
        errorDescription: ErrorViewDesc,
        errorActionClickListener: (ErrorViewDesc) -> Unit,
        errorBackButtonClickListener: () -> Boolean
    ) {
        progressBar?.setVisible(false)
        contentView.setVisible(false)
        additionalContentViews?.forEach { it.setVisible(false) }

        val errorView = ensureAddedErrorView()

        errorView.content = errorDescription
        errorView.setVisible(true)
        viewErrorBackButtonClickListener = errorBackButtonClickListener

        errorView.errorActionClickListener = errorActionClickListener

        emptyStateView?.setVisible(false)
        isErrorState = true
    }


    fun switchToLoadingState() {
        progressBar?.setVisible(true)
        contentView.setVisible(false)
        additionalContentViews?.forEach { it.setVisible(false) }
        errorView?.setVisible(false)
        emptyStateView?.setVisible(false)
        isErrorState = false
    }

    fun switchToEmptyState() {
        progressBar?.setVisible(false)
        contentView.setVisible(false)
        additionalContentViews?.forEach { it.setVisible(false) }
        errorView?.setVisible(false)
        emptyStateView?.setVisible(true)
        isErrorState = false
    }

    /**
     * Returns false when the error state is not showing or no listener was stored, which leaves
     * the back press for the caller to handle.
     */
    fun handleBack(): Boolean {
        if (isErrorState && viewErrorBackButtonClickListener != null) {
            return viewErrorBackButtonClickListener!!.invoke()
        }
        return false
    }

    fun setErrorActionButtonVisible(isVisible: Boolean) {
        errorView?.setActionButtonVisible(isVisible)
    }
}
