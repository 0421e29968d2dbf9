/*
 * Binds rate_dialog's four required children (two buttons, a rating bar and the title text) to
 * final fields, so callers use them without further lookups. Both inflate overloads end in bind.
 * bind checks the children in a fixed order: not-now button, rate button, rating bar, title. The
 * first child that is absent decides which id the thrown exception names.
 */
package belvavio.prepen.ink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import belvavio.prepen.ink.R;

/**
 * Holds the views of layout rate_dialog, found once in bind.
 */
public final class RateDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnNotNow;

  @NonNull
  public final MaterialButton btnRate;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView textTitle;

  private RateDialogBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnNotNow,
      @NonNull MaterialButton btnRate, @NonNull RatingBar ratingBar, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnNotNow = btnNotNow;
    this.btnRate = btnRate;
    this.ratingBar = ratingBar;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params. addView below attaches
    // the root only when attachToParent is true, so the one-argument overload with its null parent
    // never reaches addView.
    View root = inflater.inflate(R.layout.rate_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding that lookup's id.
    // Reaching the return means all four children were found.
    missingId: {
      id = R.id.btn_not_now;
      MaterialButton btnNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotNow == null) {
        break missingId;
      }

      id = R.id.btn_rate;
      MaterialButton btnRate = ViewBindings.findChildViewById(rootView, id);
      if (btnRate == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast requires rate_dialog's root to be a LinearLayout.
      return new RateDialogBinding((LinearLayout) rootView, btnNotNow, btnRate, ratingBar,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
