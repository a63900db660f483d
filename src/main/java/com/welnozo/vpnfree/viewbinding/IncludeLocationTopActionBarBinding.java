/*
 * Wraps the location screen's top bar, exposing its back image, flag, IP text and refresh image.
 * inflate builds the layout and passes it to bind, which can also take an existing view; bind
 * looks up back, flag, ipText and refresh in that order and turns the first missing id into a
 * NullPointerException carrying its resource name.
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
import com.welnozo.widget.RadiusImageView;

public final class IncludeLocationTopActionBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backImage;

  @NonNull
  public final RadiusImageView flagImage;

  @NonNull
  public final TextView ipText;

  @NonNull
  public final AppCompatImageView refreshImage;

  private IncludeLocationTopActionBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backImage, @NonNull RadiusImageView flagImage,
      @NonNull TextView ipText, @NonNull AppCompatImageView refreshImage) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.flagImage = flagImage;
    this.ipText = ipText;
    this.refreshImage = refreshImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLocationTopActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLocationTopActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; a given parent only supplies layout params until addView below,
    // which runs only when attachToParent is true and needs a non-null parent.
    View root = inflater.inflate(R.layout.include_location_tob_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLocationTopActionBarBinding bind(@NonNull View rootView) {
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      // Each cast fixes the widget type expected in the layout; a view with the right id but
      // another type throws ClassCastException instead.
      id = R.id.back;
      AppCompatImageView backImage = (AppCompatImageView) rootView.findViewById(id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.flag;
      RadiusImageView flagImage = (RadiusImageView) rootView.findViewById(id);
      if (flagImage == null) {
        break missingId;
      }

      id = R.id.ipText;
      TextView ipText = (TextView) rootView.findViewById(id);
      if (ipText == null) {
        break missingId;
      }

      id = R.id.refresh;
      AppCompatImageView refreshImage = (AppCompatImageView) rootView.findViewById(id);
      if (refreshImage == null) {
        break missingId;
      }

      // rootView must be the ConstraintLayout root of this layout for the cast to hold.
      return new IncludeLocationTopActionBarBinding((ConstraintLayout) rootView, backImage,
          flagImage, ipText, refreshImage);
    }
    // id is left on the failed lookup, e.g. R.id.ipText when back and flag exist but ipText does
    // not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
