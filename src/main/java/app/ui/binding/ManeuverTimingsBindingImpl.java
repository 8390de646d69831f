/*
 * Renders a ManeuverTimings value into ten duration text views with Android data binding. The
 * constructor maps the inflated tree into a nineteen-slot array, hands the slots to the base class
 * and marks everything dirty. setTimings and invalidateAll set bits in mDirtyFlags and request a
 * rebind; executeBindings later takes those bits, reads the timing getters, formats each value
 * through a per-view string resource and writes the text. The flags are read and written only
 * while synchronized on the binding, so a setter on one thread and a binding pass on another never
 * lose a bit.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.rennevan.trusailviewer.R;
import com.rennevan.trusailviewer.core.ManeuverTimings;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class ManeuverTimingsBindingImpl extends ManeuverTimingsBinding {

    /**
     * Maps view IDs that carry no binding expression to slots 11 to 18 of the bindings array;
     * slots 0 to 10 are filled by mapBindings from the views the layout marks as bound.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.autoTackSwitch, 11);
        sViewsWithIds.put(R.id.manualSwitch, 12);
        sViewsWithIds.put(R.id.noteTextView, 13);
        sViewsWithIds.put(R.id.timingsLayout, 14);
        sViewsWithIds.put(R.id.gybeSailAngleReset, 15);
        sViewsWithIds.put(R.id.gybeOptimalAngleReset, 16);
        sViewsWithIds.put(R.id.gybeMovingAverageReset, 17);
        sViewsWithIds.put(R.id.gybeReset, 18);
    }
    // variables
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout mboundView0;

    public ManeuverTimingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 is the slot count and must exceed the highest index used, 18 here; slot 0 is the root
        // LinearLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }
    private ManeuverTimingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. Slots do not follow field names: 15
        // (gybeSailAngleReset) becomes tackButton, 16 (gybeOptimalAngleReset) resetButton, 17
        // (gybeMovingAverageReset) gybeButton, 18 (gybeReset) saveButton, 13 (noteTextView)
        // tackSailBeforeText and 14 (timingsLayout) contentFrame.
        super(bindingComponent, root, 0
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[15]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[14]
            );
        // The tags on bound views served mapBindings in locating them; once the views sit in
        // fields the tags are cleared.
        this.gybeBestVmgDuration.setTag(null);
        this.gybeAfterDuration.setTag(null);
        this.gybeSailAfterDuration.setTag(null);
        this.gybeSailBeforeDuration.setTag(null);
        this.gybeBeforeDuration.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tackBestVmgDuration.setTag(null);
        this.tackAfterDuration.setTag(null);
        this.tackSailAfterDuration.setTag(null);
        this.tackSailBeforeDuration.setTag(null);
        this.tackBeforeDuration.setTag(null);
        // Stores this binding on the root so it can later be retrieved from that view.
        setRootTag(root);
        // Schedules the first pass right away; with no timings set yet, every duration view shows
        // its format filled with 0.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction, when the flags start at -1 with every bit set, until
            // executeBindings clears them.
            return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 0x2 drops a pending 0x1 bit, but executeBindings treats both bits of mask
            // 0x3 alike, so the full update still runs.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings rather than running it here, so several changes in a row are
        // rendered in one pass.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 2 is the binding id of the timings variable
        if (2 == variableId) {
            // A value of another type throws ClassCastException here; null is accepted and clears
            // the timings.
            setTimings((ManeuverTimings) variable);
            return true;
        }
        // Returning false tells the caller this binding has no variable with that ID.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // this binding observes no fields
        return false;
    }

    @Override
    public void setTimings(ManeuverTimings Timings) {
        // The field is written outside the lock; only the dirty-flag update is synchronized.
        this.mTimings = Timings;
        synchronized(this) {
            // Bit 0x1 marks the timings variable dirty; the OR keeps any bit already set by
            // invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Listeners registered on this binding hear about property 2 before the rebind is
        // scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under one lock means a setter that runs after this
            // point sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String timingsGybeMillisAfterText = null;
        java.lang.String timingsTackSailMillisAfterText = null;
        java.lang.String timingsGybeSailMillisBeforeText = null;
        java.lang.String timingsTackMillisAfterText = null;
        java.lang.String timingsTackMillisBeforeText = null;
        java.lang.String timingsTackSailMillisBeforeText = null;
        java.lang.String timingsTackBestVmgDurationText = null;
        java.lang.String timingsGybeBestVmgDurationText = null;
        java.lang.String timingsGybeMillisBeforeText = null;
        java.lang.String timingsGybeSailMillisAfterText = null;
        // Read once into a local so every getter below is called on the same object even if
        // setTimings runs meanwhile.
        com.rennevan.trusailviewer.core.ManeuverTimings timings = mTimings;
        long timingsGybeMillisAfter = 0L;
        long timingsTackSailMillisAfter = 0L;
        long timingsGybeSailMillisBefore = 0L;
        long timingsTackMillisAfter = 0L;
        long timingsTackMillisBefore = 0L;
        long timingsTackSailMillisBefore = 0L;
        long timingsTackBestVmgDuration = 0L;
        long timingsGybeBestVmgDuration = 0L;
        long timingsGybeMillisBefore = 0L;
        long timingsGybeSailMillisAfter = 0L;

        // Either bit, 0x1 from setTimings or 0x2 from invalidateAll, triggers a recompute of all
        // ten texts; with neither set the pass changes nothing.
        if ((dirtyFlags & 0x3L) != 0) {


            // When timings is null every duration stays 0, so each view shows its format filled
            // with 0.
            if (timings != null) {
                // read timings.gybeMillisAfter
                timingsGybeMillisAfter = timings.getGybeMillisAfter();
                // read timings.tackSailMillisAfter
                timingsTackSailMillisAfter = timings.getTackSailMillisAfter();
                // read timings.gybeSailMillisBefore
                timingsGybeSailMillisBefore = timings.getGybeSailMillisBefore();
                // read timings.tackMillisAfter
                timingsTackMillisAfter = timings.getTackMillisAfter();
                // read timings.tackMillisBefore
                timingsTackMillisBefore = timings.getTackMillisBefore();
                // read timings.tackSailMillisBefore
                timingsTackSailMillisBefore = timings.getTackSailMillisBefore();
                // read timings.tackBestVmgDuration
                timingsTackBestVmgDuration = timings.getTackBestVmgDuration();
                // read timings.gybeBestVmgDuration
                timingsGybeBestVmgDuration = timings.getGybeBestVmgDuration();
                // read timings.gybeMillisBefore
                timingsGybeMillisBefore = timings.getGybeMillisBefore();
                // read timings.gybeSailMillisAfter
                timingsGybeSailMillisAfter = timings.getGybeSailMillisAfter();
            }


            // durations are shown in whole seconds
            timingsGybeMillisAfterText = gybeAfterDuration.getResources().getString(2131952030, Long.valueOf(timingsGybeMillisAfter / 1000));
            // Integer division truncates toward zero: 12999 ms shows as 12, 999 ms as 0 and -1500
            // ms as -1. Each text is built from the resources of its own view with a format string
            // of its own.
            timingsTackSailMillisAfterText = tackSailAfterDuration.getResources().getString(2131952434, Long.valueOf(timingsTackSailMillisAfter / 1000));
            timingsGybeSailMillisBeforeText = gybeSailBeforeDuration.getResources().getString(2131952032, Long.valueOf(timingsGybeSailMillisBefore / 1000));
            timingsTackMillisAfterText = tackAfterDuration.getResources().getString(2131952433, Long.valueOf(timingsTackMillisAfter / 1000));
            timingsTackMillisBeforeText = tackBeforeDuration.getResources().getString(2131952437, Long.valueOf(timingsTackMillisBefore / 1000));
            timingsTackSailMillisBeforeText = tackSailBeforeDuration.getResources().getString(2131952435, Long.valueOf(timingsTackSailMillisBefore / 1000));
            timingsTackBestVmgDurationText = tackBestVmgDuration.getResources().getString(2131952436, Long.valueOf(timingsTackBestVmgDuration / 1000));
            timingsGybeBestVmgDurationText = gybeBestVmgDuration.getResources().getString(2131952033, Long.valueOf(timingsGybeBestVmgDuration / 1000));
            timingsGybeMillisBeforeText = gybeBeforeDuration.getResources().getString(2131952034, Long.valueOf(timingsGybeMillisBefore / 1000));
            timingsGybeSailMillisAfterText = gybeSailAfterDuration.getResources().getString(2131952031, Long.valueOf(timingsGybeSailMillisAfter / 1000));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // TextViewBindingAdapter.setText returns early when the new text matches the current
            // one, so an unchanged duration does not touch its view.
            TextViewBindingAdapter.setText(this.gybeBestVmgDuration, timingsGybeBestVmgDurationText);
            TextViewBindingAdapter.setText(this.gybeAfterDuration, timingsGybeMillisAfterText);
            TextViewBindingAdapter.setText(this.gybeSailAfterDuration, timingsGybeSailMillisAfterText);
            TextViewBindingAdapter.setText(this.gybeSailBeforeDuration, timingsGybeSailMillisBeforeText);
            TextViewBindingAdapter.setText(this.gybeBeforeDuration, timingsGybeMillisBeforeText);
            TextViewBindingAdapter.setText(this.tackBestVmgDuration, timingsTackBestVmgDurationText);
            TextViewBindingAdapter.setText(this.tackAfterDuration, timingsTackMillisAfterText);
            TextViewBindingAdapter.setText(this.tackSailAfterDuration, timingsTackSailMillisAfterText);
            TextViewBindingAdapter.setText(this.tackSailBeforeDuration, timingsTackSailMillisBeforeText);
            TextViewBindingAdapter.setText(this.tackBeforeDuration, timingsTackMillisBeforeText);
        }
    }

}
