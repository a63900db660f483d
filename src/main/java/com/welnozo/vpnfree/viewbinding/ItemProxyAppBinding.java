/*
 * Binds the item_proxy_app layout to its icon, name text and checkbox. Unlike the other bindings,
 * it has no separate bind method, so the lookups run inside inflate and a binding can only be
 * obtained by inflating here.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welnozo.vpnfree.R;

public final class ItemProxyAppBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView appIcon;

  public final TextView appName;

  public final AppCompatCheckBox checkBox;

  private ItemProxyAppBinding(ConstraintLayout rootView, AppCompatImageView appIcon,
      TextView appName, AppCompatCheckBox checkBox) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.checkBox = checkBox;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ItemProxyAppBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemProxyAppBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added to the parent afterwards only if attachToParent is
    // true; a null parent with true throws.
    View root = inflater.inflate(R.layout.item_proxy_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order icon, name, checkbox; the first missing view leaves its id in id
    // and exits the block.
    missingId: {
      id = R.id.appIcon;
      AppCompatImageView appIcon = root.findViewById(id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = root.findViewById(id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.checkBox;
      AppCompatCheckBox checkBox = root.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      // Reached only when all three views exist; the root must be a ConstraintLayout for the cast
      // to succeed.
      return new ItemProxyAppBinding((ConstraintLayout) root, appIcon, appName, checkBox);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
