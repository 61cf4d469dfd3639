/*
 * Describes one full-width row of a checkout summary list as an Epoxy model. The model builds a
 * SegmentInfoSummaryView in code and pushes a SegmentSummaryUM and start and end margins into it.
 * Callers configure it through the chainable content, marginStartDp and marginEndDp setters and an
 * id, then add it to an EpoxyController, where addTo rejects a model that never received content.
 * The full bind sets all three values on the view, while the diff bind compares against the
 * previous model and calls only the setters whose values changed. equals and hashCode cover the
 * same fields, and the controller's diffing and mutation checks rely on them.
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

import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.SegmentSummaryUM;

public class SegmentInfoSummaryViewModel_ extends EpoxyModel<SegmentInfoSummaryView>
    implements GeneratedModel<SegmentInfoSummaryView>, SegmentInfoSummaryViewModelBuilder {
  private OnModelBoundListener<SegmentInfoSummaryViewModel_, SegmentInfoSummaryView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<SegmentInfoSummaryViewModel_, SegmentInfoSummaryView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<SegmentInfoSummaryViewModel_, SegmentInfoSummaryView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<SegmentInfoSummaryViewModel_, SegmentInfoSummaryView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * Records which setters have run: bit 0 for content, bit 1 for marginStartDp and bit 2 for
   * marginEndDp. Only bit 0 is ever read, in addTo.
   */
  private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(3);
  private SegmentSummaryUM content_SegmentSummaryUM;
  /**
   * Both margins default to 0 when their setter is never called, and bind passes that 0 to the
   * view.
   */
  private int marginStartDp_Int = 0;
  private int marginEndDp_Int = 0;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    // content is the one required value, so a model given only margins and an id fails here with
    // IllegalStateException.
    if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
      throw new IllegalStateException("A value is required for setContent");
    }
  }

  @Override
  protected SegmentInfoSummaryView buildView(ViewGroup parent) {
    SegmentInfoSummaryView v = new SegmentInfoSummaryView(parent.getContext());
    // MarginLayoutParams give the row the full parent width, and its height follows the view's own
    // content.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, SegmentInfoSummaryView object,
      final int position) {
    // Checks the model's current state against the state recorded when it was added, so a setter
    // called after addTo is reported before the view is touched.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(SegmentInfoSummaryView object) {
    super.bind(object);
    object.setContent(content_SegmentSummaryUM);
    object.setMarginEndDp(marginEndDp_Int);
    object.setMarginStartDp(marginStartDp_Int);
  }

  @Override
  public void bind(SegmentInfoSummaryView object, EpoxyModel previousModel) {
    // A previous model of another class has no comparable fields, so every value is set as in a
    // fresh bind.
    if (!(previousModel instanceof SegmentInfoSummaryViewModel_)) {
      bind(object);
      return;
    }
    SegmentInfoSummaryViewModel_ that = (SegmentInfoSummaryViewModel_) previousModel;
    super.bind(object);
    // Null-safe comparison with the previous model's content, so setContent runs only when the two
    // contents are not equal.
    if (content_SegmentSummaryUM != null ? !content_SegmentSummaryUM.equals(that.content_SegmentSummaryUM) : that.content_SegmentSummaryUM != null) {
      object.setContent(content_SegmentSummaryUM);
    }
    // Example: with equal content and previous margins start 16, end 16, new margins start 16, end
    // 24 call only setMarginEndDp(24).
    if (marginEndDp_Int != that.marginEndDp_Int) {
      object.setMarginEndDp(marginEndDp_Int);
    }
    if (marginStartDp_Int != that.marginStartDp_Int) {
      object.setMarginStartDp(marginStartDp_Int);
    }
  }

  @Override
  public void handlePostBind(SegmentInfoSummaryView object, int position) {
    // The bound listener runs before the second validation, so a change it makes to the model is
    // also caught.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(SegmentInfoSummaryView object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public SegmentInfoSummaryViewModel_ content(SegmentSummaryUM content) {
    // Null is rejected before bit 0 is set, so a failed call leaves the model still lacking its
    // required content.
    if (content == null) {
      throw new IllegalArgumentException("content cannot be null");
    }
    assignedAttributes_epoxyGeneratedModel.set(0);
    // onMutation runs before the assignment, so a change to a model already added to a controller
    // is reported before any state changes.
    onMutation();
    this.content_SegmentSummaryUM = content;
    return this;
  }

  @Override
  public SegmentInfoSummaryViewModel_ marginStartDp(int marginStartDp) {
    // The bit is set even when the value equals the default 0, and addTo does not read it.
    assignedAttributes_epoxyGeneratedModel.set(1);
    onMutation();
    this.marginStartDp_Int = marginStartDp;
    return this;
  }

  @Override
  public SegmentInfoSummaryViewModel_ marginEndDp(int marginEndDp) {
    assignedAttributes_epoxyGeneratedModel.set(2);
    onMutation();
    this.marginEndDp_Int = marginEndDp;
    return this;
  }

  @Override
  public SegmentInfoSummaryViewModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public SegmentInfoSummaryViewModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // The view is created in buildView, so no layout resource exists, and any path that asks for
    // one fails.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof SegmentInfoSummaryViewModel_)) return false;
    // super.equals covers the base model's own state, such as its id.
    if (!super.equals(o)) return false;
    SegmentInfoSummaryViewModel_ that = (SegmentInfoSummaryViewModel_) o;
    // Listeners are compared only by presence, so two models with different listener instances but
    // equal fields count as equal, and the diff does not rebind because of the listener alone.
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
    if (content_SegmentSummaryUM != null ? !content_SegmentSummaryUM.equals(that.content_SegmentSummaryUM) : that.content_SegmentSummaryUM != null) {
      return false;
    }
    if (marginStartDp_Int != that.marginStartDp_Int) {
      return false;
    }
    if (marginEndDp_Int != that.marginEndDp_Int) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds in the same fields as equals, with each listener counted as 1 or 0 and the usual
    // multiplier 31, so models that are equal get equal hashes.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (content_SegmentSummaryUM != null ? content_SegmentSummaryUM.hashCode() : 0);
    result = 31 * result + marginStartDp_Int;
    result = 31 * result + marginEndDp_Int;
    return result;
  }

  @Override
  public String toString() {
    return "SegmentInfoSummaryViewModel_{" +
        "content_SegmentSummaryUM=" + content_SegmentSummaryUM +
        ", marginStartDp_Int=" + marginStartDp_Int +
        ", marginEndDp_Int=" + marginEndDp_Int +
        "}" + super.toString();
  }

  @Override
  public int getSpanSize(int spanCount, int position, int itemCount) {
    // The row spans every column: with spanCount 3 it takes all 3.
    return spanCount;
  }

  @Override
  protected int getViewType() {
    // Returns the same 0 for every instance of this class.
    return 0;
  }
}
