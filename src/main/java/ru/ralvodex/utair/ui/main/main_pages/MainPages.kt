/*
 * Holds the main pages screen contract: an immutable state with nullable page and message fields,
 * the four-tab Page enum, a renderer interface and the MVI view. Its intent streams emit Unit as
 * bare signals.
 */
package ru.ralvodex.utair.ui.main.main_pages

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.asyncbooking.BookingStatusMessage
import ru.ralvodex.utair.ui.mvi.UtairMviView

interface MainPages {
  /**
   * Null fields mean there is nothing to show for that item.
   */
  data class ViewState(
    val newPage: Page?,
    val serviceAddSuccessMessage: String?,
    val serviceAddFailMessage: String?,
    val bookingStatusMessage: BookingStatusMessage?,
    val showDeleteProfileSuccessMessage: Boolean
  )

  /**
   * Declared in the same order as the pager adapter's positions 0 to 3.
   */
  enum class Page {
    Orders,
    BoardingPasses,
    BookingSearch,
    FlightSearch
  }

  interface ViewStateRenderer {
    fun renderNewPage(page: Page?)
    fun renderSnackbarNotifications(successMessage: String?,
      failMessage: String?)
  }

  interface View : UtairMviView<ViewState> {
    fun updateCurrentPageIntent(): Observable<Unit>
    fun hideDeleteProfileNotificationIntent(): Observable<Unit>
    fun hidePaymentResultNotificationIntent(): Observable<Unit>
  }

}
