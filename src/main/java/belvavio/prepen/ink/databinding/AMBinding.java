/*
 * Binds the a_m layout, whose top view is a CoordinatorLayout, to thirty required child views
 * exposed as public final fields. inflate builds the view tree from R.layout.a_m and passes its
 * root to bind, and bind can also be called on a root inflated elsewhere. bind looks the children
 * up one at a time, in the same order as the constructor parameters, and throws on the first
 * absent one, so a returned AMBinding never has a null field. bind creates no views and keeps no
 * state beyond the references it is given.
 */
package belvavio.prepen.ink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import belvavio.prepen.ink.R;

public final class AMBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot. bind fills it by casting the view it
   * receives, so the layout's top view must be a CoordinatorLayout, or bind fails with
   * ClassCastException after all thirty lookups succeed.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout adSheet;

  /**
   * The three LottieAnimationView fields come from three separate IDs, and each is looked up on
   * its own, so removing any one of them from the layout makes bind throw even if the others are
   * present.
   */
  @NonNull
  public final LottieAnimationView animeConnected;

  @NonNull
  public final LottieAnimationView animeConnecting;

  @NonNull
  public final LottieAnimationView animeNotConnected;

  @NonNull
  public final BottomSheetDragHandleView bottomSheetDragHandleView;

  @NonNull
  public final MaterialButton btnBoostConnection;

  @NonNull
  public final ExtendedFloatingActionButton btnConnect;

  /**
   * btnConnect and buttonConnect are distinct views of different types, found under
   * R.id.btnConnect and R.id.button_connect; they are not aliases of one view.
   */
  @NonNull
  public final MaterialButton buttonConnect;

  @NonNull
  public final MaterialCardView cardAd;

  @NonNull
  public final MaterialCardView cardBoostConnection;

  @NonNull
  public final MaterialCardView cardServerFlag;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final ConstraintLayout layoutConnection;

  @NonNull
  public final LinearLayout linServerInfo;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * The five materialCardView fields each match an ID of the same name, so renaming one of those
   * IDs means changing its lookup in bind as well.
   */
  @NonNull
  public final MaterialCardView materialCardView;

  @NonNull
  public final MaterialCardView materialCardView2;

  @NonNull
  public final MaterialCardView materialCardView4;

  @NonNull
  public final MaterialCardView materialCardView46;

  @NonNull
  public final MaterialCardView materialCardView49;

  /**
   * Typed as LinearProgressIndicator here, while AIBinding binds the same R.id.progress name as a
   * CircularProgressIndicator; the field type follows this layout, not the ID.
   */
  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final ImageView serverFlag;

  @NonNull
  public final ShimmerFrameLayout shimmerFrameLayout;

  @NonNull
  public final TextView textConnection;

  @NonNull
  public final TextView textConnectionSheet;

  @NonNull
  public final TextView textConnectionTime;

  @NonNull
  public final TextView textServerLocationName;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so instances come only from bind, which passes each argument after checking it is
   * non-null. Several parameters share a type, such as the eight MaterialCardView and five
   * TextView ones, so swapping two of them in the call from bind would still compile but would
   * bind the wrong views.
   */
  private AMBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout adSheet,
      @NonNull LottieAnimationView animeConnected, @NonNull LottieAnimationView animeConnecting,
      @NonNull LottieAnimationView animeNotConnected,
      @NonNull BottomSheetDragHandleView bottomSheetDragHandleView,
      @NonNull MaterialButton btnBoostConnection, @NonNull ExtendedFloatingActionButton btnConnect,
      @NonNull MaterialButton buttonConnect, @NonNull MaterialCardView cardAd,
      @NonNull MaterialCardView cardBoostConnection, @NonNull MaterialCardView cardServerFlag,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout infoLayout,
      @NonNull ConstraintLayout layoutConnection, @NonNull LinearLayout linServerInfo,
      @NonNull LinearLayout linearLayout, @NonNull MaterialCardView materialCardView,
      @NonNull MaterialCardView materialCardView2, @NonNull MaterialCardView materialCardView4,
      @NonNull MaterialCardView materialCardView46, @NonNull MaterialCardView materialCardView49,
      @NonNull LinearProgressIndicator progress, @NonNull ImageView serverFlag,
      @NonNull ShimmerFrameLayout shimmerFrameLayout, @NonNull TextView textConnection,
      @NonNull TextView textConnectionSheet, @NonNull TextView textConnectionTime,
      @NonNull TextView textServerLocationName, @NonNull TextView textView5,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.adSheet = adSheet;
    this.animeConnected = animeConnected;
    this.animeConnecting = animeConnecting;
    this.animeNotConnected = animeNotConnected;
    this.bottomSheetDragHandleView = bottomSheetDragHandleView;
    this.btnBoostConnection = btnBoostConnection;
    this.btnConnect = btnConnect;
    this.buttonConnect = buttonConnect;
    this.cardAd = cardAd;
    this.cardBoostConnection = cardBoostConnection;
    this.cardServerFlag = cardServerFlag;
    this.constraintLayout = constraintLayout;
    this.infoLayout = infoLayout;
    this.layoutConnection = layoutConnection;
    this.linServerInfo = linServerInfo;
    this.linearLayout = linearLayout;
    this.materialCardView = materialCardView;
    this.materialCardView2 = materialCardView2;
    this.materialCardView4 = materialCardView4;
    this.materialCardView46 = materialCardView46;
    this.materialCardView49 = materialCardView49;
    this.progress = progress;
    this.serverFlag = serverFlag;
    this.shimmerFrameLayout = shimmerFrameLayout;
    this.textConnection = textConnection;
    this.textConnectionSheet = textConnectionSheet;
    this.textConnectionTime = textConnectionTime;
    this.textServerLocationName = textServerLocationName;
    this.textView5 = textView5;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same root that bind received, with ViewBinding's View return type narrowed so
   * callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AMBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent, so the root is neither attached nor
    // given layout parameters by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AMBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always asked not to attach. The parent, when present, only supplies layout
    // parameters for the root, and attaching happens on the next lines, so bind always receives
    // the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.a_m, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null, before any
      // lookup runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AMBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // id is declared outside the labeled block so that after a break it still holds the ID whose
    // lookup failed. The block ends in a return, so control leaves it toward the error lines only
    // through a break.
    missingId: {
      id = R.id.adSheet;
      // findChildViewById searches the root's descendants, not the root itself, and its result is
      // cast to the declared local type; a view with the right ID but an unrelated class therefore
      // throws ClassCastException here instead of reaching the missing-ID path.
      FrameLayout adSheet = ViewBindings.findChildViewById(rootView, id);
      if (adSheet == null) {
        break missingId;
      }

      id = R.id.anime_connected;
      LottieAnimationView animeConnected = ViewBindings.findChildViewById(rootView, id);
      if (animeConnected == null) {
        break missingId;
      }

      id = R.id.anime_connecting;
      LottieAnimationView animeConnecting = ViewBindings.findChildViewById(rootView, id);
      if (animeConnecting == null) {
        break missingId;
      }

      id = R.id.anime_not_connected;
      LottieAnimationView animeNotConnected = ViewBindings.findChildViewById(rootView, id);
      if (animeNotConnected == null) {
        break missingId;
      }

      id = R.id.bottomSheetDragHandleView;
      BottomSheetDragHandleView bottomSheetDragHandleView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDragHandleView == null) {
        break missingId;
      }

      id = R.id.btnBoostConnection;
      MaterialButton btnBoostConnection = ViewBindings.findChildViewById(rootView, id);
      if (btnBoostConnection == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      ExtendedFloatingActionButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.button_connect;
      MaterialButton buttonConnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnect == null) {
        break missingId;
      }

      id = R.id.card_ad;
      MaterialCardView cardAd = ViewBindings.findChildViewById(rootView, id);
      if (cardAd == null) {
        break missingId;
      }

      id = R.id.cardBoostConnection;
      MaterialCardView cardBoostConnection = ViewBindings.findChildViewById(rootView, id);
      if (cardBoostConnection == null) {
        break missingId;
      }

      id = R.id.card_server_flag;
      MaterialCardView cardServerFlag = ViewBindings.findChildViewById(rootView, id);
      if (cardServerFlag == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.layoutConnection;
      ConstraintLayout layoutConnection = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnection == null) {
        break missingId;
      }

      id = R.id.linServerInfo;
      LinearLayout linServerInfo = ViewBindings.findChildViewById(rootView, id);
      if (linServerInfo == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.materialCardView;
      MaterialCardView materialCardView = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView == null) {
        break missingId;
      }

      id = R.id.materialCardView2;
      MaterialCardView materialCardView2 = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView2 == null) {
        break missingId;
      }

      id = R.id.materialCardView4;
      MaterialCardView materialCardView4 = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView4 == null) {
        break missingId;
      }

      id = R.id.materialCardView46;
      MaterialCardView materialCardView46 = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView46 == null) {
        break missingId;
      }

      id = R.id.materialCardView49;
      MaterialCardView materialCardView49 = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView49 == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.serverFlag;
      ImageView serverFlag = ViewBindings.findChildViewById(rootView, id);
      if (serverFlag == null) {
        break missingId;
      }

      // For example, if both shimmerFrameLayout and toolbar are absent, the twenty-three lookups
      // before this one succeed, the error names shimmerFrameLayout, and toolbar is never checked.
      id = R.id.shimmerFrameLayout;
      ShimmerFrameLayout shimmerFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerFrameLayout == null) {
        break missingId;
      }

      // The ID is spelled text_connection while the field is textConnection; the lookup uses the
      // R.id name exactly as written, so renaming the ID in the layout breaks this line while the
      // field can keep its name.
      id = R.id.text_connection;
      TextView textConnection = ViewBindings.findChildViewById(rootView, id);
      if (textConnection == null) {
        break missingId;
      }

      id = R.id.text_connection_sheet;
      TextView textConnectionSheet = ViewBindings.findChildViewById(rootView, id);
      if (textConnectionSheet == null) {
        break missingId;
      }

      id = R.id.textConnectionTime;
      TextView textConnectionTime = ViewBindings.findChildViewById(rootView, id);
      if (textConnectionTime == null) {
        break missingId;
      }

      id = R.id.textServerLocationName;
      TextView textServerLocationName = ViewBindings.findChildViewById(rootView, id);
      if (textServerLocationName == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all thirty lookups returned non-null views; the CoordinatorLayout cast
      // is the last check, and a failure there is not reported through the missing-ID message.
      return new AMBinding((CoordinatorLayout) rootView, adSheet, animeConnected, animeConnecting,
          animeNotConnected, bottomSheetDragHandleView, btnBoostConnection, btnConnect,
          buttonConnect, cardAd, cardBoostConnection, cardServerFlag, constraintLayout, infoLayout,
          layoutConnection, linServerInfo, linearLayout, materialCardView, materialCardView2,
          materialCardView4, materialCardView46, materialCardView49, progress, serverFlag,
          shimmerFrameLayout, textConnection, textConnectionSheet, textConnectionTime,
          textServerLocationName, textView5, toolbar);
    }
    // getResourceName turns the numeric ID into text of the package:id/name form, so the message
    // names the view, for example ending in id/toolbar when only the toolbar lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull promise made by bind and both inflate
    // methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
