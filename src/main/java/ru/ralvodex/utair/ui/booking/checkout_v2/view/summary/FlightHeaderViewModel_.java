/*
 * Epoxy model that creates a FlightHeaderView in code and pushes five attributes into it: content,
 * expanded state, start and end margins in dp, and a click callback that takes a Direction. Each
 * chained setter marks a bit, calls onMutation and then stores its value. addTo refuses the model
 * unless content was set. bind pushes every value to the view, or only the changed ones when the
 * previous model is of this class, and unbind detaches the callback from the view.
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

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ru.ralvodex.utair.domain.models.common.Direction;
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.FlightHeaderUM;

public class FlightHeaderViewModel_ extends EpoxyModel<FlightHeaderView>
    implements GeneratedModel<FlightHeaderView>, FlightHeaderViewModelBuilder {
  /**
   * Bits record which setters ran: 0 expanded, 1 content, 2 marginStartDp, 3 marginEndDp, 4
   * clickListener; only bit 1 is read, in addTo.
   */
  private final BitSet assignedAttributes = new BitSet(5);

  private boolean expanded = false;

  private FlightHeaderUM content;

  private int marginStartDp = 0;

  private int marginEndDp = 0;

  /**
   * Null by default; equals, hashCode and the diffing bind look only at whether a callback is
   * present, not at which one it is.
   */
  private Function1<? super Direction, Unit> clickListener = (Function1)null;

  private OnModelBoundListener<FlightHeaderViewModel_, FlightHeaderView> onModelBoundListener;

  private OnModelUnboundListener<FlightHeaderViewModel_, FlightHeaderView> onModelUnboundListener;

  private OnModelVisibilityStateChangedListener<FlightHeaderViewModel_, FlightHeaderView> onModelVisibilityStateChangedListener;

  private OnModelVisibilityChangedListener<FlightHeaderViewModel_, FlightHeaderView> onModelVisibilityChangedListener;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    // Content is the one required attribute, and since content() rejects null, a set bit also
    // means the field is non-null.
    if (!assignedAttributes.get(1)) {
      throw new IllegalStateException("A value is required for setContent");
    }
  }

  @Override
  protected FlightHeaderView buildView(ViewGroup parent) {
    FlightHeaderView v = new FlightHeaderView(parent.getContext());
    // Built in code at full parent width with height wrapped to the view, which is why
    // getDefaultLayout has no layout to return.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final FlightHeaderView viewToBind, final int position) {
    // Fails if a setter ran after the model was added to the controller and before this view is
    // bound.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(FlightHeaderView view) {
    super.bind(view);
    view.setContent(content);
    view.setMarginEndDp(marginEndDp);
    view.setClickListener(clickListener);
    view.setMarginStartDp(marginStartDp);
    view.setExpanded(expanded);
  }

  @Override
  public void bind(FlightHeaderView view, EpoxyModel previousModel) {
    // With no earlier model of this class to compare against, every value is pushed as in a full
    // bind.
    if (!(previousModel instanceof FlightHeaderViewModel_)) {
      bind(view);
      return;
    }
    FlightHeaderViewModel_ that = (FlightHeaderViewModel_) previousModel;
    super.bind(view);
    // Only differing values reach the view, e.g. marginEndDp 16 against a previous 16 skips
    // setMarginEndDp, while expanded true against false calls setExpanded.
    if (content != null ? !content.equals(that.content) : that.content != null) {
      view.setContent(content);
    }
    if (marginEndDp != that.marginEndDp) {
      view.setMarginEndDp(marginEndDp);
    }
    // Like equals, this compares only presence, so setClickListener runs when one side is null and
    // the other is not.
    if ((clickListener == null) != (that.clickListener == null)) {
      view.setClickListener(clickListener);
    }
    if (marginStartDp != that.marginStartDp) {
      view.setMarginStartDp(marginStartDp);
    }
    if (expanded != that.expanded) {
      view.setExpanded(expanded);
    }
  }

  @Override
  public void handlePostBind(final FlightHeaderView object, final int position) {
    // The bound listener runs before the check, so a listener that calls a setter makes the
    // validation below fail.
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(FlightHeaderView view) {
    super.unbind(view);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, view);
    }
    // Detaches the callback so a recycled view no longer calls the listener held by this model.
    view.setClickListener((Function1)null);
  }

  @Override
  public FlightHeaderViewModel_ expanded(boolean expanded) {
    assignedAttributes.set(0);
    // onMutation runs before the new value is stored, so the base class sees the edit while the
    // old state is still in place.
    onMutation();
    this.expanded = expanded;
    return this;
  }

  @Override
  public FlightHeaderViewModel_ content(FlightHeaderUM content) {
    // Rejecting null here is what lets addTo rely on bit 1 alone to guarantee content.
    if (content == null) {
      throw new IllegalArgumentException("content cannot be null");
    }
    assignedAttributes.set(1);
    onMutation();
    this.content = content;
    return this;
  }

  @Override
  public FlightHeaderViewModel_ marginStartDp(int marginStartDp) {
    assignedAttributes.set(2);
    onMutation();
    this.marginStartDp = marginStartDp;
    return this;
  }

  @Override
  public FlightHeaderViewModel_ marginEndDp(int marginEndDp) {
    assignedAttributes.set(3);
    onMutation();
    this.marginEndDp = marginEndDp;
    return this;
  }

  @Override
  public FlightHeaderViewModel_ clickListener(
      Function1<? super Direction, Unit> clickListener) {
    assignedAttributes.set(4);
    onMutation();
    this.clickListener = clickListener;
    return this;
  }

  @Override
  public FlightHeaderViewModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FlightHeaderViewModel_ id(CharSequence key) {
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
    if (!(o instanceof FlightHeaderViewModel_)) {
      return false;
    }
    // Base fields such as the id are compared first; after that, listeners count only by presence
    // and content by its own equals.
    if (!super.equals(o)) {
      return false;
    }
    FlightHeaderViewModel_ that = (FlightHeaderViewModel_) o;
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
    if (expanded != that.expanded) {
      return false;
    }
    if (content != null ? !content.equals(that.content) : that.content != null) {
      return false;
    }
    if (marginStartDp != that.marginStartDp) {
      return false;
    }
    if (marginEndDp != that.marginEndDp) {
      return false;
    }
    if ((clickListener == null) != (that.clickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals: each step multiplies by 31 and adds one term, e.g. from result r, expanded
    // true gives 31r + 1 before content is folded in; listeners add 1 or 0 by presence.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (expanded ? 1 : 0);
    result = 31 * result + (content != null ? content.hashCode() : 0);
    result = 31 * result + marginStartDp;
    result = 31 * result + marginEndDp;
    result = 31 * result + (clickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The click callback and listeners are left out; only the four value attributes and the base
    // description are printed.
    return "FlightHeaderViewModel_{" +
        "expanded_Boolean=" + expanded +
        ", content_FlightHeaderUM=" + content +
        ", marginStartDp_Int=" + marginStartDp +
        ", marginEndDp_Int=" + marginEndDp +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Takes every span of a grid row, e.g. 2 of 2, so the header fills the full width.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    // Returns 0 rather than a layout id, since this model has no layout resource.
    return 0;
  }
}
