/*
 * Wraps the main screen's action bar, exposing its location and menu images. bind, used by inflate
 * and by IncludeMainBinding for its actionBar include, requires appName, location and menu to
 * exist and fails with a NullPointerException naming the first that does not.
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

public final class IncludeMainActionBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView locationImage;

  @NonNull
  public final AppCompatImageView menuImage;

  private IncludeMainActionBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appNameText, @NonNull AppCompatImageView locationImage,
      @NonNull ConstraintLayout rootLayout, @NonNull AppCompatImageView menuImage) {
    this.rootView = rootView;
    this.locationImage = locationImage;
    this.menuImage = menuImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMainActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMainActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_main_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Same bind path as for an included view, so both entry points check the same ids.
    return bind(root);
  }

  @NonNull
  public static IncludeMainActionBarBinding bind(@NonNull View rootView) {
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      // appName is checked first, so it is the one named if it and later views are all missing.
      id = R.id.appName;
      TextView appNameText = (TextView) rootView.findViewById(id);
      if (appNameText == null) {
        break missingId;
      }

      id = R.id.location;
      AppCompatImageView locationImage = (AppCompatImageView) rootView.findViewById(id);
      if (locationImage == null) {
        break missingId;
      }

      // rootLayout is the root itself, cast rather than found, so it can never be the missing view
      // and id is not updated for it; the cast fails with ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.menu;
      AppCompatImageView menuImage = (AppCompatImageView) rootView.findViewById(id);
      if (menuImage == null) {
        break missingId;
      }

      return new IncludeMainActionBarBinding((ConstraintLayout) rootView, appNameText,
          locationImage, rootLayout, menuImage);
    }
    // id holds appName, location or menu, whichever lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
