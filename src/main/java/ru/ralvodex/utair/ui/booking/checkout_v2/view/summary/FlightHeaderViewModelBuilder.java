package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ru.ralvodex.utair.domain.models.common.Direction;
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.FlightHeaderUM;

/**
 * A {@link com.airbnb.epoxy.EpoxyModel} which represents a view for a flight header
 */
public interface FlightHeaderViewModelBuilder {

  /**
   * @param hash Add an optional unique identifier for this model, which can be used to help
   *             Epoxy
   *             diff changes more efficiently. You must ensure that the id is unique among all the
   *             models in the same EpoxyController. This is only necessary if you are manually
   *             adding models to a controller. If you have models defined using annotations then
   *             this
   *             will already be handled for you.
   */
  FlightHeaderViewModelBuilder id(CharSequence hash);

  /**
   * Header data to display. It is set on the view when the model is bound.
   */
  FlightHeaderViewModelBuilder content(
      FlightHeaderUM content);

  /**
   * The start margin is given in dp, as the setter name states.
   */
  FlightHeaderViewModelBuilder marginStartDp(int marginStartDp);

  /**
   * The end margin is given in dp, matching marginStartDp.
   */
  FlightHeaderViewModelBuilder marginEndDp(int marginEndDp);

  /**
   * Whether the header is shown in its expanded state.
   */
  FlightHeaderViewModelBuilder expanded(boolean expanded);

  /**
   * Called with a Direction when the header is clicked.
   */
  FlightHeaderViewModelBuilder clickListener(Function1<? super Direction, Unit> clickListener);

}
