/*
 * Forwards each new archive view state to a ViewStateRenderer, calling only the render methods
 * whose inputs differ from the previous state. With no previous state, all four render methods
 * run. Afterwards each one runs only when a value it receives has changed, so one dispatch may
 * reach any subset of them, always in the order: loading state, pages, email dialog, email
 * messages. A Builder must be given a target before build, or build throws IllegalStateException.
 */
package ru.ralvodex.utair.ui.archive;

public final class ViewStateDiffDispatcher {
    private final OrderPassArchive.ViewStateRenderer receiver;

    public ViewStateDiffDispatcher(@org.jetbrains.annotations.NotNull()
                                   ru.ralvodex.utair.ui.archive.OrderPassArchive.ViewStateRenderer receiver) {
        super();
        this.receiver = receiver;
    }

    public final void dispatch(@org.jetbrains.annotations.NotNull()
                               ru.ralvodex.utair.ui.archive.OrderPassArchive.ViewState viewState, @org.jetbrains.annotations.Nullable()
                               ru.ralvodex.utair.ui.archive.OrderPassArchive.ViewState prevViewState) {
        // A null previous state means nothing has been shown yet, so there is nothing to compare
        // against.
        if (prevViewState == null) {
            // first render: push every part of the state
            receiver.renderLceState(viewState.getShowProgressBar(), viewState.getContentLoadError(),
                    viewState.getOrders(), viewState.getUnlinkedPasses());
            receiver.renderPages(viewState.getOrders(), viewState.getUnlinkedPasses());
            receiver.renderSendToEmailDialog(viewState.getShowConfirmSendToEmailDialog(),
                    viewState.getUserProfileEmail());
            receiver.renderSendToEmailMessages(viewState.getShowSendToEmailSuccessMessage(),
                    viewState.getShowSendToEmailErrorMessage());
        } else {
            // Orders and unlinked passes are dereferenced directly, so both must be non-null,
            // unlike the error, dialog and email values, which go through the null-tolerant
            // areEqual.
            boolean ordersChanged = !viewState.getOrders().equals(prevViewState.getOrders());
            boolean unlinkedPassesChanged = !viewState.getUnlinkedPasses().equals(prevViewState.getUnlinkedPasses());
            // renderLceState also receives the orders and passes, so a list change re-renders it.
            // For example, with progress unchanged, error null in both states and new orders, both
            // renderLceState and renderPages run.
            if (viewState.getShowProgressBar() != prevViewState.getShowProgressBar()
                    || !areEqual(viewState.getContentLoadError(), prevViewState.getContentLoadError())
                    || ordersChanged || unlinkedPassesChanged) {
                receiver.renderLceState(viewState.getShowProgressBar(), viewState.getContentLoadError(),
                        viewState.getOrders(), viewState.getUnlinkedPasses());
            }
            if (ordersChanged || unlinkedPassesChanged) {
                receiver.renderPages(viewState.getOrders(), viewState.getUnlinkedPasses());
            }
            // The dialog flag and the email are passed together, so a change in either one
            // re-renders the dialog with both current values.
            if (!areEqual(viewState.getShowConfirmSendToEmailDialog(), prevViewState.getShowConfirmSendToEmailDialog())
                    || !areEqual(viewState.getUserProfileEmail(), prevViewState.getUserProfileEmail())) {
                receiver.renderSendToEmailDialog(viewState.getShowConfirmSendToEmailDialog(),
                        viewState.getUserProfileEmail());
            }
            // The success and error flags travel as a pair, so flipping only one still re-renders
            // both messages.
            if (viewState.getShowSendToEmailSuccessMessage() != prevViewState.getShowSendToEmailSuccessMessage()
                    || viewState.getShowSendToEmailErrorMessage() != prevViewState.getShowSendToEmailErrorMessage()) {
                receiver.renderSendToEmailMessages(viewState.getShowSendToEmailSuccessMessage(),
                        viewState.getShowSendToEmailErrorMessage());
            }
        }
    }

    private static final boolean areEqual(java.lang.Object obj1, java.lang.Object obj2) {
        // Two nulls are equal. A null and a non-null are not. Otherwise the first object's equals
        // decides.
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    public static final class Builder {
        private ru.ralvodex.utair.ui.archive.OrderPassArchive.ViewStateRenderer receiver;

        public Builder() {
            super();
        }

        @org.jetbrains.annotations.NotNull()
        public final ru.ralvodex.utair.ui.archive.ViewStateDiffDispatcher.Builder target(@org.jetbrains.annotations.NotNull()
                                                                                        ru.ralvodex.utair.ui.archive.OrderPassArchive.ViewStateRenderer receiver) {
            this.receiver = receiver;
            return this;
        }

        @org.jetbrains.annotations.NotNull()
        public final ru.ralvodex.utair.ui.archive.ViewStateDiffDispatcher build() {
            // Fails at build time rather than letting a dispatcher exist without a renderer.
            if (receiver == null) {
                throw new IllegalStateException("no \"receiver\" specified, use \"target\" Builder's method to set it");
            }
            return new ViewStateDiffDispatcher(receiver);
        }
    }
}
