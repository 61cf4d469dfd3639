/*
 * Drives one line of the total price breakdown: the model stores a single required PriceDetailsUM
 * and hands it to a TotalPriceDetailsView that it builds in code. A controller calls content and
 * then adds the model, and addTo throws if content was never given. Before and after each bind,
 * the model checks through hashCode that it has not changed since it was added. bind with a
 * previous model of the same class calls setContent only when the content differs by equals.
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

import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.PriceDetailsUM;

/**
 * Model for a TotalPriceDetailsView row: one line of the total price breakdown. It holds the
 * values and pushes them to the view on bind; content is required.
 */
public class TotalPriceDetailsViewModel_ extends EpoxyModel<TotalPriceDetailsView>
    implements GeneratedModel<TotalPriceDetailsView>, TotalPriceDetailsViewModelBuilder {
  /**
   * Bit indexes: 0 content.
   */
  private final BitSet assignedAttributes = new BitSet(1);

  /**
   * The only row value; null until content is called, and addTo rejects the model while it is
   * null.
   */
  private PriceDetailsUM content;

  /**
   * Invoked in handlePostBind; null means nothing is called.
   */
  private OnModelBoundListener<TotalPriceDetailsViewModel_, TotalPriceDetailsView> onModelBoundListener;

  /**
   * Invoked in unbind; in equals and hashCode only its presence counts.
   */
  private OnModelUnboundListener<TotalPriceDetailsViewModel_, TotalPriceDetailsView> onModelUnboundListener;

  private OnModelVisibilityStateChangedListener<TotalPriceDetailsViewModel_, TotalPriceDetailsView> onModelVisibilityStateChangedListener;

  private OnModelVisibilityChangedListener<TotalPriceDetailsViewModel_, TotalPriceDetailsView> onModelVisibilityChangedListener;

  @Override
  public void addTo(EpoxyController controller) {
    // The base add and debug bookkeeping come before the check, so a missing content fails right
    // after the add with IllegalStateException.
    super.addTo(controller);
    addWithDebugValidation(controller);
    if (!assignedAttributes.get(0)) {
      throw new IllegalStateException("A value is required for setContent");
    }
  }

  @Override
  protected TotalPriceDetailsView buildView(ViewGroup parent) {
    TotalPriceDetailsView v = new TotalPriceDetailsView(parent.getContext());
    // Full parent width and content height, with margin-capable layout params.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final TotalPriceDetailsView viewToBind, final int position) {
    // Throws when content was replaced after the model was added, because the hashCode no longer
    // matches.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(TotalPriceDetailsView view) {
    super.bind(view);
    // Always sets content, so a recycled view never keeps another line's data.
    view.setContent(content);
  }

  @Override
  public void bind(TotalPriceDetailsView view, EpoxyModel previousModel) {
    // A previous model of another type gives no baseline, so every value is set.
    if (!(previousModel instanceof TotalPriceDetailsViewModel_)) {
      bind(view);
      return;
    }
    TotalPriceDetailsViewModel_ that = (TotalPriceDetailsViewModel_) previousModel;
    // Only values that differ from the previous model are pushed to the view.
    super.bind(view);
    // Example: if the previous model held D1 and this one holds an equal D1, nothing is pushed and
    // the view keeps what it shows; an unequal D2 triggers setContent.
    if (content != null ? !content.equals(that.content) : that.content != null) {
      view.setContent(content);
    }
  }

  @Override
  public void handlePostBind(final TotalPriceDetailsView object, final int position) {
    if (onModelBoundListener != null) {
      // Gets the model, the view and the adapter position after the content is bound.
      onModelBoundListener.onModelBound(this, object, position);
    }
    // Checked after the listener, so a change made there or during bind is caught.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(TotalPriceDetailsView view) {
    super.unbind(view);
    if (onModelUnboundListener != null) {
      // The listener, when present, runs after the base unbind.
      onModelUnboundListener.onModelUnbound(this, view);
    }
  }

  @Override
  public TotalPriceDetailsViewModel_ content(PriceDetailsUM content) {
    // A null argument throws before anything is recorded, so the model stays as it was.
    if (content == null) {
      throw new IllegalArgumentException("content cannot be null");
    }
    assignedAttributes.set(0);
    // onMutation comes before the write, so a rejected mutation of an added model leaves the old
    // content.
    onMutation();
    this.content = content;
    return this;
  }

  @Override
  public TotalPriceDetailsViewModel_ id(long id) {
    // Returns the concrete type so that content can follow in the same chain.
    super.id(id);
    return this;
  }

  @Override
  public TotalPriceDetailsViewModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // No layout resource backs this row, since the view is created in buildView.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TotalPriceDetailsViewModel_)) {
      return false;
    }
    // The base model's state, such as the id, has to match first.
    if (!super.equals(o)) {
      return false;
    }
    TotalPriceDetailsViewModel_ that = (TotalPriceDetailsViewModel_) o;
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
    // Compared by PriceDetailsUM.equals, so separate but equal objects make equal models.
    if (content != null ? !content.equals(that.content) : that.content != null) {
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
    // A null content adds 0; otherwise its hashCode joins the running value r as 31*r + hash,
    // after the four listener steps.
    result = 31 * result + (content != null ? content.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints the field with its type suffix, followed by the base model's toString.
    return "TotalPriceDetailsViewModel_{" +
        "content_PriceDetailsUM=" + content +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always takes the full span, one row per model.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    // 0 in place of a layout id, because no layout resource exists here.
    return 0;
  }
}
