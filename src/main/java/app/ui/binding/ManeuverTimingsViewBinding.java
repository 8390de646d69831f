/*
 * Gives typed access to a ConstraintLayout screen containing title and label texts, two icons, a
 * table, a footer row, a Group and several buttons. The one-argument inflate delegates with no
 * parent. The three-argument form inflates the layout and optionally adds the view, and both forms
 * end in bind. bind looks up fourteen children by ID and casts the root to ConstraintLayout
 * partway through. On the first absent child it throws a NullPointerException carrying that
 * child's resource name; otherwise every field is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import androidx.viewbinding.ViewBindings;

public final class ManeuverTimingsViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView; bind passes the cast root for both.
     */
    public final ConstraintLayout containerLayout;

    /**
     * A ConstraintLayout Group, so it is a helper that references other views by ID rather than an
     * actual parent of them.
     */
    public final Group buttonsLayout;

    public final AppCompatButton primaryButton;

    public final AppCompatButton secondaryButton;

    public final AppCompatImageButton firstActionButton;

    public final AppCompatImageButton secondActionButton;

    public final AppCompatImageButton firstImageButton;

    public final ImageView iconView;

    public final AppCompatImageButton valueButton;

    public final ImageView thirdIconView;

    public final AppCompatImageButton zoomInButton;

    public final LinearLayout footerLayout;

    public final TableLayout valueView;

    public final TextView titleView;

    public final TextView labelView;

    /**
     * Private; only bind creates instances, after every lookup has succeeded.
     */
    private ManeuverTimingsViewBinding(ConstraintLayout rootView, ConstraintLayout containerLayout,
            Group buttonsLayout, AppCompatButton primaryButton,
            AppCompatButton secondaryButton, AppCompatImageButton firstActionButton,
            AppCompatImageButton secondActionButton, AppCompatImageButton firstImageButton,
            ImageView iconView, AppCompatImageButton valueButton,
            ImageView thirdIconView, AppCompatImageButton zoomInButton,
            LinearLayout footerLayout, TableLayout valueView, TextView titleView,
            TextView labelView) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.buttonsLayout = buttonsLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.firstActionButton = firstActionButton;
        this.secondActionButton = secondActionButton;
        this.firstImageButton = firstImageButton;
        this.iconView = iconView;
        this.valueButton = valueButton;
        this.thirdIconView = thirdIconView;
        this.zoomInButton = zoomInButton;
        this.footerLayout = footerLayout;
        this.valueView = valueView;
        this.titleView = titleView;
        this.labelView = labelView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form for a detached view: with no parent, no layout parameters are taken from
     * one and nothing is added.
     */
    public static ManeuverTimingsViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ManeuverTimingsViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached first so bind always receives the layout's own root; addView follows
        // only when requested, which needs a non-null parent.
        View root = inflater.inflate(2131558502, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ManeuverTimingsViewBinding bind(View rootView) {
        // Remembers which ID is being looked up so the exception after the block names the missing
        // view.
        int id;
        // A null result breaks out of this block, so only a complete set of views reaches the
        // return inside it. With several views missing, the earliest in this sequence is the one
        // reported.
        missingId: {
            id = 2131362367;
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = 2131362506;
            Group buttonsLayout = (Group) ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayout == null) {
                break missingId;
            }

            // The cast happens between lookups: if the root is not a ConstraintLayout, a
            // ClassCastException is thrown here even when later children are missing.
            ConstraintLayout containerLayout = (ConstraintLayout) rootView;

            id = 2131362513;
            ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = 2131362514;
            AppCompatImageButton firstActionButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (firstActionButton == null) {
                break missingId;
            }

            id = 2131362516;
            AppCompatImageButton secondActionButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (secondActionButton == null) {
                break missingId;
            }

            id = 2131362517;
            ImageView thirdIconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (thirdIconView == null) {
                break missingId;
            }

            id = 2131362518;
            AppCompatImageButton firstImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (firstImageButton == null) {
                break missingId;
            }

            id = 2131362519;
            TableLayout valueView = (TableLayout) ViewBindings.findChildViewById(rootView, id);
            if (valueView == null) {
                break missingId;
            }

            id = 2131362520;
            TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            id = 2131362521;
            AppCompatButton primaryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = 2131362524;
            AppCompatButton secondaryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = 2131362525;
            AppCompatImageButton valueButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (valueButton == null) {
                break missingId;
            }

            id = 2131362526;
            AppCompatImageButton zoomInButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (zoomInButton == null) {
                break missingId;
            }

            // The last lookup; a missing footer is reported only when all earlier views were
            // found.
            id = 2131362950;
            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            // containerLayout fills both the private root and the public container field.
            return new ManeuverTimingsViewBinding(containerLayout, containerLayout, buttonsLayout,
                    primaryButton, secondaryButton, firstActionButton, secondActionButton, firstImageButton, iconView,
                    valueButton, thirdIconView, zoomInButton, footerLayout, valueView, titleView,
                    labelView);
        }
        // Reached only after a break, with id still holding the failed lookup's ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
