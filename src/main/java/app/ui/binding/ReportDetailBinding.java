/*
 * Fills a scrolling report view from one LogDescription view model through AndroidX data binding.
 * The constructor collects 22 views with mapBindings and hands them to ContentBinding.
 * setViewModel stores the model, marks it dirty and asks for a rebind. executeBindings then reads
 * the model once, formats its values through string resources, and writes them to the text views
 * and the separator background. mDirtyFlags, guarded by synchronized(this), links these steps:
 * setters and invalidateAll set bits, and executeBindings takes and clears them.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.device.CalcsKt;
import app.filter.LogDescription;

public class ReportDetailBinding extends ContentBinding  {

    /**
     * Maps view IDs to slots 17 through 21 of the bindings array, so that mapBindings can place
     * views it finds by ID rather than by a binding tag.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ScrollView mboundView0;
    // dirty flag: bit 0 = view model changed, bit 1 = full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363080, 17);
        sViewsWithIds.put(2131362090, 18);
        sViewsWithIds.put(2131362191, 19);
        sViewsWithIds.put(2131362148, 20);
        sViewsWithIds.put(2131362015, 21);
    }

    public ReportDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills a 22-slot array: slot 0 holds the root
        // ScrollView, the other slots hold the views passed to ContentBinding.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, sViewsWithIds));
    }
    private ReportDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[5]
            , (TextView) bindings[4]
            , (AppCompatButton) bindings[21]
            , (TextView) bindings[16]
            , (TextView) bindings[18]
            , (TextView) bindings[9]
            , (AppCompatButton) bindings[20]
            , (TextView) bindings[6]
            , (AppCompatButton) bindings[19]
            , (TextView) bindings[7]
            , (TextView) bindings[14]
            , (TextView) bindings[2]
            , (TextView) bindings[15]
            , (TextView) bindings[13]
            , (TextView) bindings[8]
            , (TextView) bindings[11]
            , (TextView) bindings[3]
            , (TextView) bindings[10]
            , (TextView) bindings[1]
            , (TextView) bindings[12]
            , (TextView) bindings[17]
            );
        // Clears the tags that mapBindings used to find these views, so they no longer carry
        // binding markers.
        this.separator.setTag(null);
        this.noteText.setTag(null);
        this.txtLogTimeLocal.setTag(null);
        this.subtitleText.setTag(null);
        this.txtNumPoints.setTag(null);
        this.txtSampleRate.setTag(null);
        this.txtTime.setTag(null);
        this.txtTimeTitle.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.txtWarning.setTag(null);
        this.valueText.setTag(null);
        this.txtWarningStartingTime.setTag(null);
        this.txtWarningTimeZone.setTag(null);
        this.txtWarningTitle.setTag(null);
        this.txtWarningTueWindNoCal.setTag(null);
        this.txtWarningUnknownDevice.setTag(null);
        this.txtWarningUnknownSocket.setTag(null);
        // Stores this binding on the root view.
        setRootTag(root);
        // Replaces the initial all-ones flags with the full-rebind bit and schedules the first
        // executeBindings, so the views get default text even if no view model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending model bit is replaced; executeBindings
                // treats both bits alike, so nothing is lost.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Other variable IDs return false, so the caller knows this binding has no such variable. A
     * non-null value that is not a LogDescription throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1 is the binding id of the view model variable
        if (1 == variableId) {
            setViewModel((LogDescription) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // this binding observes no fields
        return false;
    }

    @Override
    public void setViewModel(@Nullable LogDescription ViewModel) {
        // The model is assigned before the dirty bit is set and the rebind is requested, so the
        // pass that follows reads the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and zeroed in one locked step, so a setViewModel arriving during
            // binding sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so every value below comes from the same model.
        LogDescription viewModel = mViewModel;
        int boatColor = 0;
        String logNameText = null;
        String logTimeLocal = null;
        String logUuidText = null;
        String numPointsText = null;
        String sampleRateText = null;
        String timeText = null;
        String timeTitleText = null;
        String warningText = null;
        String sailCountText = null;
        String startingTimeText = null;
        String warningTimeZoneText = null;
        String warningTitleText = null;
        String trueWindNoCalText = null;
        String unknownDevice = null;
        String unknownSocketText = null;

        // Under the 0x3 mask, either 0x1 or 0x2 gives a nonzero result, so every pass recomputes
        // all values.
        if ((dirtyFlags & 0x3L) != 0) {
            float sampleRate = 0.0f;
            String id = null;
            String unknownSocket = null;
            String warning = null;
            String timeZoneLabel = null;
            String trueWindNoCal = null;
            String timeZoneId = null;
            String warningTitle = null;
            String startingTime = null;
            String timeTitle = null;
            int duration = 0;
            String numPoints = null;
            int sailCount = 0;
            int boatNumber = 0;

            // With a null model the defaults remain: 0.0f, 0 and null go into the string formats,
            // and boatColor is computed for boat 0.
            if (viewModel != null) {
                sampleRate = viewModel.getSampleRate();
                id = viewModel.getId();
                unknownSocket = viewModel.getUnknownSocket();
                warning = viewModel.getWarning();
                timeZoneLabel = viewModel.getTimeZoneLabel();
                unknownDevice = viewModel.getUnknownDevice();
                trueWindNoCal = viewModel.getTrueWindNoCal();
                timeZoneId = viewModel.getTimeZoneId();
                warningTitle = viewModel.getWarningTitle();
                startingTime = viewModel.getStartingTime();
                timeTitle = viewModel.getTimeTitle();
                // Divided by 1000 before narrowing to int; for example, 125500 becomes 125.
                duration = (int) (viewModel.getDuration() / 1000);
                numPoints = viewModel.getNumPoints();
                logTimeLocal = viewModel.getLogTimeLocal();
                sailCount = viewModel.getSailCount();
                boatNumber = viewModel.getBoatNumber();
            }
            // Each text comes from a format string resource, fetched through the view it will be
            // shown in, with model values as its arguments.
            sampleRateText = txtSampleRate.getResources().getString(2131952056, sampleRate);
            logUuidText = subtitleText.getResources().getString(2131952054, id);
            unknownSocketText = txtWarningUnknownSocket.getResources().getString(2131952065, unknownSocket);
            warningText = txtWarning.getResources().getString(2131952059, warning);
            trueWindNoCalText = txtWarningTueWindNoCal.getResources().getString(2131952064, trueWindNoCal);
            warningTimeZoneText = txtWarningTimeZone.getResources().getString(2131952062, timeZoneId, timeZoneLabel);
            warningTitleText = txtWarningTitle.getResources().getString(2131952063, warningTitle);
            startingTimeText = txtWarningStartingTime.getResources().getString(2131952061, startingTime);
            timeTitleText = txtTimeTitle.getResources().getString(2131952058, timeTitle);
            timeText = txtTime.getResources().getString(2131952057, duration);
            numPointsText = txtNumPoints.getResources().getString(2131952055, numPoints);
            sailCountText = valueText.getResources().getString(2131952060, sailCount);
            logNameText = noteText.getResources().getString(2131952052, boatNumber);
            boatColor = CalcsKt.boatColor(boatNumber);
        }

        if ((dirtyFlags & 0x3L) != 0) {
                // convertColorToDrawable wraps the color int in a drawable so it can serve as the
                // separator's background.
                ViewBindingAdapter.setBackground(this.separator, Converters.convertColorToDrawable(boatColor));
                TextViewBindingAdapter.setText(this.noteText, logNameText);
                // txtLogTimeLocal and txtWarningUnknownDevice receive the model's strings
                // unchanged, without a format resource.
                TextViewBindingAdapter.setText(this.txtLogTimeLocal, logTimeLocal);
                TextViewBindingAdapter.setText(this.subtitleText, logUuidText);
                TextViewBindingAdapter.setText(this.txtNumPoints, numPointsText);
                TextViewBindingAdapter.setText(this.txtSampleRate, sampleRateText);
                TextViewBindingAdapter.setText(this.txtTime, timeText);
                TextViewBindingAdapter.setText(this.txtTimeTitle, timeTitleText);
                TextViewBindingAdapter.setText(this.txtWarning, warningText);
                TextViewBindingAdapter.setText(this.valueText, sailCountText);
                TextViewBindingAdapter.setText(this.txtWarningStartingTime, startingTimeText);
                TextViewBindingAdapter.setText(this.txtWarningTimeZone, warningTimeZoneText);
                TextViewBindingAdapter.setText(this.txtWarningTitle, warningTitleText);
                TextViewBindingAdapter.setText(this.txtWarningTueWindNoCal, trueWindNoCalText);
                TextViewBindingAdapter.setText(this.txtWarningUnknownDevice, unknownDevice);
                TextViewBindingAdapter.setText(this.txtWarningUnknownSocket, unknownSocketText);
        }
    }
}
