/*
 * Binds update_ui's update button and its message and timer texts to final fields so callers reach
 * them directly. Both inflate overloads end in bind. bind looks the three children up in the order
 * button, message, timer, and builds the binding only when all three are present. The root must be
 * a LinearLayout for the cast in bind to succeed.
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

import com.google.android.material.button.MaterialButton;

import belvavio.prepen.ink.R;

/**
 * Holds the views of layout update_ui, found once in bind.
 */
public final class UpdateUiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnUpdate;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewTimer;

  private UpdateUiBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnUpdate,
      @NonNull TextView textViewMessage, @NonNull TextView textViewTimer) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.textViewMessage = textViewMessage;
    this.textViewTimer = textViewTimer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params;
    // the addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.update_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateUiBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // A failed lookup breaks out here with id naming the child that was not found, and control
    // skips the return to reach the throw.
    missingId: {
      id = R.id.btn_update;
      MaterialButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.text_view_message;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.text_view_timer;
      TextView textViewTimer = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimer == null) {
        break missingId;
      }

      return new UpdateUiBinding((LinearLayout) rootView, btnUpdate, textViewMessage,
          textViewTimer);
    }
    // For example, a layout without text_view_timer is reported by that resource's full package,
    // type and entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
