/*
 * Binds a settings layout whose root is a LinearLayout, holding typed references to twenty-three
 * child views: five switches, three buttons and fifteen text views. inflate creates the tree and
 * passes it to bind, which searches for each child by resource ID in a fixed order. bind
 * constructs the binding only when every one is found. The fields are final and public, so callers
 * read them directly and they keep pointing at the same views for the binding's lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

/**
 * Only bind creates instances, through the private constructor.
 */
public final class SettingsBinding {
  /**
   * Private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat b;

  @NonNull
  public final TextView c;

  @NonNull
  public final SwitchCompat d;

  @NonNull
  public final TextView e;

  @NonNull
  public final SwitchCompat f;

  @NonNull
  public final Button g;

  @NonNull
  public final TextView h;

  @NonNull
  public final SwitchCompat i;

  @NonNull
  public final TextView j;

  @NonNull
  public final TextView k;

  @NonNull
  public final TextView l;

  @NonNull
  public final TextView m;

  @NonNull
  public final TextView n;

  @NonNull
  public final TextView o;

  @NonNull
  public final Button p;

  @NonNull
  public final SwitchCompat q;

  @NonNull
  public final TextView r;

  @NonNull
  public final TextView s;

  @NonNull
  public final Button t;

  @NonNull
  public final TextView u;

  @NonNull
  public final TextView v;

  @NonNull
  public final TextView w;

  @NonNull
  public final TextView x;

  /**
   * Parameter order matches the lookup order in bind. Swapping two arguments of the same type
   * there would still compile but bind the wrong views.
   */
  private SettingsBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat b,
      @NonNull TextView c, @NonNull SwitchCompat d, @NonNull TextView e,
      @NonNull SwitchCompat f, @NonNull Button g, @NonNull TextView h,
      @NonNull SwitchCompat i, @NonNull TextView j, @NonNull TextView k,
      @NonNull TextView l, @NonNull TextView m, @NonNull TextView n,
      @NonNull TextView o, @NonNull Button p, @NonNull SwitchCompat q,
      @NonNull TextView r, @NonNull TextView s, @NonNull Button t,
      @NonNull TextView u, @NonNull TextView v,
      @NonNull TextView w, @NonNull TextView x) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
    this.n = n;
    this.o = o;
    this.p = p;
    this.q = q;
    this.r = r;
    this.s = s;
    this.t = t;
    this.u = u;
    this.v = v;
    this.w = w;
    this.x = x;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root itself, which bind needs, while a
    // non-null parent still supplies its layout parameters.
    View root = inflater.inflate(2131558479, parent, false);
    // Attaching is done here by hand, so a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws with the root already in the parent.
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out to the error below.
    int id;
    // Labelled block: any null lookup breaks out with id still holding that lookup's ID, skipping
    // the constructor.
    missingId: {
      id = 2131361955;
      // The typed local casts the result, so a view with this ID that is not a SwitchCompat throws
      // ClassCastException here rather than reaching the missing-view error.
      SwitchCompat b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = 2131361956;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = 2131361967;
      SwitchCompat d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = 2131362053;
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = 2131362054;
      SwitchCompat f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = 2131362060;
      // Button lookups behave the same. A plain TextView with this ID would fail the cast even
      // though Button extends TextView.
      Button g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = 2131362284;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = 2131362452;
      SwitchCompat i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = 2131362453;
      TextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = 2131362502;
      TextView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = 2131362503;
      TextView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = 2131362573;
      TextView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = 2131362574;
      TextView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = 2131362651;
      TextView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = 2131362657;
      Button p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = 2131362787;
      SwitchCompat q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = 2131362810;
      TextView r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = 2131362811;
      TextView s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      id = 2131362863;
      Button t = ViewBindings.findChildViewById(rootView, id);
      if (t == null) {
        break missingId;
      }

      id = 2131363045;
      TextView u = ViewBindings.findChildViewById(rootView, id);
      if (u == null) {
        break missingId;
      }

      id = 2131363046;
      TextView v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      id = 2131363047;
      TextView w = ViewBindings.findChildViewById(rootView, id);
      if (w == null) {
        break missingId;
      }

      id = 2131363126;
      TextView x = ViewBindings.findChildViewById(rootView, id);
      if (x == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root class fails here after
      // every child lookup has passed.
      return new SettingsBinding((LinearLayout) rootView, b, c, d, e,
          f, g, h, i, j, k, l, m,
          n, o, p, q, r, s, t,
          u, v, w, x);
    }
    // Example: if the first ten lookups succeed and the eleventh returns null, id keeps the
    // eleventh value and getResourceName turns it into the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is named, since the lookups after it never run. Callers see a
    // NullPointerException, not a resource exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
