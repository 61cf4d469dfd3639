package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary;

import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.TariffHeaderUM;

/**
 * Chained setters for the model of a TariffHeaderView row: the tariff header of one direction;
 * each call returns the builder.
 */
public interface TariffHeaderViewModelBuilder {
  TariffHeaderViewModelBuilder id(CharSequence id);

  TariffHeaderViewModelBuilder content(TariffHeaderUM content);

  TariffHeaderViewModelBuilder marginStartDp(int marginStartDp);

  TariffHeaderViewModelBuilder marginEndDp(int marginEndDp);
}
