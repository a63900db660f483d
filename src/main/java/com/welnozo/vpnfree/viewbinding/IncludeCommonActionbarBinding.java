/*
 * Wraps the common action bar layout, exposing its left and right images and title text. inflate
 * builds it and delegates to bind, which also accepts an already inflated view; bind searches
 * leftImg, rightImg and title in that order and, at the first null, reports that id by resource
 * name in a NullPointerException.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welnozo.vpnfree.R;

public final class IncludeCommonActionbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView leftImage;

  @NonNull
  public final AppCompatImageView rightImage;

  @NonNull
  public final TextView titleText;

  private IncludeCommonActionbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView leftImage, @NonNull AppCompatImageView rightImage,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCommonActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCommonActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation; when attachToParent is true the root is added to parent next,
    // which must be non-null.
    View root = inflater.inflate(R.layout.include_common_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view passed in must be the ConstraintLayout root of this layout: the children are found
   * anywhere beneath it, but the final cast fails for any other type.
   */
  @NonNull
  public static IncludeCommonActionbarBinding bind(@NonNull View rootView) {
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = R.id.leftImg;
      AppCompatImageView leftImage = (AppCompatImageView) rootView.findViewById(id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.rightImg;
      AppCompatImageView rightImage = (AppCompatImageView) rootView.findViewById(id);
      if (rightImage == null) {
        break missingId;
      }

      // With rightImg and title both missing, the message names rightImg since it is checked
      // first.
      id = R.id.title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new IncludeCommonActionbarBinding((ConstraintLayout) rootView, leftImage, rightImage,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
