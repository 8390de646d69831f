/*
 * Gives the graph options dialog its four check boxes as typed fields, so callers read and set
 * them without repeated id lookups. A caller either inflates dialog_holder through inflate, which
 * passes the new root to bind, or calls bind on a root it already has. Either way, bind builds the
 * object only when all four check boxes are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.rennevan.trusailviewer.R;

/**
 * View binding for the graph options dialog (layout dialog_holder): four check boxes.
 */
public final class DialogHolder {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox zoomCheck;

    @NonNull
    public final CheckBox lossCheck;

    @NonNull
    public final CheckBox panCheck;

    @NonNull
    public final CheckBox valuesCheck;

    /**
     * Only bind calls this, and only after every lookup has returned a view, so none of these
     * fields is ever null.
     */
    private DialogHolder(@NonNull LinearLayout rootView,
            @NonNull CheckBox zoomCheck,
            @NonNull CheckBox lossCheck,
            @NonNull CheckBox panCheck,
            @NonNull CheckBox valuesCheck) {
        this.rootView = rootView;
        this.zoomCheck = zoomCheck;
        this.lossCheck = lossCheck;
        this.panCheck = panCheck;
        this.valuesCheck = valuesCheck;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogHolder inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated detached, and parent is passed only so the root's layout
     * params are resolved against it. addView then runs on its own when attachToParent is true, so
     * parent must be non-null in that case.
     */
    @NonNull
    public static DialogHolder inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first check box not found, or ClassCastException when
     * rootView is not a LinearLayout.
     */
    @NonNull
    public static DialogHolder bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break out of the labelled block it still holds
        // the id of the view that was absent.
        int id;
        missingId: {
            id = R.id.zoomCheck;
            CheckBox zoomCheck = ViewBindings.findChildViewById(rootView, id);
            if (zoomCheck == null) {
                break missingId;
            }

            id = R.id.lossCheck;
            CheckBox lossCheck = ViewBindings.findChildViewById(rootView, id);
            if (lossCheck == null) {
                break missingId;
            }

            id = R.id.panCheck;
            CheckBox panCheck = ViewBindings.findChildViewById(rootView, id);
            if (panCheck == null) {
                break missingId;
            }

            id = R.id.valuesCheck;
            CheckBox valuesCheck = ViewBindings.findChildViewById(rootView, id);
            if (valuesCheck == null) {
                break missingId;
            }

            return new DialogHolder((LinearLayout) rootView,
                    zoomCheck,
                    lossCheck,
                    panCheck,
                    valuesCheck);
        }
        // getResourceName turns the int id into its full package:type/entry name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
