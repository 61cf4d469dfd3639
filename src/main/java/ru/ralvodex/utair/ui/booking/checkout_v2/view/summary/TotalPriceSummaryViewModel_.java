/*
 * Shows the total price as a single full-width row: the model keeps one required CharSequence and
 * passes it to a TotalPriceSummaryView that it builds in code. totalPrice must be set before
 * addTo, which otherwise throws IllegalStateException. The pre- and post-bind hooks check through
 * hashCode that nothing changed after the add, and a bind after a model of the same class calls
 * setTotalPrice only when the text differs by equals. Since CharSequence equality depends on the
 * concrete class, two texts with the same characters can still count as different.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary;

import android.view.ViewGroup;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.BitSet;

/**
 * Model for the TotalPriceSummaryView row: the total price. It holds the values and pushes them to
 * the view on bind; totalPrice is required.
 */
public class TotalPriceSummaryViewModel_ extends EpoxyModel<TotalPriceSummaryView>
    implements GeneratedModel<TotalPriceSummaryView>, TotalPriceSummaryViewModelBuilder {
  /**
   * Bit indexes: 0 totalPrice.
   */
  private final BitSet assignedAttributes = new BitSet(1);

  /**
   * Required; null until totalPrice is called, and addTo rejects the model in that state.
   */
  private CharSequence totalPrice;

  /**
   * Called from handlePostBind after the price is bound; may be null.
   */
  private OnModelBoundListener<TotalPriceSummaryViewModel_, TotalPriceSummaryView> onModelBoundListener;

  /**
   * Called from unbind; equals and hashCode look only at whether it is set.
   */
  private OnModelUnboundListener<TotalPriceSummaryViewModel_, TotalPriceSummaryView> onModelUnboundListener;

  private OnModelVisibilityStateChangedListener<TotalPriceSummaryViewModel_, TotalPriceSummaryView> onModelVisibilityStateChangedListener;

  private OnModelVisibilityChangedListener<TotalPriceSummaryViewModel_, TotalPriceSummaryView> onModelVisibilityChangedListener;

  @Override
  public void addTo(EpoxyController controller) {
    // The required check runs after the base add, so a model without a price fails there with
    // IllegalStateException.
    super.addTo(controller);
    addWithDebugValidation(controller);
    if (!assignedAttributes.get(0)) {
      throw new IllegalStateException("A value is required for setTotalPrice");
    }
  }

  @Override
  protected TotalPriceSummaryView buildView(ViewGroup parent) {
    TotalPriceSummaryView v = new TotalPriceSummaryView(parent.getContext());
    // Full-width with a wrapped height; the parent only provides the context.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final TotalPriceSummaryView viewToBind, final int position) {
    // Throws if totalPrice was replaced after the add, for example by a setter called on a model
    // the controller already holds.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(TotalPriceSummaryView view) {
    super.bind(view);
    // Always written, so a recycled view cannot keep an older total.
    view.setTotalPrice(totalPrice);
  }

  @Override
  public void bind(TotalPriceSummaryView view, EpoxyModel previousModel) {
    // A previous model of another type gives no baseline, so every value is set.
    if (!(previousModel instanceof TotalPriceSummaryViewModel_)) {
      bind(view);
      return;
    }
    TotalPriceSummaryViewModel_ that = (TotalPriceSummaryViewModel_) previousModel;
    // Only values that differ from the previous model are pushed to the view.
    super.bind(view);
    // The comparison is CharSequence.equals. Example: the previous value is the String "1 200" and
    // the new value is a StringBuilder holding "1 200"; String.equals returns false for a
    // non-String, so setTotalPrice runs again.
    if (totalPrice != null ? !totalPrice.equals(that.totalPrice) : that.totalPrice != null) {
      view.setTotalPrice(totalPrice);
    }
  }

  @Override
  public void handlePostBind(final TotalPriceSummaryView object, final int position) {
    if (onModelBoundListener != null) {
      // Receives the model, the view and the adapter position.
      onModelBoundListener.onModelBound(this, object, position);
    }
    // Runs after the listener, so a change made in bind or in the listener is detected.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(TotalPriceSummaryView view) {
    super.unbind(view);
    if (onModelUnboundListener != null) {
      // Runs after the base unbind, and only when a listener is set.
      onModelUnboundListener.onModelUnbound(this, view);
    }
  }

  @Override
  public TotalPriceSummaryViewModel_ totalPrice(CharSequence totalPrice) {
    // Null throws before the bit or the field changes, so a failed call leaves the model
    // unchanged.
    if (totalPrice == null) {
      throw new IllegalArgumentException("totalPrice cannot be null");
    }
    assignedAttributes.set(0);
    // Called before the write, so a rejected change to an added model keeps the previous price.
    onMutation();
    this.totalPrice = totalPrice;
    return this;
  }

  @Override
  public TotalPriceSummaryViewModel_ id(long id) {
    // Returns the concrete type so that totalPrice can follow in one chain.
    super.id(id);
    return this;
  }

  @Override
  public TotalPriceSummaryViewModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // The view is created in buildView, so no layout resource exists to return.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TotalPriceSummaryViewModel_)) {
      return false;
    }
    // Base state such as the id must match before the price is compared.
    if (!super.equals(o)) {
      return false;
    }
    TotalPriceSummaryViewModel_ that = (TotalPriceSummaryViewModel_) o;
    // Listeners count only by presence, not identity.
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
      return false;
    }
    // Same class-dependent rule as in bind: a String and a StringBuilder with the same text do not
    // match.
    if (totalPrice != null ? !totalPrice.equals(that.totalPrice) : that.totalPrice != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
    // Uses the CharSequence's own hashCode; for a StringBuilder that is an identity hash, so equal
    // text can still hash differently.
    result = 31 * result + (totalPrice != null ? totalPrice.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints the price with its type suffix, then the base model's toString.
    return "TotalPriceSummaryViewModel_{" +
        "totalPrice_CharSequence=" + totalPrice +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always takes the full span, one row per model.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    // 0 instead of a layout id, consistent with having no layout resource.
    return 0;
  }
}
