/*
 * Wraps the fast-server block, exposing its flag image, selection ring and delay text under a
 * ConstraintLayout root. FragmentVpsListBinding calls bind on the included view, while inflate
 * builds a standalone copy and then calls the same bind. Four ids are checked in turn,
 * fasterLocation among them, and the first one absent is named in a NullPointerException.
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

public final class IncludeFastServerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadiusImageView fastServerFlag;

  @NonNull
  public final AppCompatImageView selectRing;

  @NonNull
  public final TextView timeDelayValue;

  private IncludeFastServerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadiusImageView fastServerFlag, @NonNull TextView fasterLocation,
      @NonNull AppCompatImageView selectRing, @NonNull TextView timeDelayValue) {
    this.rootView = rootView;
    this.fastServerFlag = fastServerFlag;
    this.selectRing = selectRing;
    this.timeDelayValue = timeDelayValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeFastServerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeFastServerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_fast_server_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeFastServerLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id under search so that a failed lookup can be named after leaving the block.
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = R.id.fastServerFlag;
      // The cast assumes the view with this id is a RadiusImageView; another widget type throws
      // ClassCastException rather than the missing-view exception.
      RadiusImageView fastServerFlag = (RadiusImageView) rootView.findViewById(id);
      if (fastServerFlag == null) {
        break missingId;
      }

      id = R.id.fasterLocation;
      TextView fasterLocation = (TextView) rootView.findViewById(id);
      if (fasterLocation == null) {
        break missingId;
      }

      id = R.id.selectRing;
      AppCompatImageView selectRing = (AppCompatImageView) rootView.findViewById(id);
      if (selectRing == null) {
        break missingId;
      }

      id = R.id.timeDelayValue;
      TextView timeDelayValue = (TextView) rootView.findViewById(id);
      if (timeDelayValue == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; rootView must be the ConstraintLayout root.
      return new IncludeFastServerLayoutBinding((ConstraintLayout) rootView, fastServerFlag,
          fasterLocation, selectRing, timeDelayValue);
    }
    // Example: if selectRing is absent, id is R.id.selectRing here and the message ends with its
    // entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
