/*
 * Gives typed access to the views of the R.layout.controls layout, so callers can reach its
 * buttons, toggles, sliders, progress bar and text views without searching the hierarchy
 * themselves. An instance comes from inflate, which inflates the layout and then hands the root to
 * bind, or from bind on a root that is already inflated. bind finds each child by id in a fixed
 * order, casts it to the type of its field and passes all of them to the private constructor,
 * which stores them in final fields. After that the instance never changes, and every field refers
 * to a view inside the one hierarchy it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;

import androidx.viewbinding.ViewBindings;
import com.rennevan.trusailviewer.R;

/**
 * The only constructor is private, so the only way to get an instance is bind (directly or through
 * inflate), and every field holds a view that bind actually found under the root.
 */
public final class ControlsBinding {
  /**
   * The top-level view that bind received; bind passes the same object as rootLayout, so this
   * field and rootLayout always refer to one view.
   */
  private final ConstraintLayout rootView;

  /**
   * The fields from here through secondText are found by ids written as int literals in bind
   * rather than through R.id names, so their field names cannot be matched to the layout by name.
   */
  public final ImageButton firstImageButton;

  public final LinearLayoutCompat compatLayout;

  public final ToggleButton firstToggle;

  public final FrameLayout firstFrame;

  public final FrameLayout secondFrame;

  public final ToggleButton secondToggle;

  public final TextView firstText;

  public final FrameLayout thirdFrame;

  public final ToggleButton thirdToggle;

  /**
   * A ConstraintLayout Group is a helper that sets the visibility of the views it references
   * rather than drawing anything itself; bind still requires it to be present like any other
   * child.
   */
  public final Group group;

  public final ImageButton secondImageButton;

  public final FrameLayout fourthFrame;

  public final ToggleButton fourthToggle;

  public final FrameLayout fifthFrame;

  public final ToggleButton fifthToggle;

  public final TextView secondText;

  /**
   * Not found by id: bind casts the root itself to ConstraintLayout, so this field is never
   * missing and is the same object that getRoot returns.
   */
  public final ConstraintLayout rootLayout;

  public final AppCompatImageButton appBack;

  public final AppCompatButton appSearchBtn;

  /**
   * Typed as plain View because bind does no cast for this id; the same holds for divider1,
   * divider2, gradeSeekContainer, tvSelectBg and tvSelectStyle, so any widget type at these ids is
   * accepted and callers must cast before using subclass methods.
   */
  public final View appSearchContainer;

  public final AppCompatButton appSettings;

  public final View divider1;

  public final View divider2;

  /**
   * bind looks up each FrameLayout of the fl, retry, restart, sate-quit and sparkle families just
   * before its ToggleButton; the field types are the only thing this class holds about how the two
   * relate.
   */
  public final FrameLayout flBackward;

  public final ToggleButton fltBackward;

  public final FrameLayout flForward;

  public final ToggleButton fltForward;

  public final View gradeSeekContainer;

  public final FrameLayout guideBoolControl;

  public final ToggleButton guideSwitch;

  public final ImageButton ibBackward;

  public final ImageButton ibFall;

  public final ImageButton ibOff;

  public final AppCompatButton ibQuit;

  public final ImageButton ibSwitch;

  /**
   * Declared as AppCompatTextView, so the view at R.id.levelBig must be that class or a subclass,
   * not just any TextView, or the cast in bind fails.
   */
  public final AppCompatTextView levelBig;

  public final LinearLayout llLandBtn;

  public final LinearLayout llUpBtn;

  public final AppCompatButton restartGame;

  public final FrameLayout restartXml;

  public final ToggleButton restartXmlToggle;

  /**
   * A plain ProgressBar field; the cast in bind accepts any subclass, and its determinate or
   * indeterminate mode is whatever the layout sets.
   */
  public final ProgressBar retryBar;

  public final FrameLayout retryBarFl;

  public final ToggleButton retryBarToggle;

  public final LinearLayout retryLayout;

  public final TextView retryText;

  public final TextView sBarNum;

  public final AppCompatButton sGoinBtn;

  public final LinearLayout sMFlightView;

  public final LinearLayout sMGradeMask;

  public final AppCompatButton toPlanet;

  public final ImageButton tvDown;

  public final ImageButton tvFly;

  /**
   * A Material RangeSlider, which can hold several thumb values, unlike tvSeekBar, which is a
   * single-value Slider; code reading one must not assume the other's API.
   */
  public final RangeSlider tvFlySeek;

  public final AppCompatButton tvHome;

  public final ImageButton tvL1mBtn;

  public final ImageButton tvLft;

  public final AppCompatImageButton tvMenu;

  public final AppCompatImageButton tvReturn;

  public final ConstraintLayout tvRetxt;

  public final TextView tvRotate;

  public final TextView tvS;

  public final AppCompatButton tvSatellite;

  public final FrameLayout tvSateQuit;

  public final ToggleButton tvSateQuitBtn;

  public final View tvSelectBg;

  public final View tvSelectStyle;

  public final Slider tvSeekBar;

  public final ConstraintLayout tvSparkConstraint;

  public final TextView tvSparkText;

  public final FrameLayout tvSparkle;

  public final ToggleButton tvSparkleToggle;

  /**
   * Stores each argument in its field without any check, because bind only calls it after every
   * lookup succeeded. Many neighbouring parameters share a type (several FrameLayout and
   * ToggleButton pairs), so swapping two arguments would still compile, and the parameter order
   * must match bind's argument list exactly.
   */
  private ControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton firstImageButton, @NonNull LinearLayoutCompat compatLayout,
      @NonNull ToggleButton firstToggle, @NonNull FrameLayout firstFrame,
      @NonNull FrameLayout secondFrame, @NonNull ToggleButton secondToggle,
      @NonNull TextView firstText, @NonNull FrameLayout thirdFrame,
      @NonNull ToggleButton thirdToggle, @NonNull Group group,
      @NonNull ImageButton secondImageButton, @NonNull FrameLayout fourthFrame,
      @NonNull ToggleButton fourthToggle, @NonNull FrameLayout fifthFrame,
      @NonNull ToggleButton fifthToggle, @NonNull TextView secondText,
      @NonNull ConstraintLayout rootLayout, @NonNull AppCompatImageButton appBack,
      @NonNull AppCompatButton appSearchBtn, @NonNull View appSearchContainer,
      @NonNull AppCompatButton appSettings, @NonNull View divider1, @NonNull View divider2,
      @NonNull FrameLayout flBackward, @NonNull ToggleButton fltBackward,
      @NonNull FrameLayout flForward, @NonNull ToggleButton fltForward,
      @NonNull View gradeSeekContainer, @NonNull FrameLayout guideBoolControl,
      @NonNull ToggleButton guideSwitch, @NonNull ImageButton ibBackward,
      @NonNull ImageButton ibFall, @NonNull ImageButton ibOff, @NonNull AppCompatButton ibQuit,
      @NonNull ImageButton ibSwitch, @NonNull AppCompatTextView levelBig,
      @NonNull LinearLayout llLandBtn, @NonNull LinearLayout llUpBtn,
      @NonNull AppCompatButton restartGame, @NonNull FrameLayout restartXml,
      @NonNull ToggleButton restartXmlToggle, @NonNull ProgressBar retryBar,
      @NonNull FrameLayout retryBarFl, @NonNull ToggleButton retryBarToggle,
      @NonNull LinearLayout retryLayout, @NonNull TextView retryText, @NonNull TextView sBarNum,
      @NonNull AppCompatButton sGoinBtn, @NonNull LinearLayout sMFlightView,
      @NonNull LinearLayout sMGradeMask, @NonNull AppCompatButton toPlanet,
      @NonNull ImageButton tvDown, @NonNull ImageButton tvFly, @NonNull RangeSlider tvFlySeek,
      @NonNull AppCompatButton tvHome, @NonNull ImageButton tvL1mBtn, @NonNull ImageButton tvLft,
      @NonNull AppCompatImageButton tvMenu, @NonNull AppCompatImageButton tvReturn,
      @NonNull ConstraintLayout tvRetxt, @NonNull TextView tvRotate, @NonNull TextView tvS,
      @NonNull AppCompatButton tvSatellite, @NonNull FrameLayout tvSateQuit,
      @NonNull ToggleButton tvSateQuitBtn, @NonNull View tvSelectBg, @NonNull View tvSelectStyle,
      @NonNull Slider tvSeekBar, @NonNull ConstraintLayout tvSparkConstraint,
      @NonNull TextView tvSparkText, @NonNull FrameLayout tvSparkle,
      @NonNull ToggleButton tvSparkleToggle) {
    // bind passes the same ConstraintLayout both here and as rootLayout.
    this.rootView = rootView;
    this.firstImageButton = firstImageButton;
    this.compatLayout = compatLayout;
    this.firstToggle = firstToggle;
    this.firstFrame = firstFrame;
    this.secondFrame = secondFrame;
    this.secondToggle = secondToggle;
    this.firstText = firstText;
    this.thirdFrame = thirdFrame;
    this.thirdToggle = thirdToggle;
    this.group = group;
    this.secondImageButton = secondImageButton;
    this.fourthFrame = fourthFrame;
    this.fourthToggle = fourthToggle;
    this.fifthFrame = fifthFrame;
    this.fifthToggle = fifthToggle;
    this.secondText = secondText;
    this.rootLayout = rootLayout;
    this.appBack = appBack;
    this.appSearchBtn = appSearchBtn;
    this.appSearchContainer = appSearchContainer;
    this.appSettings = appSettings;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.flBackward = flBackward;
    this.fltBackward = fltBackward;
    this.flForward = flForward;
    this.fltForward = fltForward;
    this.gradeSeekContainer = gradeSeekContainer;
    this.guideBoolControl = guideBoolControl;
    this.guideSwitch = guideSwitch;
    this.ibBackward = ibBackward;
    this.ibFall = ibFall;
    this.ibOff = ibOff;
    this.ibQuit = ibQuit;
    this.ibSwitch = ibSwitch;
    this.levelBig = levelBig;
    this.llLandBtn = llLandBtn;
    this.llUpBtn = llUpBtn;
    this.restartGame = restartGame;
    this.restartXml = restartXml;
    this.restartXmlToggle = restartXmlToggle;
    this.retryBar = retryBar;
    this.retryBarFl = retryBarFl;
    this.retryBarToggle = retryBarToggle;
    this.retryLayout = retryLayout;
    this.retryText = retryText;
    this.sBarNum = sBarNum;
    this.sGoinBtn = sGoinBtn;
    this.sMFlightView = sMFlightView;
    this.sMGradeMask = sMGradeMask;
    this.toPlanet = toPlanet;
    this.tvDown = tvDown;
    this.tvFly = tvFly;
    this.tvFlySeek = tvFlySeek;
    this.tvHome = tvHome;
    this.tvL1mBtn = tvL1mBtn;
    this.tvLft = tvLft;
    this.tvMenu = tvMenu;
    this.tvReturn = tvReturn;
    this.tvRetxt = tvRetxt;
    this.tvRotate = tvRotate;
    this.tvS = tvS;
    this.tvSatellite = tvSatellite;
    this.tvSateQuit = tvSateQuit;
    this.tvSateQuitBtn = tvSateQuitBtn;
    this.tvSelectBg = tvSelectBg;
    this.tvSelectStyle = tvSelectStyle;
    this.tvSeekBar = tvSeekBar;
    this.tvSparkConstraint = tvSparkConstraint;
    this.tvSparkText = tvSparkText;
    this.tvSparkle = tvSparkle;
    this.tvSparkleToggle = tvSparkleToggle;
  }

  /**
   * Returns the top-level ConstraintLayout that bind was given; callers place this view wherever
   * the layout should appear.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout attributes from the XML
   * are not resolved against any container, and the caller must add getRoot to a parent itself.
   */
  @NonNull
  public static ControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches afterwards, so bind receives the layout's
   * own root whatever the flag is. For example, inflate(inflater, container, true) inflates with
   * container's layout parameters, appends the root as container's last child, then binds it. A
   * true attachToParent needs a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true, LayoutInflater would return the parent instead of the layout's root,
    // and bind would then search from, and cast, the wrong view; inflating detached and adding the
    // view below avoids that.
    View root = inflater.inflate(R.layout.controls, parent, false);
    if (attachToParent) {
      // Appended as the last child; the layout parameters made from parent during inflation are
      // kept.
      parent.addView(root);
    }
    // The same lookup runs whether the root has been attached or not, because the search only goes
    // down from the root.
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches the views below rootView, not rootView itself, and
   * each result is cast to its field type. A view of the wrong class at a required id throws
   * ClassCastException at its cast rather than being reported as missing. There are 71 id lookups,
   * each a tree search, so keep the binding rather than calling bind repeatedly.
   */
  @NonNull
  public static ControlsBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one missing ends the lookup with an exception.
    int id;
    // A failed lookup breaks out of this block and skips the constructor call; the block ends with
    // a return, so the code after it runs only after a break.
    missingId: {
      // This first run of ids uses int literals instead of R.id fields; they are looked up and
      // reported in exactly the same way, and getResourceName can still name them in the error
      // message.
      id = 2131361960;
      ImageButton firstImageButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (firstImageButton == null) {
        break missingId;
      }

      id = 2131362050;
      LinearLayoutCompat compatLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (compatLayout == null) {
        break missingId;
      }

      id = 2131362108;
      ToggleButton firstToggle = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (firstToggle == null) {
        break missingId;
      }

      id = 2131362110;
      FrameLayout firstFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstFrame == null) {
        break missingId;
      }

      id = 2131362134;
      FrameLayout secondFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondFrame == null) {
        break missingId;
      }

      id = 2131362140;
      ToggleButton secondToggle = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (secondToggle == null) {
        break missingId;
      }

      id = 2131362158;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131362294;
      FrameLayout thirdFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdFrame == null) {
        break missingId;
      }

      id = 2131362296;
      ToggleButton thirdToggle = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (thirdToggle == null) {
        break missingId;
      }

      id = 2131362341;
      // A Group is a View subclass, so the same lookup finds it as long as its id is set in the
      // layout.
      Group group = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = 2131362346;
      ImageButton secondImageButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (secondImageButton == null) {
        break missingId;
      }

      id = 2131362353;
      FrameLayout fourthFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fourthFrame == null) {
        break missingId;
      }

      id = 2131362364;
      ToggleButton fourthToggle = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (fourthToggle == null) {
        break missingId;
      }

      id = 2131362400;
      FrameLayout fifthFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fifthFrame == null) {
        break missingId;
      }

      id = 2131362402;
      ToggleButton fifthToggle = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (fifthToggle == null) {
        break missingId;
      }

      id = 2131362432;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so bind requires rootView to be a
      // ConstraintLayout. Any other root type throws ClassCastException here, after the sixteen
      // int-literal lookups, so a view missing among those is reported before a wrong root type
      // is.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // From here on the ids are R.id fields; only the source of the id changes, and each lookup
      // and null check works as above.
      id = R.id.app_back;
      AppCompatImageButton appBack = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (appBack == null) {
        break missingId;
      }

      id = R.id.app_search_btn;
      AppCompatButton appSearchBtn = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (appSearchBtn == null) {
        break missingId;
      }

      id = R.id.app_search_container;
      // No cast here, so only a null result can fail this step.
      View appSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (appSearchContainer == null) {
        break missingId;
      }

      id = R.id.app_settings;
      AppCompatButton appSettings = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (appSettings == null) {
        break missingId;
      }

      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.fl_backward;
      FrameLayout flBackward = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flBackward == null) {
        break missingId;
      }

      // The R.id name adds a t to fl_backward, and flt_forward does the same; mistaking one id for
      // the other would make the FrameLayout cast throw on a ToggleButton, or the reverse.
      id = R.id.flt_backward;
      ToggleButton fltBackward = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (fltBackward == null) {
        break missingId;
      }

      id = R.id.fl_forward;
      FrameLayout flForward = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flForward == null) {
        break missingId;
      }

      id = R.id.flt_forward;
      ToggleButton fltForward = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (fltForward == null) {
        break missingId;
      }

      id = R.id.grade_seek_container;
      View gradeSeekContainer = ViewBindings.findChildViewById(rootView, id);
      if (gradeSeekContainer == null) {
        break missingId;
      }

      id = R.id.guide_bool_control;
      FrameLayout guideBoolControl = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (guideBoolControl == null) {
        break missingId;
      }

      id = R.id.guide_switch;
      ToggleButton guideSwitch = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (guideSwitch == null) {
        break missingId;
      }

      id = R.id.ib_backward;
      ImageButton ibBackward = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ibBackward == null) {
        break missingId;
      }

      id = R.id.ib_fall;
      ImageButton ibFall = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ibFall == null) {
        break missingId;
      }

      id = R.id.ib_off;
      ImageButton ibOff = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ibOff == null) {
        break missingId;
      }

      // The ib prefix does not follow the type here: the view must be an AppCompatButton, unlike
      // the other ib fields, which are ImageButton.
      id = R.id.ib_quit;
      AppCompatButton ibQuit = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (ibQuit == null) {
        break missingId;
      }

      id = R.id.ib_switch;
      ImageButton ibSwitch = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (ibSwitch == null) {
        break missingId;
      }

      id = R.id.levelBig;
      AppCompatTextView levelBig = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (levelBig == null) {
        break missingId;
      }

      id = R.id.ll_land_btn;
      LinearLayout llLandBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llLandBtn == null) {
        break missingId;
      }

      id = R.id.ll_up_btn;
      LinearLayout llUpBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llUpBtn == null) {
        break missingId;
      }

      id = R.id.restart_game;
      AppCompatButton restartGame = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (restartGame == null) {
        break missingId;
      }

      id = R.id.restart_xml;
      FrameLayout restartXml = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (restartXml == null) {
        break missingId;
      }

      id = R.id.restart_xml_toggle;
      ToggleButton restartXmlToggle = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (restartXmlToggle == null) {
        break missingId;
      }

      id = R.id.retry_bar;
      // The cast accepts ProgressBar or any subclass at R.id.retry_bar.
      ProgressBar retryBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (retryBar == null) {
        break missingId;
      }

      id = R.id.retry_bar_fl;
      FrameLayout retryBarFl = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (retryBarFl == null) {
        break missingId;
      }

      id = R.id.retry_bar_toggle;
      ToggleButton retryBarToggle = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (retryBarToggle == null) {
        break missingId;
      }

      id = R.id.retry_layout;
      LinearLayout retryLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (retryLayout == null) {
        break missingId;
      }

      id = R.id.retry_text;
      TextView retryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (retryText == null) {
        break missingId;
      }

      id = R.id.s_bar_num;
      TextView sBarNum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sBarNum == null) {
        break missingId;
      }

      id = R.id.s_goin_btn;
      AppCompatButton sGoinBtn = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (sGoinBtn == null) {
        break missingId;
      }

      id = R.id.s_m_flight_view;
      LinearLayout sMFlightView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sMFlightView == null) {
        break missingId;
      }

      id = R.id.s_m_grade_mask;
      LinearLayout sMGradeMask = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sMGradeMask == null) {
        break missingId;
      }

      id = R.id.to_planet;
      AppCompatButton toPlanet = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (toPlanet == null) {
        break missingId;
      }

      id = R.id.tv_down;
      ImageButton tvDown = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (tvDown == null) {
        break missingId;
      }

      id = R.id.tv_fly;
      ImageButton tvFly = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (tvFly == null) {
        break missingId;
      }

      id = R.id.tv_fly_seek;
      // The cast requires the Material RangeSlider class or a subclass at this id; a Slider here
      // would throw ClassCastException, and the same applies the other way round at
      // R.id.tv_seek_bar.
      RangeSlider tvFlySeek = (RangeSlider) ViewBindings.findChildViewById(rootView, id);
      if (tvFlySeek == null) {
        break missingId;
      }

      id = R.id.tv_home;
      AppCompatButton tvHome = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tv_l1m_btn;
      ImageButton tvL1mBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (tvL1mBtn == null) {
        break missingId;
      }

      id = R.id.tv_lft;
      ImageButton tvLft = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (tvLft == null) {
        break missingId;
      }

      id = R.id.tv_menu;
      AppCompatImageButton tvMenu = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (tvMenu == null) {
        break missingId;
      }

      id = R.id.tv_return;
      AppCompatImageButton tvReturn = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (tvReturn == null) {
        break missingId;
      }

      // Despite the tv prefix, this id must hold a ConstraintLayout, not a TextView, or the cast
      // fails.
      id = R.id.tv_retxt;
      ConstraintLayout tvRetxt = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvRetxt == null) {
        break missingId;
      }

      id = R.id.tv_rotate;
      TextView tvRotate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRotate == null) {
        break missingId;
      }

      id = R.id.tv_s;
      TextView tvS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvS == null) {
        break missingId;
      }

      id = R.id.tv_satellite;
      AppCompatButton tvSatellite = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (tvSatellite == null) {
        break missingId;
      }

      id = R.id.tv_sate_quit;
      FrameLayout tvSateQuit = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvSateQuit == null) {
        break missingId;
      }

      // The resource name contains a double underscore that the field name tvSateQuitBtn drops, so
      // search the layout for tv_sate_quit__btn, not tv_sate_quit_btn.
      id = R.id.tv_sate_quit__btn;
      ToggleButton tvSateQuitBtn = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (tvSateQuitBtn == null) {
        break missingId;
      }

      id = R.id.tv_select_bg;
      View tvSelectBg = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectBg == null) {
        break missingId;
      }

      id = R.id.tv_select_style;
      View tvSelectStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectStyle == null) {
        break missingId;
      }

      id = R.id.tv_seek_bar;
      // A single-value Material Slider, the counterpart of the RangeSlider at R.id.tv_fly_seek.
      Slider tvSeekBar = (Slider) ViewBindings.findChildViewById(rootView, id);
      if (tvSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_spark_constraint;
      ConstraintLayout tvSparkConstraint = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvSparkConstraint == null) {
        break missingId;
      }

      id = R.id.tv_spark_text;
      TextView tvSparkText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSparkText == null) {
        break missingId;
      }

      id = R.id.tv_sparkle;
      FrameLayout tvSparkle = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvSparkle == null) {
        break missingId;
      }

      id = R.id.tv_sparkle_toggle;
      ToggleButton tvSparkleToggle = (ToggleButton) ViewBindings.findChildViewById(rootView, id);
      if (tvSparkleToggle == null) {
        break missingId;
      }

      // Passes 73 arguments, rootLayout twice (once as the root and once for its own field), in
      // the constructor's parameter order. Adding or removing a view therefore means editing the
      // field list, the constructor's parameters and assignments, the lookup above and this call
      // together, keeping the same order in each.
      return new ControlsBinding(rootLayout, firstImageButton, compatLayout, firstToggle,
          firstFrame, secondFrame, secondToggle, firstText, thirdFrame, thirdToggle, group,
          secondImageButton, fourthFrame, fourthToggle, fifthFrame, fifthToggle, secondText,
          rootLayout, appBack, appSearchBtn,
          appSearchContainer, appSettings, divider1, divider2, flBackward, fltBackward, flForward,
          fltForward, gradeSeekContainer, guideBoolControl, guideSwitch, ibBackward, ibFall, ibOff,
          ibQuit, ibSwitch, levelBig, llLandBtn, llUpBtn, restartGame, restartXml, restartXmlToggle,
          retryBar, retryBarFl, retryBarToggle, retryLayout, retryText, sBarNum, sGoinBtn,
          sMFlightView, sMGradeMask, toPlanet, tvDown, tvFly, tvFlySeek, tvHome, tvL1mBtn, tvLft,
          tvMenu, tvReturn, tvRetxt, tvRotate, tvS, tvSatellite, tvSateQuit, tvSateQuitBtn,
          tvSelectBg, tvSelectStyle, tvSeekBar, tvSparkConstraint, tvSparkText, tvSparkle,
          tvSparkleToggle);
    }
    // Reached only through a break, with id still holding the failed lookup's id; getResourceName
    // turns it into a full name of the package:id/entry form, and for an id that is not in the
    // app's resources it throws Resources.NotFoundException itself.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of both inflate and bind get this NullPointerException, since inflate delegates to
    // bind; for example, a layout without R.id.retry_text yields a message ending in
    // id/retry_text, and no binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
