/*
 * Declares the chainable setters that configure a selected-services row: its
 * SelectedServicesSummaryUM content, start and end margins in dp, and an id.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary;

import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.SelectedServicesSummaryUM;

public interface SelectedServicesViewModelBuilder {
  SelectedServicesViewModelBuilder content(SelectedServicesSummaryUM content);

  SelectedServicesViewModelBuilder marginStartDp(int marginStartDp);

  SelectedServicesViewModelBuilder marginEndDp(int marginEndDp);

  SelectedServicesViewModelBuilder id(CharSequence id);
}
