/*
 * Binds the log chooser's title text and radio group to typed fields. inflate creates galro_fen
 * and passes its root to bind, which returns the binding only when both views are present and
 * otherwise throws with the absent view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.rennevan.trusailviewer.R;

/**
 * View binding for the log chooser of GalroFenView (layout galro_fen): a title and a
 * RadioGroup that the view fills with one button per log.
 */
public final class GalroFenBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleTextView;

    /**
     * Found through the id logs_radio_group, whose spelling differs from this field name; renaming
     * the id in the layout means changing the lookup in bind.
     */
    @NonNull
    public final RadioGroup logsRadioGroup;

    private GalroFenBinding(@NonNull LinearLayout rootView,
            @NonNull TextView titleTextView,
            @NonNull RadioGroup logsRadioGroup) {
        this.rootView = rootView;
        this.titleTextView = titleTextView;
        this.logsRadioGroup = logsRadioGroup;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflation is always detached. If attachToParent is true, addView is called on parent
     * afterwards, so parent must then be non-null.
     */
    @NonNull
    public static GalroFenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.galro_fen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalroFenBinding bind(@NonNull View rootView) {
        // Holds the id being looked up; if the title is absent, the radio group is never searched
        // for, and the message names titleTextView.
        int id;
        missingId: {
            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.logs_radio_group;
            RadioGroup logsRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (logsRadioGroup == null) {
                break missingId;
            }

            return new GalroFenBinding((LinearLayout) rootView,
                    titleTextView,
                    logsRadioGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
