/*
 * Finds the race panel's title text and ranking table in fragment_race and keeps them as fields.
 * inflate creates the layout and passes its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

/** View references for the race panel layout (fragment_race): a title and the ranking table. */
public final class RaceFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TableLayout raceTable;

  private RaceFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull TableLayout raceTable) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.raceTable = raceTable;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RaceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_race, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Both lookups run before a single combined check. The ids are race_title_text and race_table,
   * which differ from the field names.
   */
  @NonNull
  public static RaceFragmentBinding bind(@NonNull View rootView) {
    TextView titleText = ViewBindings.findChildViewById(rootView, R.id.race_title_text);
    TableLayout raceTable = ViewBindings.findChildViewById(rootView, R.id.race_table);
    // The message does not say which of the two views is absent; tell them apart with a debugger
    // or the layout.
    if (titleText == null || raceTable == null) {
      throw new NullPointerException("Missing required view in fragment_race");
    }
    // Reached only when both views exist; a root that is not a LinearLayout throws
    // ClassCastException here.
    return new RaceFragmentBinding((LinearLayout) rootView, titleText, raceTable);
  }
}
