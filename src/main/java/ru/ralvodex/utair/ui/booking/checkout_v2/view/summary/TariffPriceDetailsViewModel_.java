/*
 * Holds the data for one price line of a tariff and draws it into a TariffPriceDetailsView built
 * in code. The setters record each value and mark it in a bit set; at addTo the content bit must
 * be set, and both margins default to 0. The adapter calls handlePreBind, then a bind, then
 * handlePostBind; both hooks throw if the model changed after it was added, and they detect this
 * by comparing hashCode. When the view last showed a model of the same class, bind pushes only the
 * values that differ from it. Equality and hashing combine the base state, whether each listener
 * is present, and the three values.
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

import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.TariffPriceDetailsUM;

/**
 * Model for a TariffPriceDetailsView row: one price line of a tariff. It holds the values and
 * pushes them to the view on bind; content is required.
 */
public class TariffPriceDetailsViewModel_ extends EpoxyModel<TariffPriceDetailsView>
    implements GeneratedModel<TariffPriceDetailsView>, TariffPriceDetailsViewModelBuilder {
  /**
   * Bit indexes: 0 content, 1 marginStartDp, 2 marginEndDp.
   */
  private final BitSet assignedAttributes = new BitSet(3);

  /**
   * Required; null until the content setter runs, and addTo throws while it is still null.
   */
  private TariffPriceDetailsUM content;

  /**
   * Default start margin in dp when the setter is never called; it is bound even then.
   */
  private int marginStartDp = 0;

  /**
   * Same rule as the start margin: 0 unless set, and bound on every full bind.
   */
  private int marginEndDp = 0;

  /**
   * Called after each bind with the model, the view and the position; may stay null.
   */
  private OnModelBoundListener<TariffPriceDetailsViewModel_, TariffPriceDetailsView> onModelBoundListener;

  private OnModelUnboundListener<TariffPriceDetailsViewModel_, TariffPriceDetailsView> onModelUnboundListener;

  private OnModelVisibilityStateChangedListener<TariffPriceDetailsViewModel_, TariffPriceDetailsView> onModelVisibilityStateChangedListener;

  private OnModelVisibilityChangedListener<TariffPriceDetailsViewModel_, TariffPriceDetailsView> onModelVisibilityChangedListener;

  @Override
  public void addTo(EpoxyController controller) {
    // Adds the model first and checks the required bit afterwards; a model without content fails
    // with IllegalStateException.
    super.addTo(controller);
    addWithDebugValidation(controller);
    if (!assignedAttributes.get(0)) {
      throw new IllegalStateException("A value is required for setContent");
    }
  }

  @Override
  protected TariffPriceDetailsView buildView(ViewGroup parent) {
    TariffPriceDetailsView v = new TariffPriceDetailsView(parent.getContext());
    // The parent is used only for its context; MATCH_PARENT width with WRAP_CONTENT height gives
    // one full-width line per model.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final TariffPriceDetailsView viewToBind, final int position) {
    // Catches a setter called on a model that is already in the controller, before that model
    // reaches a view.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(TariffPriceDetailsView view) {
    super.bind(view);
    // Every value is written, even an unchanged margin of 0, because the view may be recycled from
    // another row.
    view.setContent(content);
    view.setMarginStartDp(marginStartDp);
    view.setMarginEndDp(marginEndDp);
  }

  @Override
  public void bind(TariffPriceDetailsView view, EpoxyModel previousModel) {
    // A previous model of another type gives no baseline, so every value is set.
    if (!(previousModel instanceof TariffPriceDetailsViewModel_)) {
      bind(view);
      return;
    }
    TariffPriceDetailsViewModel_ that = (TariffPriceDetailsViewModel_) previousModel;
    // Only values that differ from the previous model are pushed to the view.
    super.bind(view);
    // Null-safe comparison. Example: the previous content P1 and this content P2 are unequal, so
    // setContent(P2) runs, while equal margins of 0 and 0 skip both margin setters.
    if (content != null ? !content.equals(that.content) : that.content != null) {
      view.setContent(content);
    }
    if (marginStartDp != that.marginStartDp) {
      view.setMarginStartDp(marginStartDp);
    }
    if (marginEndDp != that.marginEndDp) {
      view.setMarginEndDp(marginEndDp);
    }
  }

  @Override
  public void handlePostBind(final TariffPriceDetailsView object, final int position) {
    if (onModelBoundListener != null) {
      // Receives the bound view and the adapter position.
      onModelBoundListener.onModelBound(this, object, position);
    }
    // Placed after the listener call so that a mutation made inside bind or inside the listener
    // also throws.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(TariffPriceDetailsView view) {
    super.unbind(view);
    if (onModelUnboundListener != null) {
      // Reached only after the base unbind; no callback when the listener is null.
      onModelUnboundListener.onModelUnbound(this, view);
    }
  }

  @Override
  public TariffPriceDetailsViewModel_ content(TariffPriceDetailsUM content) {
    // Rejects null first, so neither the required bit nor the field is touched on a bad call.
    if (content == null) {
      throw new IllegalArgumentException("content cannot be null");
    }
    assignedAttributes.set(0);
    // Called before the field is written; if it throws for an already added model, the old content
    // stays in place.
    onMutation();
    this.content = content;
    return this;
  }

  @Override
  public TariffPriceDetailsViewModel_ marginStartDp(int marginStartDp) {
    // No bounds on the value; zero and negatives are stored as given.
    assignedAttributes.set(1);
    onMutation();
    this.marginStartDp = marginStartDp;
    return this;
  }

  @Override
  public TariffPriceDetailsViewModel_ marginEndDp(int marginEndDp) {
    assignedAttributes.set(2);
    onMutation();
    this.marginEndDp = marginEndDp;
    return this;
  }

  @Override
  public TariffPriceDetailsViewModel_ id(long id) {
    // Passes the id to the base model and returns the concrete type so the chain keeps its
    // setters.
    super.id(id);
    return this;
  }

  @Override
  public TariffPriceDetailsViewModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // There is no layout resource for this row because buildView creates the view directly.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TariffPriceDetailsViewModel_)) {
      return false;
    }
    // The base model's own state must match before any field here is compared.
    if (!super.equals(o)) {
      return false;
    }
    TariffPriceDetailsViewModel_ that = (TariffPriceDetailsViewModel_) o;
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
    // Uses TariffPriceDetailsUM.equals, so distinct but equal content objects give equal models.
    if (content != null ? !content.equals(that.content) : that.content != null) {
      return false;
    }
    if (marginStartDp != that.marginStartDp) {
      return false;
    }
    if (marginEndDp != that.marginEndDp) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A present listener adds 1 at its step and an absent one adds 0, mirroring equals, which
    // compares listeners only by presence.
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (content != null ? content.hashCode() : 0);
    result = 31 * result + marginStartDp;
    // Worked: running value r, marginStartDp 12 gives 31*r + 12, and marginEndDp 0 then gives
    // 961*r + 372; int arithmetic wraps on overflow.
    result = 31 * result + marginEndDp;
    return result;
  }

  @Override
  public String toString() {
    // Lists the fields with their type suffixes and appends the base model's toString.
    return "TariffPriceDetailsViewModel_{" +
        "content_TariffPriceDetailsUM=" + content +
        ", marginStartDp_Int=" + marginStartDp +
        ", marginEndDp_Int=" + marginEndDp +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always takes the full span, one row per model.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    // A fixed 0 in place of a layout id, since no layout resource exists for this row.
    return 0;
  }
}
