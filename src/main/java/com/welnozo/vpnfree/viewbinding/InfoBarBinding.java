/*
 * Binds the location info bar layout to typed fields for its five value text views. inflate builds
 * the view tree and passes it to bind, which looks up every required view in a fixed order and
 * fails on the first one missing. The label text views and the three guidelines are only checked
 * for presence and are not kept.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.welnozo.vpnfree.R;

public final class InfoBarBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView cityValue;

  public final TextView countryValue;

  public final TextView latValue;

  public final TextView lngValue;

  public final TextView regionValue;

  /**
   * Only the root and the value views are stored; the other arguments exist so that bind can prove
   * those views are present.
   */
  private InfoBarBinding(ConstraintLayout rootView, TextView cityStr,
      TextView cityValue, TextView countryStr, TextView countryValue,
      TextView latStr, TextView latValue, Guideline line,
      Guideline line2, Guideline line3, TextView lngStr,
      TextView lngValue, TextView regionStr, TextView regionValue) {
    this.rootView = rootView;
    this.cityValue = cityValue;
    this.countryValue = countryValue;
    this.latValue = latValue;
    this.lngValue = lngValue;
    this.regionValue = regionValue;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static InfoBarBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent, so the result is not attached to anything.
    return inflate(inflater, null, false);
  }

  public static InfoBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches; addView attaches only when asked, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_location_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that contains all thirteen ids and whose root is a ConstraintLayout.
   */
  public static InfoBarBinding bind(View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding that view's id; when every
    // lookup succeeds, the method returns from inside the block.
    missingId: {
      id = R.id.cityStr;
      TextView cityStr = rootView.findViewById(id);
      if (cityStr == null) {
        break missingId;
      }

      id = R.id.cityValue;
      TextView cityValue = rootView.findViewById(id);
      if (cityValue == null) {
        break missingId;
      }

      id = R.id.countryStr;
      TextView countryStr = rootView.findViewById(id);
      if (countryStr == null) {
        break missingId;
      }

      id = R.id.countryValue;
      TextView countryValue = rootView.findViewById(id);
      if (countryValue == null) {
        break missingId;
      }

      id = R.id.latStr;
      TextView latStr = rootView.findViewById(id);
      if (latStr == null) {
        break missingId;
      }

      id = R.id.latValue;
      TextView latValue = rootView.findViewById(id);
      if (latValue == null) {
        break missingId;
      }

      id = R.id.line;
      Guideline line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line2;
      Guideline line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      Guideline line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.lngStr;
      TextView lngStr = rootView.findViewById(id);
      if (lngStr == null) {
        break missingId;
      }

      id = R.id.lngValue;
      TextView lngValue = rootView.findViewById(id);
      if (lngValue == null) {
        break missingId;
      }

      id = R.id.regionStr;
      TextView regionStr = rootView.findViewById(id);
      if (regionStr == null) {
        break missingId;
      }

      id = R.id.regionValue;
      TextView regionValue = rootView.findViewById(id);
      if (regionValue == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws a ClassCastException.
      return new InfoBarBinding((ConstraintLayout) rootView, cityStr, cityValue, countryStr,
          countryValue, latStr, latValue, line, line2, line3, lngStr, lngValue, regionStr,
          regionValue);
    }
    // getResourceName returns the package:type/entry form, so a missing latValue is reported with
    // a name ending in id/latValue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
