/*
 * Wraps the a_p layout, a ConstraintLayout root with six required children, in an object whose
 * public final fields give typed access to those children. Both inflate methods create the tree
 * from R.layout.a_p and hand its root to bind, which finds each child or throws; getRoot returns
 * that same root.
 */
package belvavio.prepen.ink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import belvavio.prepen.ink.R;

public final class APBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the plain Button class, unlike btnClose, which is a MaterialButton; the lookup cast
   * follows these declared types, so a view under R.id.btnAcceptRules that is not a Button makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final Button btnAcceptRules;

  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textMoreInfo;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView3;

  private APBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAcceptRules,
      @NonNull MaterialButton btnClose, @NonNull ImageView imageView,
      @NonNull TextView textMoreInfo, @NonNull TextView textView, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.btnAcceptRules = btnAcceptRules;
    this.btnClose = btnClose;
    this.imageView = imageView;
    this.textMoreInfo = textMoreInfo;
    this.textView = textView;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static APBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static APBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is never asked to attach. When attachToParent is true the root is added to
    // parent by hand, which throws NullPointerException if parent is null, and bind still gets the
    // root rather than the parent.
    View root = inflater.inflate(R.layout.a_p, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static APBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // Worked case: if only textView3 is absent, five lookups succeed, id ends at R.id.textView3,
    // the break skips the return, and the exception message ends with that ID's resource name.
    missingId: {
      id = R.id.btnAcceptRules;
      Button btnAcceptRules = ViewBindings.findChildViewById(rootView, id);
      if (btnAcceptRules == null) {
        break missingId;
      }

      id = R.id.btnClose;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textMoreInfo;
      TextView textMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (textMoreInfo == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      return new APBinding((ConstraintLayout) rootView, btnAcceptRules, btnClose, imageView,
          textMoreInfo, textView, textView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
