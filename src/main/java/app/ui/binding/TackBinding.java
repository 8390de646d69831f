/*
 * Declares the typed views of the tack and gybe timings table and the timings variable a subclass
 * renders into them. inflate goes through DataBindingUtil, which builds the concrete binding for
 * the tack layout and returns it as a TackBinding. Callers then pass a ManeuverTimings to
 * setTimings; getTimings returns whatever a subclass has stored in the protected field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rennevan.trusailviewer.R;
import com.rennevan.trusailviewer.core.ManeuverTimings;

/**
 * Data-binding base of the tack and gybe timings table (layout tack): a value and a label for
 * each duration, and a divider before each best-VMG row. TimingsDurationsBindingImpl fills the
 * values from the timings variable.
 */
public abstract class TackBinding extends ViewDataBinding {

    /**
     * Set through setTimings; null renders as zero durations.
     */
    protected ManeuverTimings timings;
    /**
     * gybeSailBestView and tackSailBestView have no matching Text field; every other duration
     * below has both a View and a Text field.
     */
    public final TextView gybeSailBestView;
    public final TextView gybeBestVmgView;
    public final TextView tackSailBestView;
    public final TextView tackBestVmgView;
    /**
     * The two dividers are plain Views rather than TextViews.
     */
    public final View gybeDividerView;
    public final TextView gybeBestVmgText;
    public final View tackDividerView;
    public final TextView tackBestVmgText;
    public final TextView gybeMillisAfterView;
    public final TextView gybeMillisBeforeView;
    public final TextView tackMillisAfterView;
    public final TextView tackMillisBeforeView;
    public final TextView gybeMillisAfterText;
    public final TextView tackMillisAfterText;
    public final TextView gybeMillisBeforeText;
    public final TextView tackMillisBeforeText;
    public final TextView gybeSailAfterView;
    public final TextView gybeSailBeforeView;
    public final TextView gybeSailAfterText;
    public final TextView gybeSailBeforeText;
    public final TextView tackSailAfterView;
    public final TextView tackSailBeforeView;
    public final TextView tackSailAfterText;
    public final TextView tackSailBeforeText;

    /**
     * Views in the order TimingsDurationsBindingImpl passes them from its bindings array.
     */
    protected TackBinding(Object bindingComponent, View root, int localFieldCount,
            TextView gybeSailBestView, TextView gybeBestVmgView, TextView tackSailBestView,
            TextView tackBestVmgView, View gybeDividerView, TextView gybeBestVmgText,
            View tackDividerView, TextView tackBestVmgText, TextView gybeMillisAfterView,
            TextView gybeMillisBeforeView, TextView tackMillisAfterView,
            TextView tackMillisBeforeView, TextView gybeMillisAfterText,
            TextView tackMillisAfterText, TextView gybeMillisBeforeText,
            TextView tackMillisBeforeText, TextView gybeSailAfterView,
            TextView gybeSailBeforeView, TextView gybeSailAfterText, TextView gybeSailBeforeText,
            TextView tackSailAfterView, TextView tackSailBeforeView, TextView tackSailAfterText,
            TextView tackSailBeforeText)
    {
        // Java requires super to run first. localFieldCount goes to ViewDataBinding, which sizes
        // its table of observed fields from it.
        super(bindingComponent, root, localFieldCount);
        this.gybeSailBestView = gybeSailBestView;
        this.gybeBestVmgView = gybeBestVmgView;
        this.tackSailBestView = tackSailBestView;
        this.tackBestVmgView = tackBestVmgView;
        this.gybeDividerView = gybeDividerView;
        this.gybeBestVmgText = gybeBestVmgText;
        this.tackDividerView = tackDividerView;
        this.tackBestVmgText = tackBestVmgText;
        this.gybeMillisAfterView = gybeMillisAfterView;
        this.gybeMillisBeforeView = gybeMillisBeforeView;
        this.tackMillisAfterView = tackMillisAfterView;
        this.tackMillisBeforeView = tackMillisBeforeView;
        this.gybeMillisAfterText = gybeMillisAfterText;
        this.tackMillisAfterText = tackMillisAfterText;
        this.gybeMillisBeforeText = gybeMillisBeforeText;
        this.tackMillisBeforeText = tackMillisBeforeText;
        this.gybeSailAfterView = gybeSailAfterView;
        this.gybeSailBeforeView = gybeSailBeforeView;
        this.gybeSailAfterText = gybeSailAfterText;
        this.gybeSailBeforeText = gybeSailBeforeText;
        this.tackSailAfterView = tackSailAfterView;
        this.tackSailBeforeView = tackSailBeforeView;
        this.tackSailAfterText = tackSailAfterText;
        this.tackSailBeforeText = tackSailBeforeText;
    }

    /**
     * Returns null until a subclass assigns timings.
     */
    public ManeuverTimings getTimings()
    {
        return timings;
    }

    /**
     * Abstract, so the concrete binding decides how the value is stored and how it reaches the
     * views.
     */
    public abstract void setTimings(ManeuverTimings timings);

    public static TackBinding inflate(LayoutInflater inflater)
    {
        // Uses the default component held by DataBindingUtil, which is null unless
        // setDefaultComponent has been called.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static TackBinding inflate(LayoutInflater inflater, Object bindingComponent)
    {
        // Inflates R.layout.tack with no parent and no attaching, so the caller adds getRoot to a
        // container. The generic result of inflateInternal is taken as TackBinding; the object is
        // whatever binding class DataBindingUtil maps to that layout.
        return ViewDataBinding.inflateInternal(inflater, R.layout.tack, null, false, bindingComponent);
    }
}
