/*
 * Holds typed references to the views of one inflated layout so callers reach them without
 * repeated lookups. inflate builds the view tree and passes it to bind. bind looks up eight
 * required children by resource ID, then casts the root itself to ConstraintLayout, which it
 * exposes both through getRoot() and as containerLayout. If any child is absent, bind stops at the
 * first missing one and throws a NullPointerException naming that ID's resource, so a binding is
 * never built with null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBindings;

public final class ManeuverFragmentBinding {
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView; bind passes the root twice, once for getRoot() and once for this
     * field.
     */
    public final ConstraintLayout containerLayout;

    public final Group contentGroup;

    public final AppCompatButton actionButton;

    public final AppCompatImageButton firstImageButton;

    public final FragmentContainerView fragmentContainer;

    public final AppCompatImageButton fourthImageButton;

    public final FrameLayout frameLayout;

    public final AppCompatImageButton secondImageButton;

    public final AppCompatImageButton thirdImageButton;

    /**
     * Private so that instances come only from bind, which has already checked that every view
     * argument is non-null.
     */
    private ManeuverFragmentBinding(ConstraintLayout rootView, ConstraintLayout containerLayout,
            Group contentGroup, AppCompatButton actionButton,
            AppCompatImageButton firstImageButton, FragmentContainerView fragmentContainer,
            AppCompatImageButton fourthImageButton, FrameLayout frameLayout,
            AppCompatImageButton secondImageButton, AppCompatImageButton thirdImageButton) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.contentGroup = contentGroup;
        this.actionButton = actionButton;
        this.firstImageButton = firstImageButton;
        this.fragmentContainer = fragmentContainer;
        this.fourthImageButton = fourthImageButton;
        this.frameLayout = frameLayout;
        this.secondImageButton = secondImageButton;
        this.thirdImageButton = thirdImageButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ManeuverFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated with attachToParent false, so it takes layout parameters from
        // parent without being added to it; it is added explicitly below. parent must be non-null
        // when attachToParent is true, since addView is called on it.
        View root = inflater.inflate(2131558504, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ManeuverFragmentBinding bind(View rootView) {
        // Holds the ID of the lookup in progress, so after a break it names exactly the view that
        // was not found.
        int id;
        // Each lookup breaks out of this labelled block on null, so code after the block runs only
        // when a required view is missing, and the successful path returns from inside it. Lookups
        // run in this order, so if several views are missing only the first is reported.
        missingId: {
            id = 2131362527;
            Group contentGroup = (Group) ViewBindings.findChildViewById(rootView, id);
            if (contentGroup == null) {
                break missingId;
            }

            id = 2131362529;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = 2131362530;
            AppCompatImageButton firstImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (firstImageButton == null) {
                break missingId;
            }

            id = 2131362531;
            AppCompatImageButton secondImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (secondImageButton == null) {
                break missingId;
            }

            id = 2131362532;
            AppCompatImageButton thirdImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (thirdImageButton == null) {
                break missingId;
            }

            id = 2131362533;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = 2131362534;
            AppCompatImageButton fourthImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (fourthImageButton == null) {
                break missingId;
            }

            id = 2131362536;
            AppCompatButton actionButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // The root is the container itself; a root that is not a ConstraintLayout fails here
            // with ClassCastException rather than the missing-view message.
            ConstraintLayout containerLayout = (ConstraintLayout) rootView;

            return new ManeuverFragmentBinding(containerLayout, containerLayout, contentGroup,
                    actionButton, firstImageButton, fragmentContainer, fourthImageButton, frameLayout,
                    secondImageButton, thirdImageButton);
        }
        // getResourceName turns the numeric ID into its readable resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
