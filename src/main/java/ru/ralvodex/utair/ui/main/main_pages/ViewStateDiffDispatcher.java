/*
 * Passes a MainPages view state to its renderer, calling each render method only for the parts
 * that changed since the previous state. The new page drives renderNewPage, and the success and
 * failure messages of adding a service drive renderSnackbarNotifications together. With no
 * previous state both methods run; otherwise values are compared with areEqual, which treats two
 * nulls as equal. The Builder holds the renderer until build creates the dispatcher.
 */
package ru.ralvodex.utair.ui.main.main_pages;

public final class ViewStateDiffDispatcher {
    private final MainPages.ViewStateRenderer receiver;

    public ViewStateDiffDispatcher(@org.jetbrains.annotations.NotNull()
                                   ru.ralvodex.utair.ui.main.main_pages.MainPages.ViewStateRenderer receiver) {
        super();
        this.receiver = receiver;
    }

    public final void dispatch(@org.jetbrains.annotations.NotNull()
                               ru.ralvodex.utair.ui.main.main_pages.MainPages.ViewState viewState, @org.jetbrains.annotations.Nullable()
                               ru.ralvodex.utair.ui.main.main_pages.MainPages.ViewState prevViewState) {
        if (prevViewState == null) {
            // first render: push every part of the state
            receiver.renderNewPage(viewState.getNewPage());
            receiver.renderSnackbarNotifications(viewState.getServiceAddSuccessMessage(), viewState.getServiceAddFailMessage());
        } else {
            // Pages are compared with equals rather than by reference, so a new page object equal
            // to the old one does not render again.
            if (!areEqual(viewState.getNewPage(), prevViewState.getNewPage())) {
                receiver.renderNewPage(viewState.getNewPage());
            }
            // Both messages go to one render call, so a change in either re-sends both: a new
            // success message with the failure message still null calls
            // renderSnackbarNotifications(newSuccess, null).
            if (!areEqual(viewState.getServiceAddSuccessMessage(), prevViewState.getServiceAddSuccessMessage())
                    || !areEqual(viewState.getServiceAddFailMessage(), prevViewState.getServiceAddFailMessage())) {
                receiver.renderSnackbarNotifications(viewState.getServiceAddSuccessMessage(), viewState.getServiceAddFailMessage());
            }
        }
    }

    /**
     * Two nulls count as equal, a null and a non-null do not, and otherwise equals of the first
     * value decides.
     */
    private static final boolean areEqual(java.lang.Object obj1, java.lang.Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    public static final class Builder {
        private ru.ralvodex.utair.ui.main.main_pages.MainPages.ViewStateRenderer receiver;

        public Builder() {
            super();
        }

        @org.jetbrains.annotations.NotNull()
        public final ru.ralvodex.utair.ui.main.main_pages.ViewStateDiffDispatcher.Builder target(@org.jetbrains.annotations.NotNull()
                                                                                        ru.ralvodex.utair.ui.main.main_pages.MainPages.ViewStateRenderer receiver) {
            this.receiver = receiver;
            return this;
        }

        @org.jetbrains.annotations.NotNull()
        public final ru.ralvodex.utair.ui.main.main_pages.ViewStateDiffDispatcher build() {
            // Calling build before target throws here, so every built dispatcher has a renderer to
            // call.
            if (receiver == null) {
                throw new IllegalStateException("no \"receiver\" specified, use \"target\" Builder's method to set it");
            }
            return new ViewStateDiffDispatcher(receiver);
        }
    }
}
