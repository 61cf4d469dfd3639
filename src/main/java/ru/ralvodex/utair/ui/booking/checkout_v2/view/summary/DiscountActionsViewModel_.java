/*
 * Describes one list item that shows a DiscountActionsView in an Epoxy controller. Each setter
 * marks its attribute in a bit set and calls onMutation. addTo rejects a model without content,
 * and bind pushes the content and both click listeners onto the view. When a view is rebound over
 * a previous model of this class, only content that differs by equals and listeners whose
 * null-ness changed are reapplied. equals and hashCode treat listeners only as present or absent.
 * The view is built in code at full width, and the item spans every column of a grid.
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

import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.DiscountActionsUM;

public class DiscountActionsViewModel_ extends EpoxyModel<DiscountActionsView>
    implements GeneratedModel<DiscountActionsView>, DiscountActionsViewModelBuilder {
  private OnModelBoundListener<DiscountActionsViewModel_, DiscountActionsView>
      onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<DiscountActionsViewModel_, DiscountActionsView>
      onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<DiscountActionsViewModel_, DiscountActionsView>
      onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<DiscountActionsViewModel_, DiscountActionsView>
      onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * Bit 0 marks content, bit 1 the miles listener and bit 2 the promo-code listener; addTo checks
   * only bit 0.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(3);

  private DiscountActionsUM content_DiscountActionsUM;
  private Function1<? super Boolean, Unit> milesActionClickListener_Function1 = null;
  private Function1<? super Boolean, Unit> promoCodeActionClickListener_Function1 = null;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The content check runs after the controller has received the model, so a missing content
    // fails the add with IllegalStateException.
    addWithDebugValidation(controller);
    if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
      throw new IllegalStateException("A value is required for setContent");
    }
  }

  @Override
  protected DiscountActionsView buildView(ViewGroup parent) {
    // Built in code rather than inflated, with full width and height wrapping its content.
    DiscountActionsView v =
        new DiscountActionsView(parent.getContext());
    v.setLayoutParams(
        new ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final DiscountActionsView view_, final int position) {
    // Fails if the model's state changed after it was added to the controller, since diffing
    // relied on the state captured at that time.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

  }

  @Override
  public void bind(DiscountActionsView view_) {
    super.bind(view_);
    view_.setContent(content_DiscountActionsUM);
    view_.setMilesActionClickListener(milesActionClickListener_Function1);
    view_.setPromoCodeActionClickListener(promoCodeActionClickListener_Function1);
  }

  @Override
  public void bind(DiscountActionsView view_, EpoxyModel previousModel) {
    // With no usable previous model, every attribute is pushed to the view.
    if (!(previousModel instanceof DiscountActionsViewModel_)) {
      bind(view_);
      return;
    }
    DiscountActionsViewModel_ that = (DiscountActionsViewModel_) previousModel;
    super.bind(view_);
    // Content comparison tolerates null on either side and calls setContent only when the values
    // are not equal.
    if ((content_DiscountActionsUM != null ? !content_DiscountActionsUM.equals(that.content_DiscountActionsUM) : that.content_DiscountActionsUM != null)) {
      view_.setContent(content_DiscountActionsUM);
    }
    // Listeners are compared only by null-ness. If the old model had listener A and the new one
    // has listener B, both non-null, setMilesActionClickListener is not called and the view keeps
    // A.
    if (((milesActionClickListener_Function1 == null) != (that.milesActionClickListener_Function1 == null))) {
      view_.setMilesActionClickListener(milesActionClickListener_Function1);
    }
    if (((promoCodeActionClickListener_Function1 == null) != (that.promoCodeActionClickListener_Function1 == null))) {
      view_.setPromoCodeActionClickListener(promoCodeActionClickListener_Function1);
    }
  }

  @Override
  public void handlePostBind(DiscountActionsView object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Catches mutations made during bind itself, including by the bound listener called just
    // above.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(DiscountActionsView view_) {
    super.unbind(view_);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, view_);
    }
    // Clears both click listeners so the recycled view holds no callbacks from this model.
    view_.setMilesActionClickListener(null);
    view_.setPromoCodeActionClickListener(null);
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Returning the full span count makes the item occupy a whole row in a grid.
    return totalSpanCount;
  }

  @Override
  public DiscountActionsViewModel_ content(DiscountActionsUM content) {
    // Null is rejected before bit 0 is set, so a failed call leaves the model still lacking
    // content.
    if (content == null) {
      throw new IllegalArgumentException("content cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(0);
    // onMutation runs before the field changes, so a mutation on an already-added model is
    // reported before any state is altered.
    onMutation();
    this.content_DiscountActionsUM = content;
    return this;
  }

  @Override
  public DiscountActionsViewModel_ milesActionClickListener(
      Function1<? super Boolean, Unit> milesActionClickListener) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.milesActionClickListener_Function1 = milesActionClickListener;
    return this;
  }

  @Override
  public DiscountActionsViewModel_ promoCodeActionClickListener(
      Function1<? super Boolean, Unit> promoCodeActionClickListener) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.promoCodeActionClickListener_Function1 = promoCodeActionClickListener;
    return this;
  }

  @Override
  public DiscountActionsViewModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public DiscountActionsViewModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // The view comes from buildView, so there is no layout resource to return.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");}

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof DiscountActionsViewModel_)) return false;
    if (!super.equals(o)) return false;
    DiscountActionsViewModel_ that = (DiscountActionsViewModel_) o;
    // All listener fields count only as present or absent, so models differing only in listener
    // instances are equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((content_DiscountActionsUM != null ? !content_DiscountActionsUM.equals(that.content_DiscountActionsUM) : that.content_DiscountActionsUM != null)) {
      return false;
    }
    if ((milesActionClickListener_Function1 == null) != (that.milesActionClickListener_Function1 == null)) {
      return false;
    }
    if ((promoCodeActionClickListener_Function1 == null) != (that.promoCodeActionClickListener_Function1 == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Listeners add 1 or 0, in line with equals, so equal models always hash alike.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (content_DiscountActionsUM != null ? content_DiscountActionsUM.hashCode() : 0);
    result = 31 * result + (milesActionClickListener_Function1 != null ? 1 : 0);
    result = 31 * result + (promoCodeActionClickListener_Function1 != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the content is printed; listeners are left out.
    return "DiscountActionsViewModel_{"
        + "content_DiscountActionsUM=" + content_DiscountActionsUM
        + "}"
        + super.toString();
  }
}
