/*
 * Wraps the a_i layout so callers reach its six required child views through typed final fields
 * instead of repeated view lookups. Both inflate methods create the tree and end in bind, and bind
 * can also take a root that was inflated elsewhere. bind checks every child in a fixed order and
 * builds the object only when all of them exist, so a returned binding never holds a null field.
 */
package belvavio.prepen.ink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import belvavio.prepen.ink.R;

public final class AIBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; bind casts the root to ConstraintLayout, so a layout
   * whose top view is another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnTryAgain;

  @NonNull
  public final ImageView imageMap;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView textSts;

  @NonNull
  public final TextView textView;

  private AIBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnTryAgain,
      @NonNull ImageView imageMap, @NonNull ImageView imageView,
      @NonNull CircularProgressIndicator progress, @NonNull TextView textSts,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnTryAgain = btnTryAgain;
    this.imageMap = imageMap;
    this.imageView = imageView;
    this.progress = progress;
    this.textSts = textSts;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AIBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a parent and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AIBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so the parent only supplies layout
    // parameters and attaching is done below by hand; with attachToParent true and a null parent,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.a_i, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AIBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // The label lets each failed lookup jump straight to the error path with id still holding the
    // failing ID. For example, if textSts is absent, the first four lookups succeed, id is left at
    // R.id.textSts, and the exception message ends with that ID's resource name.
    missingId: {
      id = R.id.btn_try_again;
      MaterialButton btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.id.imageMap;
      ImageView imageMap = ViewBindings.findChildViewById(rootView, id);
      if (imageMap == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textSts;
      TextView textSts = ViewBindings.findChildViewById(rootView, id);
      if (textSts == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new AIBinding((ConstraintLayout) rootView, btnTryAgain, imageMap, imageView, progress,
          textSts, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
