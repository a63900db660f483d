/*
 * Inflates the server-list fragment layout and exposes its root, the nested fast-server binding
 * and the recycler view. The included fast-server block is found by id and handed to
 * IncludeFastServerLayoutBinding.bind, so its own children are validated at the same time; any
 * missing id, outer or inner, stops inflation with a NullPointerException naming it.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.welnozo.vpnfree.R;

public final class FragmentVpsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeFastServerLayoutBinding fastLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentVpsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeFastServerLayoutBinding fastLayout, @NonNull TextView quality,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.fastLayout = fastLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVpsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVpsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.fragment_vps_list, parent, false);
    // attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = R.id.fastLayout;
      View fastLayout = rootView.findViewById(id);
      if (fastLayout == null) {
        break missingId;
      }
      // Binding the include here means a child missing inside it throws from the nested bind,
      // naming the inner id, before quality and recycler are even looked up.
      IncludeFastServerLayoutBinding binding_fastLayout = IncludeFastServerLayoutBinding.bind(fastLayout);

      id = R.id.quality;
      TextView quality = (TextView) rootView.findViewById(id);
      if (quality == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // quality is required to reach this point; the root cast assumes a ConstraintLayout.
      return new FragmentVpsListBinding((ConstraintLayout) rootView, binding_fastLayout, quality,
          recyclerView);
    }
    // id still holds the outer id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
