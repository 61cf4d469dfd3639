package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary;

import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.TariffPriceDetailsUM;

/**
 * Chained setters for the model of a TariffPriceDetailsView row: one price line of a tariff; each
 * call returns the builder.
 */
public interface TariffPriceDetailsViewModelBuilder {
  TariffPriceDetailsViewModelBuilder id(CharSequence id);

  TariffPriceDetailsViewModelBuilder content(TariffPriceDetailsUM content);

  TariffPriceDetailsViewModelBuilder marginStartDp(int marginStartDp);

  TariffPriceDetailsViewModelBuilder marginEndDp(int marginEndDp);
}
