/*
 * Inflates the attention dialog layout, checks that its four required child views exist and wraps
 * the root and quit button for callers. Each lookup sets id before searching, so when one returns
 * null the code after the labelled block can name that view in a NullPointerException, making a
 * layout that lacks an id fail at inflation time.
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

public final class DialogAttentionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton quitButton;

  private DialogAttentionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView attentionText, @NonNull TextView contentText,
      @NonNull AppCompatButton quitButton, @NonNull TextView translateText) {
    this.rootView = rootView;
    this.quitButton = quitButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAttentionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAttentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.dialog_attention, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      // Checks run in this order, so if several views are missing only the first is reported; with
      // attention and quitBtn both absent, the message names attention.
      id = R.id.attention;
      TextView attentionText = (TextView) rootView.findViewById(id);
      if (attentionText == null) {
        break missingId;
      }

      id = R.id.content;
      TextView contentText = (TextView) rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.quitBtn;
      AppCompatButton quitButton = (AppCompatButton) rootView.findViewById(id);
      if (quitButton == null) {
        break missingId;
      }

      id = R.id.translate;
      TextView translateText = (TextView) rootView.findViewById(id);
      if (translateText == null) {
        break missingId;
      }

      return new DialogAttentionBinding((ConstraintLayout) rootView, attentionText, contentText,
          quitButton, translateText);
    }
    // Reached only by a break, when id still holds the failed lookup; getResourceName gives the
    // package-qualified entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
