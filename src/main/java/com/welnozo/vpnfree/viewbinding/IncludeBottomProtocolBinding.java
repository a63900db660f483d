/*
 * Wraps the protocol picker, a RadioGroup holding ikev2, tcp and udp radio buttons and two divider
 * views, so callers can reach them as typed fields. inflate builds the layout and delegates to
 * bind, while bind can also be given a view already in a hierarchy, as IncludeMainBinding does for
 * its protocolBar; either way all five ids must be present or a NullPointerException names the
 * first one missing.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnozo.vpnfree.R;

public final class IncludeBottomProtocolBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final RadioButton ikev2Button;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final RadioButton tcpButton;

  @NonNull
  public final RadioButton udpButton;

  private IncludeBottomProtocolBinding(@NonNull RadioGroup rootView,
      @NonNull RadioButton ikev2Button, @NonNull View line1, @NonNull View line2,
      @NonNull RadioButton tcpButton, @NonNull RadioButton udpButton) {
    this.rootView = rootView;
    this.ikev2Button = ikev2Button;
    this.line1 = line1;
    this.line2 = line2;
    this.tcpButton = tcpButton;
    this.udpButton = udpButton;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBottomProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBottomProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_bottom_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Delegating keeps the lookups in one place for both entry points.
    return bind(root);
  }

  @NonNull
  public static IncludeBottomProtocolBinding bind(@NonNull View rootView) {
    // id is set before each search so the throw after the block can name the failed lookup.
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = R.id.ikev2;
      RadioButton ikev2Button = (RadioButton) rootView.findViewById(id);
      if (ikev2Button == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.tcp;
      RadioButton tcpButton = (RadioButton) rootView.findViewById(id);
      if (tcpButton == null) {
        break missingId;
      }

      id = R.id.udp;
      RadioButton udpButton = (RadioButton) rootView.findViewById(id);
      if (udpButton == null) {
        break missingId;
      }

      // rootView must itself be the RadioGroup, not a parent of it; passing another view type
      // throws ClassCastException here.
      return new IncludeBottomProtocolBinding((RadioGroup) rootView, ikev2Button, line1, line2,
          tcpButton, udpButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
