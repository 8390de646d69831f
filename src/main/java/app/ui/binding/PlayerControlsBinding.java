/*
 * Collects typed references to each control in the player-controls layout: the media3 PlayerView,
 * a Group, the previous, next, rewind, forward and speed buttons, the time text, a table layout
 * and the close button. A caller inflates the layout or supplies an existing root, and bind runs
 * ten lookups in a fixed order. The first lookup that finds nothing stops the walk and raises an
 * exception naming that ID. On success the final fields are each set once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

public final class PlayerControlsBinding {
    private final ConstraintLayout rootView;

    /**
     * Refers to the same object as the root returned by getRoot, not to a separate child
     * container.
     */
    public final ConstraintLayout controlsContainer;

    /**
     * A ConstraintLayout Group, resolved by ID like the other children.
     */
    public final Group controlsGroup;

    public final AppCompatButton closeButton;

    public final AppCompatImageButton forwardButton;

    public final AppCompatImageButton nextButton;

    public final PlayerView playerView;

    public final AppCompatImageButton previousButton;

    public final AppCompatImageButton rewindButton;

    public final AppCompatButton speedButton;

    public final TextView timeText;

    public final TableLayout videoTableLayout;

    /**
     * Parameter order follows the lookup order in bind rather than the field order. bind is the
     * only caller, so a new view must be added consistently in both places.
     */
    private PlayerControlsBinding(@NonNull ConstraintLayout rootView,
            @NonNull PlayerView playerView, @NonNull Group controlsGroup,
            @NonNull ConstraintLayout controlsContainer, @NonNull AppCompatImageButton previousButton,
            @NonNull AppCompatImageButton nextButton, @NonNull TextView timeText,
            @NonNull TableLayout videoTableLayout, @NonNull AppCompatButton speedButton,
            @NonNull AppCompatImageButton rewindButton, @NonNull AppCompatImageButton forwardButton,
            @NonNull AppCompatButton closeButton) {
        this.rootView = rootView;
        this.playerView = playerView;
        this.controlsGroup = controlsGroup;
        this.controlsContainer = controlsContainer;
        this.previousButton = previousButton;
        this.nextButton = nextButton;
        this.timeText = timeText;
        this.videoTableLayout = videoTableLayout;
        this.speedButton = speedButton;
        this.rewindButton = rewindButton;
        this.forwardButton = forwardButton;
        this.closeButton = closeButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself. When attachToParent is true the code adds
        // the root to parent, so parent must not be null in that case.
        View root = inflater.inflate(R.layout.widget_player_controls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerControlsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.player_view;
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView != null) {
                id = R.id.controls_group;
                Group controlsGroup = ViewBindings.findChildViewById(rootView, id);
                if (controlsGroup != null) {
                    // The root is cast here, before the remaining eight lookups. A root that is
                    // not a ConstraintLayout therefore throws ClassCastException even if later
                    // views are absent.
                    ConstraintLayout controlsContainer = (ConstraintLayout) rootView;
                    id = R.id.previous_button;
                    AppCompatImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
                    if (previousButton != null) {
                        id = R.id.next_button;
                        AppCompatImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
                        if (nextButton != null) {
                            id = R.id.time_text;
                            TextView timeText = ViewBindings.findChildViewById(rootView, id);
                            if (timeText != null) {
                                // The videoTableLayout field is filled from the track_table ID.
                                id = R.id.track_table;
                                TableLayout videoTableLayout = ViewBindings.findChildViewById(rootView, id);
                                if (videoTableLayout != null) {
                                    id = R.id.speed_button;
                                    AppCompatButton speedButton = ViewBindings.findChildViewById(rootView, id);
                                    if (speedButton != null) {
                                        id = R.id.rewind_button;
                                        AppCompatImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
                                        if (rewindButton != null) {
                                            id = R.id.forward_button;
                                            AppCompatImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
                                            if (forwardButton != null) {
                                                id = R.id.close_button;
                                                AppCompatButton closeButton = ViewBindings.findChildViewById(rootView, id);
                                                if (closeButton != null) {
                                                    // The first argument and controlsContainer are the
                                                    // same root cast, so the two fields alias one view.
                                                    return new PlayerControlsBinding((ConstraintLayout) rootView, playerView, controlsGroup, controlsContainer, previousButton, nextButton, timeText, videoTableLayout, speedButton, rewindButton, forwardButton, closeButton);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the ID of the lookup that returned null, because each step sets id before
        // searching. For a missing speed button, the message ends in :id/speed_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
