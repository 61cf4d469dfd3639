/*
 * Describes a full-width header row for selected services as an Epoxy model. The model builds a
 * SelectedServicesHeaderView in code and gives it a total price text and start and end margins.
 * The price is held in a StringAttributeData and turned into text with the view's context at bind
 * time, while the margins are plain dp ints. addTo rejects a model whose totalPrice was never set.
 * The full bind applies every value, and the diff bind applies only those that differ from a
 * previous model of this class. equals and hashCode cover the same fields, and the controller's
 * diffing and mutation checks rely on them.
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
import com.airbnb.epoxy.StringAttributeData;

import java.util.BitSet;

public class SelectedServicesHeaderViewModel_ extends EpoxyModel<SelectedServicesHeaderView>
    implements GeneratedModel<SelectedServicesHeaderView>, SelectedServicesHeaderViewModelBuilder {
  private OnModelBoundListener<SelectedServicesHeaderViewModel_, SelectedServicesHeaderView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<SelectedServicesHeaderViewModel_, SelectedServicesHeaderView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<SelectedServicesHeaderViewModel_, SelectedServicesHeaderView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<SelectedServicesHeaderViewModel_, SelectedServicesHeaderView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * Bit 0 marks marginStartDp, bit 1 marginEndDp and bit 2 totalPrice. These indices differ from
   * the segment row model, and only bit 2 is read.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(3);
  private int marginStartDp_Int = 0;
  private int marginEndDp_Int = 0;
  /**
   * The holder is created together with the field and totalPrice only changes its value, so the
   * field itself is not null in the code shown.
   */
  private StringAttributeData totalPrice_StringAttributeData = new StringAttributeData();

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    // totalPrice is the required value here, while the margins stay optional with defaults of 0.
    if (!assignedAttributes_epoxyGeneratedModel.get(2)) {
      throw new IllegalStateException("A value is required for setTotalPrice");
    }
  }

  @Override
  protected SelectedServicesHeaderView buildView(ViewGroup parent) {
    SelectedServicesHeaderView v = new SelectedServicesHeaderView(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, SelectedServicesHeaderView object,
      final int position) {
    // Checks the model against the state recorded when it was added, so a setter called after
    // addTo is reported before binding begins.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(SelectedServicesHeaderView object) {
    super.bind(object);
    object.setMarginEndDp(marginEndDp_Int);
    // Converts the stored price to text using the view's context on each full bind.
    object.setTotalPrice(totalPrice_StringAttributeData.toString(object.getContext()));
    object.setMarginStartDp(marginStartDp_Int);
  }

  @Override
  public void bind(SelectedServicesHeaderView object, EpoxyModel previousModel) {
    // A previous model of another class cannot be compared, so every value is set.
    if (!(previousModel instanceof SelectedServicesHeaderViewModel_)) {
      bind(object);
      return;
    }
    SelectedServicesHeaderViewModel_ that = (SelectedServicesHeaderViewModel_) previousModel;
    super.bind(object);
    if (marginEndDp_Int != that.marginEndDp_Int) {
      object.setMarginEndDp(marginEndDp_Int);
    }
    // Compares the holders rather than resolved text. Example: with the same price and the start
    // margin going from 0 to 8, only setMarginStartDp(8) is called.
    if (totalPrice_StringAttributeData != null ? !totalPrice_StringAttributeData.equals(that.totalPrice_StringAttributeData) : that.totalPrice_StringAttributeData != null) {
      object.setTotalPrice(totalPrice_StringAttributeData.toString(object.getContext()));
    }
    if (marginStartDp_Int != that.marginStartDp_Int) {
      object.setMarginStartDp(marginStartDp_Int);
    }
  }

  @Override
  public void handlePostBind(SelectedServicesHeaderView object, int position) {
    // The listener runs before the second validation, so a change it makes to the model is also
    // caught.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(SelectedServicesHeaderView object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public SelectedServicesHeaderViewModel_ marginStartDp(int marginStartDp) {
    // The bit is set even when the value equals the default 0.
    assignedAttributes_epoxyGeneratedModel.set(0);
    onMutation();
    this.marginStartDp_Int = marginStartDp;
    return this;
  }

  @Override
  public SelectedServicesHeaderViewModel_ marginEndDp(int marginEndDp) {
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.marginEndDp_Int = marginEndDp;
    return this;
  }

  @Override
  public SelectedServicesHeaderViewModel_ totalPrice(CharSequence totalPrice) {
    // onMutation runs first, so a model already added is reported before its state changes. A null
    // price then throws IllegalArgumentException, and no text is stored.
    onMutation();
    assignedAttributes_epoxyGeneratedModel.set(2);
    if (totalPrice == null) {
      throw new IllegalArgumentException("totalPrice cannot be null");
    }
    // Stores the text in the existing holder rather than replacing the holder.
    this.totalPrice_StringAttributeData.setValue(totalPrice);
    return this;
  }

  @Override
  public SelectedServicesHeaderViewModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SelectedServicesHeaderViewModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // The view is built in code, so no layout resource exists to return.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof SelectedServicesHeaderViewModel_)) return false;
    // super.equals covers the base model's own state, such as its id.
    if (!super.equals(o)) return false;
    SelectedServicesHeaderViewModel_ that = (SelectedServicesHeaderViewModel_) o;
    // Listeners count only by presence, so different listener instances alone do not make two
    // models unequal or trigger a rebind.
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
    if (marginStartDp_Int != that.marginStartDp_Int) {
      return false;
    }
    if (marginEndDp_Int != that.marginEndDp_Int) {
      return false;
    }
    // Equality of the holders decides whether two prices match.
    if (totalPrice_StringAttributeData != null ? !totalPrice_StringAttributeData.equals(that.totalPrice_StringAttributeData) : that.totalPrice_StringAttributeData != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mixes the same fields as equals with the multiplier 31, each listener counting as 1 or 0, so
    // models that are equal hash alike.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + marginStartDp_Int;
    result = 31 * result + marginEndDp_Int;
    result = 31 * result + (totalPrice_StringAttributeData != null ? totalPrice_StringAttributeData.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the three fields, then the base model's own description.
    return "SelectedServicesHeaderViewModel_{" +
        "marginStartDp_Int=" + marginStartDp_Int +
        ", marginEndDp_Int=" + marginEndDp_Int +
        ", totalPrice_StringAttributeData=" + totalPrice_StringAttributeData +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int spanCount, int position, int itemCount) {
    // The row takes every column: with spanCount 2 it spans both.
    return spanCount;
  }

  @Override
  protected int getViewType() {
    // Returns the same 0 for every instance of this class.
    return 0;
  }
}
