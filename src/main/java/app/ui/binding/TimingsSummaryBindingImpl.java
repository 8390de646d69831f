/*
 * Binds a ManeuverTimings value into the summary variant of the timings layout, built on
 * TimingsDurationsBinding. As in the durations binding, setTimings and invalidateAll set dirty
 * bits under the lock and request a rebind. executeBindings consumes the bits, reads the value
 * once, converts durations to whole seconds through string resources and writes the texts. It also
 * writes the value's preference name into a private text view held at slot 1, and its best-VMG
 * texts use their own format resource.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.rennevan.trusailviewer.core.ManeuverTimings;

public class TimingsSummaryBindingImpl extends TimingsDurationsBinding {

    /**
     * Three views are found by ID into slots 14 to 16: the two divider views and the preference
     * button. Slots 0 to 13 come from binding tags.
     */
    private static final SparseIntArray sViewIndices;
    static
    {
        sViewIndices = new SparseIntArray();
        sViewIndices.put(2131362384, 14);
        sViewIndices.put(2131362382, 15);
        sViewIndices.put(2131362508, 16);
    }
    // views
    private final TextView mboundView1;
    /**
     * Overwritten with 0x2 by invalidateAll at the end of the constructor, before any pass runs.
     */
    private long mDirtyFlags = -1L;

    public TimingsSummaryBindingImpl(DataBindingComponent bindingComponent, View root)
    {
        // Seventeen slots: the root at 0, the preference-name text at 1, twelve duration texts at
        // 2 to 13, and the three ID-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewIndices));
    }

    private TimingsSummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[13], (android.widget.TextView) bindings[12],
                (android.widget.TextView) bindings[7], (android.widget.TextView) bindings[6], (android.view.View) bindings[15],
                (android.view.View) bindings[14], (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[8],
                (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[2],
                (android.widget.LinearLayout) bindings[0], (android.widget.ImageButton) bindings[16],
                (android.widget.TextView) bindings[11], (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[5],
                (android.widget.TextView) bindings[4]);
        this.gybeSailBestVmgView.setTag(null);
        this.gybeBestVmgView.setTag(null);
        this.tackSailBestVmgView.setTag(null);
        this.tackBestVmgView.setTag(null);
        this.gybeMillisAfterView.setTag(null);
        this.gybeMillisBeforeView.setTag(null);
        this.tackMillisAfterView.setTag(null);
        this.tackMillisBeforeView.setTag(null);
        // timingsLayout is slot 0, the layout's root, so its binding tag is cleared along with
        // those of the bound children.
        this.timingsLayout.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.gybeSailAfterView.setTag(null);
        this.gybeSailBeforeView.setTag(null);
        this.tackSailAfterView.setTag(null);
        this.tackSailBeforeView.setTag(null);
        // Registers this binding on the root, then forces a full first pass so that every text is
        // filled.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        synchronized(this) {
            // Replaces rather than ORs; a pending 0x1 is absorbed, and either value passes the 0x3
            // test in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 2 is the binding id of the timings variable
        if (2 == variableId) {
            setTimings((ManeuverTimings) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // this binding observes no fields
        return false;
    }

    @Override
    public void setTimings(ManeuverTimings timings)
    {
        // Written before the dirty bit, so the rebind this triggers reads the new value.
        this.timings = timings;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 2, then schedules executeBindings through
        // ViewDataBinding.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags = 0;
        // Swapping the bits for zero under the lock lets a concurrent setTimings set a new bit
        // that causes a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long gybeMillisAfter = 0;
        long tackSailMillisAfter = 0;
        long gybeSailMillisBefore = 0;
        long tackMillisAfter = 0;
        long tackMillisBefore = 0;
        long tackSailMillisBefore = 0;
        long tackBestVmgDuration = 0;
        long gybeBestVmgDuration = 0;
        long gybeMillisBefore = 0;
        long gybeSailMillisAfter = 0;
        String prefName = null;
        String gybeMillisAfterText = null;
        String tackSailAfterText = null;
        String gybeSailBeforeText = null;
        String tackMillisAfterText = null;
        String tackMillisBeforeText = null;
        String tackSailBeforeText = null;
        String tackSailBestVmgText = null;
        String tackBestVmgText = null;
        String gybeSailBestVmgText = null;
        String gybeBestVmgText = null;
        String gybeMillisBeforeText = null;
        String gybeSailAfterText = null;

        // A local copy keeps all texts in one pass consistent even if setTimings runs meanwhile.
        ManeuverTimings timings = this.timings;

        if ((dirtyFlags & 0x3L) != 0) {

            // With null timings the durations stay 0 and prefName stays null, so the slot-1 text
            // is given null while the duration texts show the formatted zero.
            if (timings != null) {
                gybeMillisAfter = timings.getGybeMillisAfter();
                tackSailMillisAfter = timings.getTackSailMillisAfter();
                gybeSailMillisBefore = timings.getGybeSailMillisBefore();
                tackMillisAfter = timings.getTackMillisAfter();
                tackMillisBefore = timings.getTackMillisBefore();
                tackSailMillisBefore = timings.getTackSailMillisBefore();
                tackBestVmgDuration = timings.getTackBestVmgDuration();
                gybeBestVmgDuration = timings.getGybeBestVmgDuration();
                gybeMillisBefore = timings.getGybeMillisBefore();
                gybeSailMillisAfter = timings.getGybeSailMillisAfter();
                prefName = timings.getPrefName();
            }
            // durations are shown in whole seconds
            gybeMillisAfterText = gybeMillisAfterView.getResources().getString(2131952133, gybeMillisAfter / 1000L);
            tackSailAfterText = tackSailAfterView.getResources().getString(2131952133, tackSailMillisAfter / 1000L);
            gybeSailBeforeText = gybeSailBeforeView.getResources().getString(2131952133, gybeSailMillisBefore / 1000L);
            tackMillisAfterText = tackMillisAfterView.getResources().getString(2131952133, tackMillisAfter / 1000L);
            // The tack 'before' texts use a separate format resource from the other before and
            // after texts.
            tackMillisBeforeText = tackMillisBeforeView.getResources().getString(2131952134, tackMillisBefore / 1000L);
            tackSailBeforeText = tackSailBeforeView.getResources().getString(2131952134, tackSailMillisBefore / 1000L);
            // Best-VMG texts use a format resource of their own; the tack views both show
            // tackBestVmgDuration and the gybe views both show gybeBestVmgDuration.
            tackSailBestVmgText = tackSailBestVmgView.getResources().getString(2131951690, tackBestVmgDuration / 1000L);
            tackBestVmgText = tackBestVmgView.getResources().getString(2131951690, tackBestVmgDuration / 1000L);
            gybeSailBestVmgText = gybeSailBestVmgView.getResources().getString(2131951690, gybeBestVmgDuration / 1000L);
            gybeBestVmgText = gybeBestVmgView.getResources().getString(2131951690, gybeBestVmgDuration / 1000L);
            gybeMillisBeforeText = gybeMillisBeforeView.getResources().getString(2131952133, gybeMillisBefore / 1000L);
            gybeSailAfterText = gybeSailAfterView.getResources().getString(2131952133, gybeSailMillisAfter / 1000L);
        }
        // Views are written only after all strings are built, under the same 0x3 test as above.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.gybeSailBestVmgView, gybeSailBestVmgText);
            TextViewBindingAdapter.setText(this.gybeBestVmgView, gybeBestVmgText);
            TextViewBindingAdapter.setText(this.tackSailBestVmgView, tackSailBestVmgText);
            TextViewBindingAdapter.setText(this.tackBestVmgView, tackBestVmgText);
            TextViewBindingAdapter.setText(this.gybeMillisAfterView, gybeMillisAfterText);
            TextViewBindingAdapter.setText(this.gybeMillisBeforeView, gybeMillisBeforeText);
            TextViewBindingAdapter.setText(this.tackMillisAfterView, tackMillisAfterText);
            TextViewBindingAdapter.setText(this.tackMillisBeforeView, tackMillisBeforeText);
            // The only text not derived from a duration; it comes straight from getPrefName.
            TextViewBindingAdapter.setText(this.mboundView1, prefName);
            TextViewBindingAdapter.setText(this.gybeSailAfterView, gybeSailAfterText);
            TextViewBindingAdapter.setText(this.gybeSailBeforeView, gybeSailBeforeText);
            TextViewBindingAdapter.setText(this.tackSailAfterView, tackSailAfterText);
            TextViewBindingAdapter.setText(this.tackSailBeforeView, tackSailBeforeText);
        }
    }

}
