/*
 * Describes one full-width horizontal space row for an Epoxy list. Callers set values through the
 * chained setters, Epoxy calls buildView to make the view in code, and bind copies the four values
 * onto it. Each setter marks its bit in a BitSet and calls onMutation before writing, and
 * handlePreBind and handlePostBind check that the model did not change after it was added to a
 * controller. When a row is rebound from an earlier model of this class, only the values that
 * differ are pushed to the view. equals and hashCode cover the four values and whether each
 * listener is set, which is what Epoxy compares when diffing.
 */
package ru.ralvodex.utair.ui.views;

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
 * Epoxy model that builds a HorizontalSpaceView in code and sets four int attributes on it. None
 * of them is required. Each one left unset stays 0, except color, a colour resource id, which
 * keeps the view's own translucent background.
 */
public class HorizontalSpaceViewModel_ extends EpoxyModel<HorizontalSpaceView> implements GeneratedModel<HorizontalSpaceView>, HorizontalSpaceViewModelBuilder {
    /**
     * Listeners count in equals and hashCode only by whether they are set, so replacing one
     * non-null listener with another is not seen as a change.
     */
    private OnModelBoundListener<HorizontalSpaceViewModel_, HorizontalSpaceView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<HorizontalSpaceViewModel_, HorizontalSpaceView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<HorizontalSpaceViewModel_, HorizontalSpaceView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<HorizontalSpaceViewModel_, HorizontalSpaceView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * One bit per attribute, indexed 0 spaceHeightDp, 1 marginStartDp, 2 marginEndDp, 3 color; a
     * bit is set whenever its setter runs, even when the value equals the default.
     */
    private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(4);

    private int spaceHeightDp_Int = 0;
    private int marginStartDp_Int = 0;
    private int marginEndDp_Int = 0;
    private int color_Int = ru.ralvodex.utair.ui.R.color.translucent;

    /**
     * Adds the model and then runs Epoxy's debug validation; no attribute is checked here, since
     * every value has a default.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Makes a new view per call, MATCH_PARENT wide and WRAP_CONTENT high, with MarginLayoutParams
     * so the params carry margin fields.
     */
    @Override
    protected HorizontalSpaceView buildView(ViewGroup parent) {
        HorizontalSpaceView v = new HorizontalSpaceView(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    /**
     * Fails if a setter ran between addTo and this bind, because the view would then show values
     * that differ from the ones Epoxy diffed.
     */
    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final HorizontalSpaceView view, final int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind, used for a new view or when the previous model was of another class: all four
     * values are pushed every time.
     */
    @Override
    public void bind(HorizontalSpaceView view) {
        super.bind(view);
        view.setMarginEndDp(marginEndDp_Int);
        view.setColor(color_Int);
        view.setMarginStartDp(marginStartDp_Int);
        view.setSpaceHeightDp(spaceHeightDp_Int);
    }

    /**
     * Partial rebind. Example: the previous model had marginStartDp 8 and spaceHeightDp 16, and
     * the new one has marginStartDp 16 and spaceHeightDp 16; only setMarginStartDp(16) runs, and
     * the view keeps its height and other values.
     */
    @Override
    public void bind(HorizontalSpaceView view, EpoxyModel previousModel) {
        // A previous model of another class has no matching fields to compare, so every value is
        // set.
        if (!(previousModel instanceof HorizontalSpaceViewModel_)) {
            bind(view);
            return;
        }
        HorizontalSpaceViewModel_ that = (HorizontalSpaceViewModel_) previousModel;
        // super.bind is called directly rather than through bind(view), which would push all four
        // values again.
        super.bind(view);
        if (marginEndDp_Int != that.marginEndDp_Int) {
            view.setMarginEndDp(marginEndDp_Int);
        }
        if (color_Int != that.color_Int) {
            view.setColor(color_Int);
        }
        if (marginStartDp_Int != that.marginStartDp_Int) {
            view.setMarginStartDp(marginStartDp_Int);
        }
        if (spaceHeightDp_Int != that.spaceHeightDp_Int) {
            view.setSpaceHeightDp(spaceHeightDp_Int);
        }
    }

    /**
     * The bound listener runs before the validation, so a listener that changes the model during
     * binding is caught as well.
     */
    @Override
    public void handlePostBind(final HorizontalSpaceView object, int position) {
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Calls super first, then passes this model and the view being released to the unbound
     * listener.
     */
    @Override
    public void unbind(HorizontalSpaceView object) {
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    /**
     * The bit is set and onMutation runs before the value field changes, letting Epoxy reject a
     * change to a model already added to a controller.
     */
    @Override
    public HorizontalSpaceViewModel_ spaceHeightDp(int spaceHeightDp) {
        assignedAttributes_epoxyGeneratedModel.set(0);
        onMutation();
        this.spaceHeightDp_Int = spaceHeightDp;
        return this;
    }

    @Override
    public HorizontalSpaceViewModel_ marginStartDp(int marginStartDp) {
        assignedAttributes_epoxyGeneratedModel.set(1);
        onMutation();
        this.marginStartDp_Int = marginStartDp;
        return this;
    }

    @Override
    public HorizontalSpaceViewModel_ marginEndDp(int marginEndDp) {
        assignedAttributes_epoxyGeneratedModel.set(2);
        onMutation();
        this.marginEndDp_Int = marginEndDp;
        return this;
    }

    @Override
    public HorizontalSpaceViewModel_ color(int color) {
        assignedAttributes_epoxyGeneratedModel.set(3);
        onMutation();
        this.color_Int = color;
        return this;
    }

    /**
     * Not in the builder interface; it overrides Epoxy's id(long) only to return this class, so
     * chained calls keep the concrete type.
     */
    @Override
    public HorizontalSpaceViewModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HorizontalSpaceViewModel_ id(CharSequence id) {
        super.id(id);
        return this;
    }

    /**
     * The view is always made in buildView, so there is no layout resource; any call here throws.
     */
    @Override
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    /**
     * Returning the whole spanCount makes the row fill every column of a grid; with spanCount 3
     * the span is 3.
     */
    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        return spanCount;
    }

    /**
     * Overridden because the default goes through the layout, which throws here; 0 leaves the
     * choice of view type to Epoxy.
     */
    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * Epoxy uses equals to decide whether a row changed; super.equals covers what the base model
     * compares, such as the id.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HorizontalSpaceViewModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HorizontalSpaceViewModel_ that = (HorizontalSpaceViewModel_) o;
        // Only presence is compared, so two models holding different non-null listeners still
        // count as equal.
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
        if (spaceHeightDp_Int != that.spaceHeightDp_Int) {
            return false;
        }
        if (marginStartDp_Int != that.marginStartDp_Int) {
            return false;
        }
        if (marginEndDp_Int != that.marginEndDp_Int) {
            return false;
        }
        if (color_Int != that.color_Int) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors equals field by field, so equal models hash alike. Each listener adds 1 when set and
     * 0 when not, and each int is folded in as 31 times the running result plus the value; for
     * example, a spaceHeightDp of 8 adds 8.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + spaceHeightDp_Int;
        result = 31 * result + marginStartDp_Int;
        result = 31 * result + marginEndDp_Int;
        result = 31 * result + color_Int;
        return result;
    }

    @Override
    public String toString() {
        return "HorizontalSpaceViewModel_{" +
                "spaceHeightDp_Int=" + spaceHeightDp_Int +
                ", marginStartDp_Int=" + marginStartDp_Int +
                ", marginEndDp_Int=" + marginEndDp_Int +
                ", color_Int=" + color_Int +
                "}" + super.toString();
    }
}
