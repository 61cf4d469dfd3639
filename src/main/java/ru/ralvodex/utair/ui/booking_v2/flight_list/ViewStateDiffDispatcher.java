/*
 * Sends a flight list view state to its renderer, part by part. A caller builds the dispatcher
 * through Builder.target and build, then passes each new state together with the one before it. A
 * null previous state pushes all eight parts; otherwise each render call runs only when one of its
 * own inputs changed, with object parts compared through areEqual and flags through !=. The
 * dispatcher holds no state beyond its renderer, so the caller must keep the previous state and
 * pass it in.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list;

/**
 * Forwards a view state to the renderer. On updates it calls only the render methods whose inputs
 * differ from the previous state, so unchanged parts are not redrawn.
 */
public final class ViewStateDiffDispatcher {
    /**
     * Set once by the constructor; every render call made by dispatch goes to this renderer.
     */
    private final FlightList.ViewStateRenderer receiver;

    public ViewStateDiffDispatcher(@org.jetbrains.annotations.NotNull()
                                   ru.ralvodex.utair.ui.booking_v2.flight_list.FlightList.ViewStateRenderer receiver) {
        super();
        this.receiver = receiver;
    }

    /**
     * A state whose compared parts all equal those of prevViewState causes no render call at all.
     */
    public final void dispatch(@org.jetbrains.annotations.NotNull()
                               ru.ralvodex.utair.ui.booking_v2.flight_list.FlightList.ViewState viewState, @org.jetbrains.annotations.Nullable()
                               ru.ralvodex.utair.ui.booking_v2.flight_list.FlightList.ViewState prevViewState) {
        // A null previous state means nothing has been drawn yet, so all eight render methods run,
        // in the same order the update branch checks them.
        if (prevViewState == null) {
            // first render: push every part of the state
            receiver.renderData(viewState.getData());
            receiver.renderLceState(viewState.getShowProgressBar(), viewState.getContentLoadingError());
            receiver.renderSortType(viewState.getSortType());
            receiver.renderSavedOfferNotCompatibleError(viewState.getShowSavedOfferNotCompatibleError());
            receiver.renderMonth(viewState.getCurrentMonth());
            receiver.renderCalendarDates(viewState.getStartDate(), viewState.getEndDate());
            receiver.renderCalendarSelectedDate(viewState.getSelectedDate());
            receiver.renderCalendarMinPrices(viewState.getMinimalPrices(), viewState.getCurrencyCode(), viewState.getShowMinPrices());
        } else {
            if (!areEqual(viewState.getData(), prevViewState.getData())) {
                receiver.renderData(viewState.getData());
            }
            // Progress and loading error share one render call, so a change in either redraws
            // both; e.g. progress going from shown to hidden with the same error still calls
            // renderLceState once.
            if (viewState.getShowProgressBar() != prevViewState.getShowProgressBar()
                    || !areEqual(viewState.getContentLoadingError(), prevViewState.getContentLoadingError())) {
                receiver.renderLceState(viewState.getShowProgressBar(), viewState.getContentLoadingError());
            }
            if (!areEqual(viewState.getSortType(), prevViewState.getSortType())) {
                receiver.renderSortType(viewState.getSortType());
            }
            if (viewState.getShowSavedOfferNotCompatibleError() != prevViewState.getShowSavedOfferNotCompatibleError()) {
                receiver.renderSavedOfferNotCompatibleError(viewState.getShowSavedOfferNotCompatibleError());
            }
            if (!areEqual(viewState.getCurrentMonth(), prevViewState.getCurrentMonth())) {
                receiver.renderMonth(viewState.getCurrentMonth());
            }
            // Start and end dates are rendered together, so one call covers a change in either
            // bound.
            if (!areEqual(viewState.getStartDate(), prevViewState.getStartDate())
                    || !areEqual(viewState.getEndDate(), prevViewState.getEndDate())) {
                receiver.renderCalendarDates(viewState.getStartDate(), viewState.getEndDate());
            }
            if (!areEqual(viewState.getSelectedDate(), prevViewState.getSelectedDate())) {
                receiver.renderCalendarSelectedDate(viewState.getSelectedDate());
            }
            // Minimal prices, currency code and the show flag feed one call; a changed currency
            // code alone re-renders the prices with it.
            if (!areEqual(viewState.getMinimalPrices(), prevViewState.getMinimalPrices())
                    || !areEqual(viewState.getCurrencyCode(), prevViewState.getCurrencyCode())
                    || viewState.getShowMinPrices() != prevViewState.getShowMinPrices()) {
                receiver.renderCalendarMinPrices(viewState.getMinimalPrices(), viewState.getCurrencyCode(), viewState.getShowMinPrices());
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
     * Collects the renderer for the dispatcher and checks it in build, so a dispatcher is never
     * made without one.
     */
    public static final class Builder {
        private ru.ralvodex.utair.ui.booking_v2.flight_list.FlightList.ViewStateRenderer receiver;

        public Builder() {
            super();
        }

        /**
         * Returns the builder itself so that target and build can be chained; a later call
         * replaces the renderer set earlier.
         */
        @org.jetbrains.annotations.NotNull()
        public final ru.ralvodex.utair.ui.booking_v2.flight_list.ViewStateDiffDispatcher.Builder target(@org.jetbrains.annotations.NotNull()
                                                                                        ru.ralvodex.utair.ui.booking_v2.flight_list.FlightList.ViewStateRenderer receiver) {
            this.receiver = receiver;
            return this;
        }

        @org.jetbrains.annotations.NotNull()
        public final ru.ralvodex.utair.ui.booking_v2.flight_list.ViewStateDiffDispatcher build() {
            // Fails fast when target() was never called, rather than building a dispatcher with no
            // renderer.
            if (receiver == null) {
                throw new IllegalStateException("no \"receiver\" specified, use \"target\" Builder's method to set it");
            }
            return new ViewStateDiffDispatcher(receiver);
        }
    }
}
