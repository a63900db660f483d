/*
 * Inflates the one-button picture dialog layout and exposes its close icon, picture, message text
 * and OK button once all four have been found. Lookups are done in inflate itself, each setting id
 * first, so the first missing view breaks out of the labelled block and is reported by resource
 * name in a NullPointerException.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.welnozo.vpnfree.R;

public final class DialogPictureOneButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView closeImage;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final AppCompatButton okButton;

  private DialogPictureOneButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView closeImage, @NonNull AppCompatImageView image,
      @NonNull TextView messageText, @NonNull AppCompatButton okButton) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.image = image;
    this.messageText = messageText;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPictureOneButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPictureOneButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout itself; a given parent only supplies layout params,
    // and attachment, if asked for, happens on the next lines.
    View rootView = inflater.inflate(R.layout.dialog_picture_one_button, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      // Lookup order is close, image, msg, ok; it decides which id is named when more than one is
      // missing.
      id = R.id.close;
      AppCompatImageView closeImage = (AppCompatImageView) rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = (AppCompatImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView messageText = (TextView) rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.ok;
      AppCompatButton okButton = (AppCompatButton) rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; another root type throws ClassCastException here even
      // after every child was found.
      return new DialogPictureOneButtonBinding((RelativeLayout) rootView, closeImage, image,
          messageText, okButton);
    }
    // id holds the lookup that failed, e.g. R.id.msg if close and image were found but msg was
    // not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
