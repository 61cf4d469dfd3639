/*
 * Describes one full-width fare option row for an Epoxy list, carrying a TariffFareOptionsItemUM
 * and two margins in dp. Callers set values through the chained setters, Epoxy builds the view in
 * code with buildView, and bind passes the content and margins to it. Content is required: content
 * rejects null and records bit 0, and addTo throws if that bit was never set, so any model that
 * gets past addTo holds non-null content. Setters call onMutation, and the pre-bind and post-bind
 * hooks check that the model did not change after it was added. equals and hashCode, which Epoxy
 * uses when diffing, compare content with its own equals, plus the margins and whether each
 * listener is set.
 */
package ru.ralvodex.utair.ui.views.tariffs;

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

import ru.ralvodex.utair.ui.models.tariffs.TariffFareOptionsItemUM;

public class TariffFareOptionViewModel_ extends EpoxyModel<TariffFareOptionView> implements GeneratedModel<TariffFareOptionView>, TariffFareOptionViewModelBuilder {
    private OnModelBoundListener<TariffFareOptionViewModel_, TariffFareOptionView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<TariffFareOptionViewModel_, TariffFareOptionView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<TariffFareOptionViewModel_, TariffFareOptionView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<TariffFareOptionViewModel_, TariffFareOptionView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Bits are 0 content, 1 marginStartDp, 2 marginEndDp; in this class only bit 0 is read, by
     * addTo.
     */
    private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(3);

    /**
     * Null until content is called; content never stores null.
     */
    private TariffFareOptionsItemUM content_TariffFareOptionsItemUM;
    private int marginStartDp_Int = 0;
    private int marginEndDp_Int = 0;

    /**
     * The content check runs after super.addTo and the debug validation, so a model built without
     * content throws IllegalStateException at addTo.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
        if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
            throw new IllegalStateException("A value is required for setContent");
        }
    }

    /**
     * Makes a new view per call, MATCH_PARENT wide and WRAP_CONTENT high, with MarginLayoutParams
     * so the params carry margin fields.
     */
    @Override
    protected TariffFareOptionView buildView(ViewGroup parent) {
        TariffFareOptionView v = new TariffFareOptionView(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    /**
     * Fails if a setter ran between addTo and this bind, because the view would then show values
     * that differ from the ones Epoxy diffed.
     */
    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final TariffFareOptionView view, final int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind, used for a new view or when the previous model was of another class: content is
     * set first, then the end and start margins.
     */
    @Override
    public void bind(TariffFareOptionView view) {
        super.bind(view);
        view.setContent(content_TariffFareOptionsItemUM);
        view.setMarginEndDp(marginEndDp_Int);
        view.setMarginStartDp(marginStartDp_Int);
    }

    /**
     * Rebinds only what changed from a previous model of this class. Example: the content is the
     * same, and marginEndDp was 8 and is now 12; only setMarginEndDp(12) runs.
     */
    @Override
    public void bind(TariffFareOptionView view, EpoxyModel previousModel) {
        if (!(previousModel instanceof TariffFareOptionViewModel_)) {
            bind(view);
            return;
        }
        TariffFareOptionViewModel_ that = (TariffFareOptionViewModel_) previousModel;
        super.bind(view);
        // Content is compared with equals, and the check allows null on either side; a new but
        // equal TariffFareOptionsItemUM does not trigger setContent again.
        if (content_TariffFareOptionsItemUM != null ? !content_TariffFareOptionsItemUM.equals(that.content_TariffFareOptionsItemUM) : that.content_TariffFareOptionsItemUM != null) {
            view.setContent(content_TariffFareOptionsItemUM);
        }
        if (marginEndDp_Int != that.marginEndDp_Int) {
            view.setMarginEndDp(marginEndDp_Int);
        }
        if (marginStartDp_Int != that.marginStartDp_Int) {
            view.setMarginStartDp(marginStartDp_Int);
        }
    }

    /**
     * The bound listener runs before the validation, so a listener that changes the model during
     * binding is caught as well.
     */
    @Override
    public void handlePostBind(final TariffFareOptionView object, int position) {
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
    public void unbind(TariffFareOptionView object) {
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public TariffFareOptionViewModel_ content(TariffFareOptionsItemUM content) {
        // Null is rejected before the bit or the field changes, so a failed call leaves the model
        // as it was and addTo still sees content as missing if it never had any.
        if (content == null) {
            throw new IllegalArgumentException("content cannot be null");
        }
        assignedAttributes_epoxyGeneratedModel.set(0);
        // onMutation comes before the write, letting Epoxy reject a change to a model already
        // added to a controller.
        onMutation();
        this.content_TariffFareOptionsItemUM = content;
        return this;
    }

    @Override
    public TariffFareOptionViewModel_ marginStartDp(int marginStartDp) {
        assignedAttributes_epoxyGeneratedModel.set(1);
        onMutation();
        this.marginStartDp_Int = marginStartDp;
        return this;
    }

    @Override
    public TariffFareOptionViewModel_ marginEndDp(int marginEndDp) {
        assignedAttributes_epoxyGeneratedModel.set(2);
        onMutation();
        this.marginEndDp_Int = marginEndDp;
        return this;
    }

    /**
     * Not in the builder interface; it overrides Epoxy's id(long) only to return this class, so
     * chained calls keep the concrete type.
     */
    @Override
    public TariffFareOptionViewModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public TariffFareOptionViewModel_ id(CharSequence id) {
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
     * Returning the whole spanCount makes the row fill every column of a grid; with spanCount 2
     * the span is 2.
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

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TariffFareOptionViewModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        TariffFareOptionViewModel_ that = (TariffFareOptionViewModel_) o;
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
        // The row counts as changed only when TariffFareOptionsItemUM.equals says the two contents
        // differ.
        if (content_TariffFareOptionsItemUM != null ? !content_TariffFareOptionsItemUM.equals(that.content_TariffFareOptionsItemUM) : that.content_TariffFareOptionsItemUM != null) {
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

    /**
     * Mirrors equals field by field: content adds its hashCode, or 0 when null, and each listener
     * adds 1 when set, so equal models hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (content_TariffFareOptionsItemUM != null ? content_TariffFareOptionsItemUM.hashCode() : 0);
        result = 31 * result + marginStartDp_Int;
        result = 31 * result + marginEndDp_Int;
        return result;
    }

    @Override
    public String toString() {
        return "TariffFareOptionViewModel_{" +
                "content_TariffFareOptionsItemUM=" + content_TariffFareOptionsItemUM +
                ", marginStartDp_Int=" + marginStartDp_Int +
                ", marginEndDp_Int=" + marginEndDp_Int +
                "}" + super.toString();
    }
}
