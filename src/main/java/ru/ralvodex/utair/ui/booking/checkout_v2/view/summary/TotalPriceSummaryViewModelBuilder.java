package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary;

/**
 * Chained setters for the model of the TotalPriceSummaryView row: the total price; each call
 * returns the builder.
 */
public interface TotalPriceSummaryViewModelBuilder {
  TotalPriceSummaryViewModelBuilder id(CharSequence id);

  TotalPriceSummaryViewModelBuilder totalPrice(CharSequence totalPrice);
}
