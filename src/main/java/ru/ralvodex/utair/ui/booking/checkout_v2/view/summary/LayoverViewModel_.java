/*
 * Epoxy model that creates a LayoverView in code and binds three values to it: start and end
 * margins in dp and a layover duration held as a long. Each chained setter marks a bit, calls
 * onMutation and then stores its value. No attribute is required, so addTo adds the model without
 * checks and unset values reach the view as 0. bind pushes all values, or only those that differ
 * when the previous model is of this class; unbind only notifies the unbound listener, as there is
 * no callback to clear.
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

public class LayoverViewModel_ extends EpoxyModel<LayoverView>
    implements GeneratedModel<LayoverView>, LayoverViewModelBuilder {
  /**
   * Bits record which setters ran: 0 marginStartDp, 1 marginEndDp, 2 layoverDuration.
   */
  private final BitSet assignedAttributes = new BitSet(3);

  private int marginStartDp = 0;

  private int marginEndDp = 0;

  private long layoverDuration = 0L;

  private OnModelBoundListener<LayoverViewModel_, LayoverView> onModelBoundListener;

  private OnModelUnboundListener<LayoverViewModel_, LayoverView> onModelUnboundListener;

  private OnModelVisibilityStateChangedListener<LayoverViewModel_, LayoverView> onModelVisibilityStateChangedListener;

  private OnModelVisibilityChangedListener<LayoverViewModel_, LayoverView> onModelVisibilityChangedListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // No required attribute is checked, so a model with no setters called is added and binds
    // zeros.
    addWithDebugValidation(controller);
  }

  @Override
  protected LayoverView buildView(ViewGroup parent) {
    LayoverView v = new LayoverView(parent.getContext());
    // Built in code at full parent width with wrapped height, which is why getDefaultLayout has no
    // layout to return.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final LayoverView viewToBind, final int position) {
    // Fails if a setter ran after the model was added to the controller and before this view is
    // bound.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(LayoverView view) {
    super.bind(view);
    view.setMarginEndDp(marginEndDp);
    view.setMarginStartDp(marginStartDp);
    view.setLayoverDuration(layoverDuration);
  }

  @Override
  public void bind(LayoverView view, EpoxyModel previousModel) {
    // With no earlier model of this class to compare against, every value is pushed as in a full
    // bind.
    if (!(previousModel instanceof LayoverViewModel_)) {
      bind(view);
      return;
    }
    LayoverViewModel_ that = (LayoverViewModel_) previousModel;
    super.bind(view);
    // Only changed values reach the view, e.g. layoverDuration 3600 against a previous 3600 skips
    // setLayoverDuration, while a new marginEndDp still calls setMarginEndDp.
    if (marginEndDp != that.marginEndDp) {
      view.setMarginEndDp(marginEndDp);
    }
    if (marginStartDp != that.marginStartDp) {
      view.setMarginStartDp(marginStartDp);
    }
    if (layoverDuration != that.layoverDuration) {
      view.setLayoverDuration(layoverDuration);
    }
  }

  @Override
  public void handlePostBind(final LayoverView object, final int position) {
    // The bound listener runs before the check, so a listener that calls a setter makes the
    // validation below fail.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(LayoverView view) {
    // Only notifies the listener; this view has no click callback to detach.
    super.unbind(view);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, view);
    }
  }

  @Override
  public LayoverViewModel_ marginStartDp(int marginStartDp) {
    assignedAttributes.set(0);
    // onMutation runs before the new value is stored, so the base class sees the edit while the
    // old state is still in place.
    onMutation();
    this.marginStartDp = marginStartDp;
    return this;
  }

  @Override
  public LayoverViewModel_ marginEndDp(int marginEndDp) {
    assignedAttributes.set(1);
    onMutation();
    this.marginEndDp = marginEndDp;
    return this;
  }

  @Override
  public LayoverViewModel_ layoverDuration(long layoverDuration) {
    assignedAttributes.set(2);
    onMutation();
    this.layoverDuration = layoverDuration;
    return this;
  }

  @Override
  public LayoverViewModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public LayoverViewModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // Throws because buildView creates the view in code and there is no layout resource to
    // inflate.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LayoverViewModel_)) {
      return false;
    }
    // Base fields such as the id are compared first; after that, listeners count only by presence
    // and the three values by exact match.
    if (!super.equals(o)) {
      return false;
    }
    LayoverViewModel_ that = (LayoverViewModel_) o;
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
    if (marginStartDp != that.marginStartDp) {
      return false;
    }
    if (marginEndDp != that.marginEndDp) {
      return false;
    }
    if (layoverDuration != that.layoverDuration) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals: each step multiplies by 31 and adds one term, and listeners add 1 or 0 by
    // presence.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + marginStartDp;
    result = 31 * result + marginEndDp;
    // Folds the 64-bit duration into an int by XORing its halves, e.g. 5400 has zero high bits and
    // adds 5400, while 2^32 + 5 gives 1 ^ 5 = 4.
    result = 31 * result + (int) (layoverDuration ^ (layoverDuration >>> 32));
    return result;
  }

  @Override
  public String toString() {
    // Listeners are left out; only the three values and the base description are printed.
    return "LayoverViewModel_{" +
        "marginStartDp_Int=" + marginStartDp +
        ", marginEndDp_Int=" + marginEndDp +
        ", layoverDuration_Long=" + layoverDuration +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Takes every span of a grid row, e.g. 3 of 3, so the layover row fills the full width.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    // Returns 0 rather than a layout id, since this model has no layout resource.
    return 0;
  }
}
