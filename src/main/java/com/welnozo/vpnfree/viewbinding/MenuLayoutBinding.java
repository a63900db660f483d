/*
 * Binds the menu layout to its close button and five text entries. inflate hands the root to bind,
 * which checks seven ids in order and throws a NullPointerException naming the first missing one.
 * The menu_tab image must exist but is not kept as a field.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.welnozo.vpnfree.R;

public final class MenuLayoutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView aboutUs;

  public final AppCompatImageView closeMenu;

  public final TextView feedback;

  public final TextView privacy;

  public final TextView selectProxyApps;

  public final TextView tellFriends;

  /**
   * menuTab is accepted only so that its presence is checked; it is dropped here.
   */
  private MenuLayoutBinding(ConstraintLayout rootView, TextView aboutUs,
      AppCompatImageView closeMenu, TextView feedback,
      AppCompatImageView menuTab, TextView privacy, TextView selectProxyApps,
      TextView tellFriends) {
    this.rootView = rootView;
    this.aboutUs = aboutUs;
    this.closeMenu = closeMenu;
    this.feedback = feedback;
    this.privacy = privacy;
    this.selectProxyApps = selectProxyApps;
    this.tellFriends = tellFriends;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static MenuLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MenuLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching; the addView below does the attaching, so true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.include_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MenuLayoutBinding bind(View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Reaching the end of this block means a lookup failed, and id then holds the id that was
    // missing.
    missingId: {
      id = R.id.aboutUs;
      TextView aboutUs = rootView.findViewById(id);
      if (aboutUs == null) {
        break missingId;
      }

      id = R.id.closeMenu;
      AppCompatImageView closeMenu = rootView.findViewById(id);
      if (closeMenu == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = rootView.findViewById(id);
      if (feedback == null) {
        break missingId;
      }

      // Required even though no field exposes it, so removing this view from the layout makes bind
      // throw.
      id = R.id.menu_tab;
      AppCompatImageView menuTab = rootView.findViewById(id);
      if (menuTab == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = rootView.findViewById(id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.selectProxyApps;
      TextView selectProxyApps = rootView.findViewById(id);
      if (selectProxyApps == null) {
        break missingId;
      }

      id = R.id.tellFriends;
      TextView tellFriends = rootView.findViewById(id);
      if (tellFriends == null) {
        break missingId;
      }

      // The root view is cast, so it must be a ConstraintLayout.
      return new MenuLayoutBinding((ConstraintLayout) rootView, aboutUs, closeMenu, feedback,
          menuTab, privacy, selectProxyApps, tellFriends);
    }
    // The message carries the full resource name, which ends in id/ and the missing entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
