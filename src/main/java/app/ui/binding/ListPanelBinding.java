/*
 * Binds an already inflated panel whose root is a LinearLayout containing a RecyclerView and a
 * TextView. bind looks up recycler_view and then empty_text, throwing a NullPointerException that
 * names the first one absent. On success it stores the root, cast to LinearLayout, alongside both
 * children.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

/**
 * Built only from an existing view, as the toolbar does for its included panel. rootView and
 * pathLegendLayoutLinearLayout are the same LinearLayout.
 */
public final class ListPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the id recycler_view.
   */
  @NonNull
  public final RecyclerView pathLegendList;

  /**
   * Filled from the id empty_text.
   */
  @NonNull
  public final TextView pathLegendTitle;

  @NonNull
  public final LinearLayout pathLegendLayoutLinearLayout;

  private ListPanelBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView pathLegendList,
      @NonNull TextView pathLegendTitle, @NonNull LinearLayout pathLegendLayoutLinearLayout) {
    this.rootView = rootView;
    this.pathLegendList = pathLegendList;
    this.pathLegendTitle = pathLegendTitle;
    this.pathLegendLayoutLinearLayout = pathLegendLayoutLinearLayout;
  }

  @NonNull
  public static ListPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView pathLegendList = ViewBindings.findChildViewById(rootView, id);
      if (pathLegendList == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView pathLegendTitle = ViewBindings.findChildViewById(rootView, id);
      if (pathLegendTitle == null) {
        break missingId;
      }

      // The cast follows both lookups, so a root of another type fails with ClassCastException
      // only once both children are found. With no getRoot in this class,
      // pathLegendLayoutLinearLayout is the public way to reach the root.
      LinearLayout pathLegendLayoutLinearLayout = (LinearLayout) rootView;
      return new ListPanelBinding(pathLegendLayoutLinearLayout, pathLegendList, pathLegendTitle, pathLegendLayoutLinearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
