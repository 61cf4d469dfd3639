/*
 * Declares chained setters for a fare option model's content, two margins and id; each returns the
 * builder so calls can follow one another.
 */
package ru.ralvodex.utair.ui.views.tariffs;

import ru.ralvodex.utair.ui.models.tariffs.TariffFareOptionsItemUM;

public interface TariffFareOptionViewModelBuilder {
    TariffFareOptionViewModelBuilder content(TariffFareOptionsItemUM content);

    TariffFareOptionViewModelBuilder marginStartDp(int marginStartDp);

    TariffFareOptionViewModelBuilder marginEndDp(int marginEndDp);

    TariffFareOptionViewModelBuilder id(CharSequence id);
}
