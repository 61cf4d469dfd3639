package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary;

import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.PriceDetailsUM;

/**
 * Chained setters for the model of a TotalPriceDetailsView row: one line of the total price
 * breakdown; each call returns the builder.
 */
public interface TotalPriceDetailsViewModelBuilder {
  TotalPriceDetailsViewModelBuilder id(CharSequence id);

  TotalPriceDetailsViewModelBuilder content(PriceDetailsUM content);
}
