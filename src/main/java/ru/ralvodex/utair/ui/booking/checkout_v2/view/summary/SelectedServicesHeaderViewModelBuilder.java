/*
 * Declares the chainable setters that configure a selected-services header row: its total price,
 * start and end margins in dp, and an id.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary;

public interface SelectedServicesHeaderViewModelBuilder {
  SelectedServicesHeaderViewModelBuilder totalPrice(CharSequence totalPrice);

  SelectedServicesHeaderViewModelBuilder marginStartDp(int marginStartDp);

  SelectedServicesHeaderViewModelBuilder marginEndDp(int marginEndDp);

  SelectedServicesHeaderViewModelBuilder id(CharSequence id);
}
