/*
 * Fills the duration texts of a timings layout from a ManeuverTimings value using Android data
 * binding. setTimings and invalidateAll record a dirty bit under the object's lock and ask for a
 * rebind. executeBindings later takes and clears the bits, reads ten durations from the value,
 * formats each as whole seconds through string resources and writes twelve texts. The root and the
 * bound views are located by mapBindings, and their binding tags are then cleared. Bit 0x1 means
 * the timings value changed and bit 0x2 means everything must be redrawn.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.rennevan.trusailviewer.core.ManeuverTimings;

public class TimingsDurationsBindingImpl extends TackBinding {

    /**
     * Maps view IDs to slots in the bindings array for views located by ID; slots 13 to 24 come
     * from this table, and lower slots are filled by mapBindings from the views' binding tags.
     */
    private static final SparseIntArray sViewIndices;
    static
    {
        sViewIndices = new SparseIntArray();
        sViewIndices.put(2131362776, 13);
        sViewIndices.put(2131362773, 14);
        sViewIndices.put(2131362831, 15);
        sViewIndices.put(2131362830, 16);
        sViewIndices.put(2131362384, 17);
        sViewIndices.put(2131362385, 18);
        sViewIndices.put(2131362775, 19);
        sViewIndices.put(2131362772, 20);
        sViewIndices.put(2131362826, 21);
        sViewIndices.put(2131362825, 22);
        sViewIndices.put(2131362382, 23);
        sViewIndices.put(2131362383, 24);
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * Starts all-ones, but the constructor's invalidateAll replaces it with 0x2 before any binding
     * pass runs.
     */
    private long mDirtyFlags = -1L;

    public TimingsDurationsBindingImpl(DataBindingComponent bindingComponent, View root)
    {
        // mapBindings walks the root's view tree and returns a 25-element array indexed by slot,
        // which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, sViewIndices));
    }

    private TimingsDurationsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[11],
                (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[5], (android.view.View) bindings[23],
                (android.widget.TextView) bindings[24], (android.view.View) bindings[17], (android.widget.TextView) bindings[18],
                (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[7], (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[20], (android.widget.TextView) bindings[14],
                (android.widget.TextView) bindings[19], (android.widget.TextView) bindings[13], (android.widget.TextView) bindings[10],
                (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[22], (android.widget.TextView) bindings[21],
                (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[16],
                (android.widget.TextView) bindings[15]);
        // Views are found through their binding tags; clearing the tags afterwards leaves them as
        // ordinary views.
        this.gybeSailBestView.setTag(null);
        this.gybeBestVmgView.setTag(null);
        this.tackSailBestView.setTag(null);
        this.tackBestVmgView.setTag(null);
        this.gybeMillisAfterView.setTag(null);
        this.gybeMillisBeforeView.setTag(null);
        this.tackMillisAfterView.setTag(null);
        this.tackMillisBeforeView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.gybeSailAfterView.setTag(null);
        this.gybeSailBeforeView.setTag(null);
        this.tackSailAfterView.setTag(null);
        this.tackSailBeforeView.setTag(null);
        // setRootTag ties this binding to the root view; invalidateAll then marks everything dirty
        // so the first pass fills all texts.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        synchronized(this) {
            // Assigning 0x2 rather than OR-ing folds any pending 0x1 into a full redraw; both
            // values pass the 0x3 test, so the outcome is the same.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized(this) {
            // Any set bit, including 0x1 from setTimings alone, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any other ID so the caller knows this binding has no such variable.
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
        // Stored before the dirty bit is set, so the rebind triggered by the bit reads the new
        // value.
        this.timings = timings;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags = 0;
        // Taking and zeroing the bits under the lock means a setTimings arriving during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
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
        String gybeMillisAfterText = null;
        String tackSailAfterText = null;
        String gybeSailBeforeText = null;
        String tackMillisAfterText = null;
        String tackMillisBeforeText = null;
        String tackSailBeforeText = null;
        String tackBestVmgText = null;
        String tackSailBestVmgText = null;
        String gybeBestVmgText = null;
        String gybeSailBestVmgText = null;
        String gybeMillisBeforeText = null;
        String gybeSailAfterText = null;

        // Read once into a local so every text in this pass comes from the same value.
        ManeuverTimings t = timings;

        // True for either bit: 0x1 after setTimings, 0x2 after invalidateAll, 0x3 for both.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null value the durations stay 0, so every text shows the formatted form of 0
            // rather than being cleared.
            if (t != null) {
                gybeMillisAfter = t.getGybeMillisAfter();
                tackSailMillisAfter = t.getTackSailMillisAfter();
                gybeSailMillisBefore = t.getGybeSailMillisBefore();
                tackMillisAfter = t.getTackMillisAfter();
                tackMillisBefore = t.getTackMillisBefore();
                tackSailMillisBefore = t.getTackSailMillisBefore();
                tackBestVmgDuration = t.getTackBestVmgDuration();
                gybeBestVmgDuration = t.getGybeBestVmgDuration();
                gybeMillisBefore = t.getGybeMillisBefore();
                gybeSailMillisAfter = t.getGybeSailMillisAfter();
            }
            // durations are shown in whole seconds
            gybeMillisAfterText = gybeMillisAfterView.getResources().getString(2131952133, gybeMillisAfter / 1000L);
            tackSailAfterText = tackSailAfterView.getResources().getString(2131952133, tackSailMillisAfter / 1000L);
            gybeSailBeforeText = gybeSailBeforeView.getResources().getString(2131952133, gybeSailMillisBefore / 1000L);
            tackMillisAfterText = tackMillisAfterView.getResources().getString(2131952133, tackMillisAfter / 1000L);
            // Only the two tack 'before' texts use this second format resource; the gybe 'before'
            // texts share the one used by the 'after' texts.
            tackMillisBeforeText = tackMillisBeforeView.getResources().getString(2131952134, tackMillisBefore / 1000L);
            tackSailBeforeText = tackSailBeforeView.getResources().getString(2131952134, tackSailMillisBefore / 1000L);
            // The best-VMG texts use a third format resource; both tack views format
            // tackBestVmgDuration and both gybe views format gybeBestVmgDuration.
            tackBestVmgText = tackBestVmgView.getResources().getString(2131951689, tackBestVmgDuration / 1000L);
            tackSailBestVmgText = tackSailBestView.getResources().getString(2131951689, tackBestVmgDuration / 1000L);
            gybeBestVmgText = gybeBestVmgView.getResources().getString(2131951689, gybeBestVmgDuration / 1000L);
            gybeSailBestVmgText = gybeSailBestView.getResources().getString(2131951689, gybeBestVmgDuration / 1000L);
            gybeMillisBeforeText = gybeMillisBeforeView.getResources().getString(2131952133, gybeMillisBefore / 1000L);
            gybeSailAfterText = gybeSailAfterView.getResources().getString(2131952133, gybeSailMillisAfter / 1000L);
        }
        // All strings are computed before any view is touched, so the setText calls below run as
        // one batch under the same mask.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.gybeSailBestView, gybeSailBestVmgText);
            TextViewBindingAdapter.setText(this.gybeBestVmgView, gybeBestVmgText);
            TextViewBindingAdapter.setText(this.tackSailBestView, tackSailBestVmgText);
            TextViewBindingAdapter.setText(this.tackBestVmgView, tackBestVmgText);
            TextViewBindingAdapter.setText(this.gybeMillisAfterView, gybeMillisAfterText);
            TextViewBindingAdapter.setText(this.gybeMillisBeforeView, gybeMillisBeforeText);
            TextViewBindingAdapter.setText(this.tackMillisAfterView, tackMillisAfterText);
            TextViewBindingAdapter.setText(this.tackMillisBeforeView, tackMillisBeforeText);
            TextViewBindingAdapter.setText(this.gybeSailAfterView, gybeSailAfterText);
            TextViewBindingAdapter.setText(this.gybeSailBeforeView, gybeSailBeforeText);
            TextViewBindingAdapter.setText(this.tackSailAfterView, tackSailAfterText);
            TextViewBindingAdapter.setText(this.tackSailBeforeView, tackSailBeforeText);
        }
    }

}
