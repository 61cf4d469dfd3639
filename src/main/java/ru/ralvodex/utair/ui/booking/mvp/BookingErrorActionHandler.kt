package ru.ralvodex.utair.ui.booking.mvp

import ru.ralvodex.utair.ui.util.ErrorActionHandler

/**
 * Defines actions that should be performed when error occurs
 */
interface BookingErrorActionHandler : ErrorActionHandler {

    /**
     * Action to perform when a Tais booking token error occurs.
     */
    fun onRecoverFromTaisTokenExpiredError()
}
