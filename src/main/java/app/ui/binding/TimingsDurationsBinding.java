/*
 * Declares the data-binding base type for a timings layout: it holds the sixteen views the layout
 * exposes plus the ManeuverTimings value they display. Subclasses implement setTimings to store
 * the value and schedule a rebind, and their executeBindings turn its millisecond durations into
 * text. The static inflate methods inflate the layout through ViewDataBinding with no parent, so
 * the result is never attached.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rennevan.trusailviewer.core.ManeuverTimings;

public abstract class TimingsDurationsBinding extends ViewDataBinding {

    /**
     * Set by subclasses in setTimings and read when bindings run; the subclasses shown display
     * zero durations while it is null.
     */
    protected ManeuverTimings timings;
    public final TextView gybeSailBestVmgView;
    public final TextView gybeBestVmgView;
    public final TextView tackSailBestVmgView;
    public final TextView tackBestVmgView;
    public final View gybeDividerView;
    public final View tackDividerView;
    public final TextView gybeMillisAfterView;
    public final TextView gybeMillisBeforeView;
    public final TextView tackMillisAfterView;
    public final TextView tackMillisBeforeView;
    public final LinearLayout timingsLayout;
    public final ImageButton prefButton;
    public final TextView gybeSailAfterView;
    public final TextView gybeSailBeforeView;
    public final TextView tackSailAfterView;
    public final TextView tackSailBeforeView;

    /**
     * localFieldCount goes to ViewDataBinding unchanged; the subclasses shown pass 0 because they
     * track no observable fields.
     */
    protected TimingsDurationsBinding(Object bindingComponent, View root, int localFieldCount,
            TextView gybeSailBestVmgView, TextView gybeBestVmgView, TextView tackSailBestVmgView,
            TextView tackBestVmgView, View gybeDividerView, View tackDividerView,
            TextView gybeMillisAfterView, TextView gybeMillisBeforeView, TextView tackMillisAfterView,
            TextView tackMillisBeforeView, LinearLayout timingsLayout, ImageButton prefButton,
            TextView gybeSailAfterView, TextView gybeSailBeforeView, TextView tackSailAfterView,
            TextView tackSailBeforeView)
    {
        super(bindingComponent, root, localFieldCount);
        this.gybeSailBestVmgView = gybeSailBestVmgView;
        this.gybeBestVmgView = gybeBestVmgView;
        this.tackSailBestVmgView = tackSailBestVmgView;
        this.tackBestVmgView = tackBestVmgView;
        this.gybeDividerView = gybeDividerView;
        this.tackDividerView = tackDividerView;
        this.gybeMillisAfterView = gybeMillisAfterView;
        this.gybeMillisBeforeView = gybeMillisBeforeView;
        this.tackMillisAfterView = tackMillisAfterView;
        this.tackMillisBeforeView = tackMillisBeforeView;
        this.timingsLayout = timingsLayout;
        this.prefButton = prefButton;
        this.gybeSailAfterView = gybeSailAfterView;
        this.gybeSailBeforeView = gybeSailBeforeView;
        this.tackSailAfterView = tackSailAfterView;
        this.tackSailBeforeView = tackSailBeforeView;
    }

    public ManeuverTimings getTimings()
    {
        return timings;
    }

    /**
     * Implementations store the value in timings and request a rebind, so the views update on the
     * next binding pass rather than immediately.
     */
    public abstract void setTimings(ManeuverTimings timings);

    public static TimingsDurationsBinding inflate(LayoutInflater inflater)
    {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    public static TimingsDurationsBinding inflate(LayoutInflater inflater, Object bindingComponent)
    {
        // inflateInternal inflates the layout resource with no parent and attachToParent false,
        // then the generated binding is cast to this type; bindingComponent may be null.
        return (TimingsDurationsBinding) ViewDataBinding.inflateInternal(inflater, 2131558501, null, false, bindingComponent);
    }
}
