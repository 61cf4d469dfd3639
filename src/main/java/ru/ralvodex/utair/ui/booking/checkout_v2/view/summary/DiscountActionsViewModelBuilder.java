package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.DiscountActionsUM;

/**
 * A {@link com.airbnb.epoxy.EpoxyModel} which represents a view for a view/component of a set of
 * discount actions
 */
public interface DiscountActionsViewModelBuilder {

  /**
   * @param hash Add an optional unique identifier for this model, which can be used to help
   *             Epoxy
   *             diff changes more efficiently. You must ensure that the id is unique among all the
   *             models in the same EpoxyController. This is only necessary if you are manually
   *             adding models to a controller. If you have models defined using annotations then
   *             this
   *             will already be handled for you.
   */
  DiscountActionsViewModelBuilder id(CharSequence hash);

  /**
   * Required. The generated model rejects null here and throws in addTo if this was never set.
   */
  DiscountActionsViewModelBuilder content(
      DiscountActionsUM content);

  /**
   * The listener receives a Boolean argument. Null is accepted, and the model also sets null on
   * unbind.
   */
  DiscountActionsViewModelBuilder milesActionClickListener(Function1<? super Boolean, Unit> listener);

  /**
   * Same contract as the miles listener: it takes a Boolean, and null is allowed.
   */
  DiscountActionsViewModelBuilder promoCodeActionClickListener(Function1<? super Boolean, Unit> listener);

}
