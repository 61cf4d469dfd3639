/*
 * Sends a boarding pass list view state to its renderer, part by part. Created through
 * Builder.target and build, the dispatcher gets each new state together with the one before it. A
 * null previous state pushes all twelve parts; otherwise a render method runs only when one of its
 * inputs changed, with object parts compared through areEqual and flags through !=. The renderer
 * is the only state held, so the caller keeps the previous state and passes it in.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext;

/**
 * Forwards a view state to the renderer. On updates it calls only the render methods whose inputs
 * differ from the previous state, so unchanged parts are not redrawn.
 */
public final class ViewStateDiffDispatcher {
    /**
     * Set once by the constructor; all render calls go to this renderer.
     */
    private final BoardingPassList.ViewStateRenderer receiver;

    public ViewStateDiffDispatcher(@org.jetbrains.annotations.NotNull()
                                   ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.BoardingPassList.ViewStateRenderer receiver) {
        super();
        this.receiver = receiver;
    }

    /**
     * Render calls go out one after another in a fixed order, so the renderer sees the pass groups
     * before the archive label, dialogs and messages that follow.
     */
    public final void dispatch(@org.jetbrains.annotations.NotNull()
                               ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.BoardingPassList.ViewState viewState, @org.jetbrains.annotations.Nullable()
                               ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.BoardingPassList.ViewState prevViewState) {
        // First render: all twelve render methods run, so every dialog and message gets an
        // explicit flag even when it is off.
        if (prevViewState == null) {
            // first render: push every part of the state
            receiver.renderLceState(viewState.getShowProgressBar(), viewState.getContentLoadingError());
            receiver.renderPassGroups(viewState.getPassGroups());
            receiver.renderArchiveLabel(viewState.getPassGroups(), viewState.getHaveArchivedPasses());
            receiver.renderCheckInCancelConfirmation(viewState.getShowConfirmCheckInCancelDialog(), viewState.getCheckInCancelConfirmInfantName());
            receiver.renderSendToEmailDialog(viewState.getShowConfirmSendToEmailDialog(), viewState.getUserProfileEmail());
            receiver.renderUpgradeDisabledDialog(viewState.getShowUpgradeDisabledDialog());
            receiver.renderShareQrCodeDialog(viewState.getShowShareQrCodeDialog());
            receiver.renderRateCheckInPanel(viewState.getShowRateCheckInPanel());
            receiver.renderDisabledPassActions(viewState.getDisabledActionsItems());
            receiver.renderCancelSuccessMessage(viewState.getShowCheckInCancelSuccessMessage());
            receiver.renderSendToEmailSuccessMessage(viewState.getShowSendToEmailSuccessMessage());
            receiver.renderChangedGateNumbers(viewState.getChangedGateNumbers());
        } else {
            // The progress flag and the loading error share renderLceState, so a change in either
            // one redraws both.
            if (viewState.getShowProgressBar() != prevViewState.getShowProgressBar()
                    || !areEqual(viewState.getContentLoadingError(), prevViewState.getContentLoadingError())) {
                receiver.renderLceState(viewState.getShowProgressBar(), viewState.getContentLoadingError());
            }
            if (!areEqual(viewState.getPassGroups(), prevViewState.getPassGroups())) {
                receiver.renderPassGroups(viewState.getPassGroups());
            }
            // Pass groups feed two calls: a change in the groups calls renderPassGroups above and
            // also this archive label, which takes the groups along with the archived flag; e.g.
            // groups unchanged but haveArchivedPasses turning true calls only renderArchiveLabel.
            if (!areEqual(viewState.getPassGroups(), prevViewState.getPassGroups())
                    || viewState.getHaveArchivedPasses() != prevViewState.getHaveArchivedPasses()) {
                receiver.renderArchiveLabel(viewState.getPassGroups(), viewState.getHaveArchivedPasses());
            }
            // The cancel confirmation is redrawn when its flag or the infant name passed with it
            // changes, so a new name alone also triggers the call.
            if (!areEqual(viewState.getShowConfirmCheckInCancelDialog(), prevViewState.getShowConfirmCheckInCancelDialog())
                    || !areEqual(viewState.getCheckInCancelConfirmInfantName(), prevViewState.getCheckInCancelConfirmInfantName())) {
                receiver.renderCheckInCancelConfirmation(viewState.getShowConfirmCheckInCancelDialog(), viewState.getCheckInCancelConfirmInfantName());
            }
            // Likewise, the send-to-email dialog is redrawn on a change in its flag or in the
            // profile email passed with it.
            if (!areEqual(viewState.getShowConfirmSendToEmailDialog(), prevViewState.getShowConfirmSendToEmailDialog())
                    || !areEqual(viewState.getUserProfileEmail(), prevViewState.getUserProfileEmail())) {
                receiver.renderSendToEmailDialog(viewState.getShowConfirmSendToEmailDialog(), viewState.getUserProfileEmail());
            }
            if (!areEqual(viewState.getShowUpgradeDisabledDialog(), prevViewState.getShowUpgradeDisabledDialog())) {
                receiver.renderUpgradeDisabledDialog(viewState.getShowUpgradeDisabledDialog());
            }
            if (!areEqual(viewState.getShowShareQrCodeDialog(), prevViewState.getShowShareQrCodeDialog())) {
                receiver.renderShareQrCodeDialog(viewState.getShowShareQrCodeDialog());
            }
            if (viewState.getShowRateCheckInPanel() != prevViewState.getShowRateCheckInPanel()) {
                receiver.renderRateCheckInPanel(viewState.getShowRateCheckInPanel());
            }
            if (!areEqual(viewState.getDisabledActionsItems(), prevViewState.getDisabledActionsItems())) {
                receiver.renderDisabledPassActions(viewState.getDisabledActionsItems());
            }
            // The success messages are flags checked one by one, so each message is rendered only
            // on the update where its own flag flips, in either direction.
            if (viewState.getShowCheckInCancelSuccessMessage() != prevViewState.getShowCheckInCancelSuccessMessage()) {
                receiver.renderCancelSuccessMessage(viewState.getShowCheckInCancelSuccessMessage());
            }
            if (viewState.getShowSendToEmailSuccessMessage() != prevViewState.getShowSendToEmailSuccessMessage()) {
                receiver.renderSendToEmailSuccessMessage(viewState.getShowSendToEmailSuccessMessage());
            }
            if (!areEqual(viewState.getChangedGateNumbers(), prevViewState.getChangedGateNumbers())) {
                receiver.renderChangedGateNumbers(viewState.getChangedGateNumbers());
            }
        }
    }

    /**
     * Null-safe equality: null equals only null, and otherwise obj1.equals decides.
     */
    private static final boolean areEqual(java.lang.Object obj1, java.lang.Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    /**
     * Collects the renderer for the dispatcher; target may be called again to replace it, and
     * build passes the last one set to the new dispatcher.
     */
    public static final class Builder {
        private ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.BoardingPassList.ViewStateRenderer receiver;

        public Builder() {
            super();
        }

        @org.jetbrains.annotations.NotNull()
        public final ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.ViewStateDiffDispatcher.Builder target(@org.jetbrains.annotations.NotNull()
                                                                                        ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.BoardingPassList.ViewStateRenderer receiver) {
            this.receiver = receiver;
            return this;
        }

        @org.jetbrains.annotations.NotNull()
        public final ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.ViewStateDiffDispatcher build() {
            // Fails fast when target() was never called, rather than building a dispatcher with no
            // renderer.
            if (receiver == null) {
                throw new IllegalStateException("no \"receiver\" specified, use \"target\" Builder's method to set it");
            }
            // Each build call makes a new dispatcher, so one builder can make several dispatchers
            // for the same renderer.
            return new ViewStateDiffDispatcher(receiver);
        }
    }
}
