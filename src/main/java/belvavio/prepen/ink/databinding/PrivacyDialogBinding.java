/*
 * Binds the privacy_dialog layout to typed fields. inflate builds the view tree from the layout,
 * and bind then finds the one required child, the policy text, and wraps it together with the root
 * LinearLayout. A caller either inflates afresh or calls bind on a root that already exists. In
 * both cases the lookup happens once, and a layout that lacks the child fails at bind rather than
 * later.
 */
package belvavio.prepen.ink.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvavio.prepen.ink.R;

/**
 * Holds the view of layout privacy_dialog: the text that carries the policy links.
 */
public final class PrivacyDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textMoreInfo;

  private PrivacyDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView textMoreInfo) {
    this.rootView = rootView;
    this.textMoreInfo = textMoreInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToParent is false gives the root the parent's layout params
    // without adding it to the parent. With a null parent, no parent layout params are applied.
    View root = inflater.inflate(R.layout.privacy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.textMoreInfo;
      TextView textMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (textMoreInfo == null) {
        break missingId;
      }

      // The cast holds only when privacy_dialog's root element is a LinearLayout; any other root
      // throws ClassCastException here.
      return new PrivacyDialogBinding((LinearLayout) rootView, textMoreInfo);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the missing view rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
