/*
 * Chained setter contract for a layover model: id, dp margins and a long layover duration.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary;

public interface LayoverViewModelBuilder {
  LayoverViewModelBuilder id(CharSequence key);

  LayoverViewModelBuilder marginStartDp(int marginStartDp);

  LayoverViewModelBuilder marginEndDp(int marginEndDp);

  LayoverViewModelBuilder layoverDuration(long layoverDuration);
}
