/*
 * Chained setter contract for a segment summary model: an id, a SegmentSummaryUM content, and
 * start and end margins in dp, each returning the builder.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary;

import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.SegmentSummaryUM;

public interface SegmentInfoSummaryViewModelBuilder {
  SegmentInfoSummaryViewModelBuilder id(CharSequence key);

  SegmentInfoSummaryViewModelBuilder content(SegmentSummaryUM content);

  SegmentInfoSummaryViewModelBuilder marginStartDp(int marginStartDp);

  SegmentInfoSummaryViewModelBuilder marginEndDp(int marginEndDp);
}
