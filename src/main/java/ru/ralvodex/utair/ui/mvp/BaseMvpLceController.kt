/*
 * Adds loading, content, empty and error states to BaseMvpController by building a
 * UtairLceViewHelper from the subclass's ControllerConfig once the view exists. The state methods
 * delegate to that helper. Error action clicks and back presses on the error screen go to the
 * presenter with the state's tag and the error's cause. Back handling asks the helper first and
 * only then calls onBackPressed.
 */
package ru.ralvodex.utair.ui.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseMvpLceController<M, V : MvpLceView<M>, P : BasePresenter<V>>
    : BaseMvpController<V, P>, MvpLceView<M> {

    /**
     * Delegated to Resettable and assigned anew in each onCreateView, so it must not be used
     * before the view is created.
     */
    private var lceHelper: UtairLceViewHelper by Resettable()

    constructor() : super()
    constructor(args: Bundle) : super(args)

    abstract val config: ControllerConfig

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = super.onCreateView(inflater, container)
        // An id of 0 means there is no separate error container, so the whole root view hosts the
        // error. In either case the view must be a ViewGroup, or the cast below throws a
        // ClassCastException.
        val errorView = if (config.errorContainerViewId != 0) {
            rootView.findViewById<View>(config.errorContainerViewId)
        } else {
            rootView
        }
        // error view must be ViewGroup
        errorView as ViewGroup

        lceHelper = UtairLceViewHelper(
                rootView = rootView,
                errorContainerView = errorView,
                progressBarId = config.progressBarId,
                contentViewId = config.contentViewId,
                emptyStateViewId = config.emptyStateViewId,
                additionalContentViewIds = config.additionalContentViewIds)
        return rootView
    }

    override fun switchToErrorState(errorDescription: ErrorViewDesc, tag: String) {
        // forward error action clicks and back presses on the error screen to the presenter
        lceHelper.switchToErrorState(errorDescription, {
            presenter.onErrorActionClicked(tag, errorDescription.cause)
        }, {
            presenter.onBackButtonClickedOnErrorScreen(tag, errorDescription.cause)
        })
    }

    override fun showContent(model: M) {
        lceHelper.switchToContent()
    }

    override fun switchToLoadingState() {
        lceHelper.switchToLoadingState()
    }

    open fun switchToEmptyState() {
        lceHelper.switchToEmptyState()
    }

    fun switchToContent() {
        lceHelper.switchToContent()
    }

    final override fun handleBack(): Boolean {
        // When the helper consumes the back press, onBackPressed is skipped. Subclasses customise
        // back handling by overriding onBackPressed, since handleBack is final.
        return lceHelper.handleBack() || onBackPressed()
    }

    open fun onBackPressed(): Boolean {
        return super.handleBack()
    }

    protected fun setErrorActionButtonVisible(visible: Boolean) {
        lceHelper.setErrorActionButtonVisible(visible)
    }
}
