/*
 * Wraps the server tip strip shown on the main screen, exposing its flag image and tip text under
 * a ConstraintLayout root. IncludeMainBinding binds it through the view found by includeServerTip,
 * and inflate can also build it standalone; in both cases flag, tipImg and tipText must exist, and
 * the first missing one is named in a NullPointerException.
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

public final class IncludeMainServerTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadiusImageView flagImage;

  @NonNull
  public final TextView tipText;

  private IncludeMainServerTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadiusImageView flagImage, @NonNull AppCompatImageView tipImage,
      @NonNull TextView tipText) {
    this.rootView = rootView;
    this.flagImage = flagImage;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMainServerTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMainServerTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_main_server_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMainServerTipBinding bind(@NonNull View rootView) {
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      // The flag id is also used in IncludeLocationTopActionBarBinding; ids are only searched
      // beneath rootView, so the two layouts do not clash.
      id = R.id.flag;
      RadiusImageView flagImage = (RadiusImageView) rootView.findViewById(id);
      if (flagImage == null) {
        break missingId;
      }

      id = R.id.tipImg;
      AppCompatImageView tipImage = (AppCompatImageView) rootView.findViewById(id);
      if (tipImage == null) {
        break missingId;
      }

      id = R.id.tipText;
      TextView tipText = (TextView) rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      // rootView must be this layout's ConstraintLayout root; when coming from IncludeMainBinding
      // that is the view with id includeServerTip.
      return new IncludeMainServerTipBinding((ConstraintLayout) rootView, flagImage, tipImage,
          tipText);
    }
    // If tipImg is absent, id is R.id.tipImg here and the message ends with its entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
