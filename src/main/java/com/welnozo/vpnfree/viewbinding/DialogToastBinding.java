/*
 * Inflates the toast-style dialog layout and exposes its root and OK button after checking that
 * both the ok button and the text view exist; the first id found missing is named in a
 * NullPointerException.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welnozo.vpnfree.R;

public final class DialogToastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton okButton;

  private DialogToastBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton okButton,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so attachment can be done by addView below; a non-null parent still
    // shapes the root's layout params.
    View rootView = inflater.inflate(R.layout.dialog_toast, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      // ok is checked before text, so if both are missing the message names ok.
      id = R.id.ok;
      AppCompatButton okButton = (AppCompatButton) rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.text;
      TextView textView = (TextView) rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout or this cast throws ClassCastException.
      return new DialogToastBinding((ConstraintLayout) rootView, okButton, textView);
    }
    // Runs only after a break, with id left on the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
