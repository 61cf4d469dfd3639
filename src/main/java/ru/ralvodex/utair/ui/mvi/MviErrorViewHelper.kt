/*
 * Switches a screen between loading, error, content and empty states by making one group of views
 * visible and hiding the others. Views are looked up once at construction, and the error view is
 * created on the first error and then reused. A click on the error view's action first goes to
 * handleCommonErrors, which deals with SSL failures and a disabled API version itself. Any other
 * click is emitted through a relay that errorActionClickIntent exposes to the view layer.
 */
package ru.ralvodex.utair.ui.mvi

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.design.widget.CoordinatorLayout
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import kotlin.LazyThreadSafetyMode
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.ui.appMarketLink
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.isSslException
import ru.ralvodex.utair.ui.util.openLink
import ru.ralvodex.utair.ui.views.ErrorView

class MviErrorViewHelper(rootView: View,
                         private val errorContainerView: ViewGroup,
                         progressBarId: Int,
                         contentViewId: Int,
                         emptyStateViewId: Int,
                         additionalContentViewIds: IntArray?)
{

    private var isErrorState: Boolean = false
    /**
     * An id of 0 means the screen has no such view, so each state switch skips it through the safe
     * call.
     */
    private val progressBar: View? = if (progressBarId != 0) rootView.findViewById(progressBarId) else null
    private val emptyStateView: View? = if (emptyStateViewId != 0) rootView.findViewById(emptyStateViewId) else null
    private val contentView: View = rootView.findViewById(contentViewId)
    private val additionalContentViews: List<View>? = additionalContentViewIds?.map { rootView.findViewById<View>(it) }
    private var errorView: ErrorView? = null
    /**
     * Created on first use without synchronisation, so the first access should come from a single
     * thread.
     */
    private val buttonClickRelay: PublishRelay<ErrorViewDesc> by lazy(LazyThreadSafetyMode.NONE) {
        PublishRelay.create<ErrorViewDesc>()
    }

    /**
     * Returns the cached error view, or creates one, adds it to the container, stretches it to
     * fill the container and caches it so later errors reuse the same instance.
     */
    private fun ensureAddedErrorView(): ErrorView {
        errorView?.let { return it }
        val ctx = errorContainerView.context
        val errorView = ErrorView(ctx).also { errorContainerView.addView(it) }
        // Cloning copies the constraints the container already has, so other children keep theirs
        // while the error view is pinned to all four parent edges with MATCH_CONSTRAINT size,
        // which fills the parent.
        if (errorContainerView is ConstraintLayout) {
            ConstraintSet().run {
                clone(errorContainerView as ConstraintLayout)
                connect(errorView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(errorView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                connect(errorView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                connect(errorView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constrainWidth(errorView.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(errorView.id, ConstraintSet.MATCH_CONSTRAINT)
                applyTo(errorContainerView)
            }
        } else if (errorContainerView is CoordinatorLayout) {
            // Other container types keep the default layout params that addView assigned.
            errorView.layoutParams = CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.MATCH_PARENT,
                    CoordinatorLayout.LayoutParams.MATCH_PARENT)
        }
        this.errorView = errorView
        return errorView
    }

    fun switchToLoadingState() {
        progressBar?.setVisible(true)
        contentView.setVisible(false)
        additionalContentViews?.forEach { it.setVisible(false) }
        errorView?.setVisible(false)
        emptyStateView?.setVisible(false)
        isErrorState = false
    }

    fun switchToErrorState(errorDescription: ErrorViewDesc) {
        progressBar?.setVisible(false)
        contentView.setVisible(false)
        additionalContentViews?.forEach { it.setVisible(false) }
        val errorView = ensureAddedErrorView().also { eView ->
            eView.content = errorDescription
            eView.setVisible(true)
        }
        // The listener is set again on every error state and replaces the previous one, so it
        // always belongs to the current error view.
        errorView.errorActionClickListener = {
            if (!handleCommonErrors(it.cause)) {
                buttonClickRelay.accept(it)
            }
        }
        emptyStateView?.setVisible(false)
        isErrorState = true
    }

    fun switchToContent() {
        progressBar?.setVisible(false)
        contentView.setVisible(true)
        additionalContentViews?.forEach { it.setVisible(true) }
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
     * Priority is error, then loading, then content or empty. For example, isLoading = true with a
     * non-null desc shows the error, and isLoading = false, desc = null, isEmpty = true shows the
     * empty state.
     */
    fun switchState(isLoading: Boolean, desc: ErrorViewDesc?, isEmpty: Boolean = false) {
        when {
            desc != null -> switchToErrorState(desc)
            isLoading -> switchToLoadingState()
            !isEmpty -> switchToContent()
            else -> switchToEmptyState()
        }
    }

    /**
     * Exposed as an Observable so callers can only subscribe. PublishRelay replays nothing and
     * never terminates, so only current subscribers receive clicks that handleCommonErrors did not
     * consume.
     */
    fun errorActionClickIntent(): Observable<ErrorViewDesc> = buttonClickRelay

    // Returns true when the error was handled here and must not be passed on to subscribers
    private fun handleCommonErrors(e: Throwable?): Boolean {
        when {
            // For an SSL failure the user is sent to the app market link, and returning true keeps
            // the click out of the relay.
            e.isSslException -> {
                openLink(contentView.context, appMarketLink)
                return true
            }
            // A disabled API version closes the host screen, which requires the content view's
            // context to be an Activity.
            e is ServerError.ApiVersionDisabled -> {
                (contentView.context as Activity).finish()
                return true
            }
        }
        return false
    }

}
