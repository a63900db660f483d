/*
 * Inflates the two-button picture dialog layout and exposes the root with its cancel, close and
 * confirm images. Five children are looked up in turn, each storing its id first; a null result
 * leaves the labelled block and the id is turned into a NullPointerException naming the missing
 * view, so the layout must contain all five.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.welnozo.vpnfree.R;

public final class DialogPictureTwoButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView cancelImage;

  @NonNull
  public final AppCompatImageView closeImage;

  @NonNull
  public final AppCompatImageView confirmImage;

  /**
   * inflate requires all five views, including image and msg, before this constructor is reached.
   */
  private DialogPictureTwoButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView cancelImage, @NonNull AppCompatImageView closeImage,
      @NonNull AppCompatImageView confirmImage, @NonNull AppCompatImageView image,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.cancelImage = cancelImage;
    this.closeImage = closeImage;
    this.confirmImage = confirmImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPictureTwoButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPictureTwoButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.dialog_picture_two_button, parent, false);
    // attachToParent true with a null parent fails at addView; with a non-null parent the root is
    // added only after inflation, since the inflater was told not to attach it.
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      // The order cancel, close, confirm, image, msg sets which id is reported: with both confirm
      // and msg missing, the message names confirm.
      id = R.id.cancel;
      AppCompatImageView cancelImage = (AppCompatImageView) rootView.findViewById(id);
      if (cancelImage == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView closeImage = (AppCompatImageView) rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.confirm;
      AppCompatImageView confirmImage = (AppCompatImageView) rootView.findViewById(id);
      if (confirmImage == null) {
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

      // Casting assumes the layout root is a RelativeLayout.
      return new DialogPictureTwoButtonBinding((RelativeLayout) rootView, cancelImage, closeImage,
          confirmImage, image, messageText);
    }
    // getResourceName returns the full package:type/entry name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
