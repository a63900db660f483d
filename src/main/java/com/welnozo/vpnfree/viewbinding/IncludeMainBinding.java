/*
 * Wraps the main screen content: the action bar, server tip and protocol bar as nested bindings,
 * plus ad containers, a Lottie animation, status text and the VPN image. bind walks nine ids in a
 * fixed order; for the three includes it finds the include's root and hands it to that include's
 * own bind, so their children are validated as part of this call. The first missing id at either
 * level stops binding with a NullPointerException naming it.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.NativeAdLayout;
import com.welnozo.vpnfree.R;
import com.welnozo.widget.viewgroup.RoundFrameLayout;

public final class IncludeMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeMainActionBarBinding actionBar;

  @NonNull
  public final RoundFrameLayout adSmallFrame;

  @NonNull
  public final FrameLayout bannerFrame;

  @NonNull
  public final NativeAdLayout fbSmallNav;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final IncludeBottomProtocolBinding protocolBar;

  /**
   * Bound from the includeServerTip id, not an id named serverTip.
   */
  @NonNull
  public final IncludeMainServerTipBinding serverTip;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final AppCompatImageView vpnImage;

  /**
   * Parameter order differs from field order: serverTip comes before lottieView here, matching the
   * order of the lookups in bind.
   */
  private IncludeMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeMainActionBarBinding actionBar, @NonNull RoundFrameLayout adSmallFrame,
      @NonNull FrameLayout bannerFrame, @NonNull NativeAdLayout fbSmallNav,
      @NonNull IncludeMainServerTipBinding serverTip, @NonNull LottieAnimationView lottieView,
      @NonNull IncludeBottomProtocolBinding protocolBar, @NonNull TextView statusText,
      @NonNull AppCompatImageView vpnImage) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.adSmallFrame = adSmallFrame;
    this.bannerFrame = bannerFrame;
    this.fbSmallNav = fbSmallNav;
    this.serverTip = serverTip;
    this.lottieView = lottieView;
    this.protocolBar = protocolBar;
    this.statusText = statusText;
    this.vpnImage = vpnImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so addView below can attach it only on request; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.include_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMainBinding bind(@NonNull View rootView) {
    // Holds the id being searched so the code after the labelled block can report it; nested binds
    // throw on their own and never reach that code.
    int id;
    // Leaves the block with the id of the first view that is missing.
    missingId: {
      id = R.id.actionBar;
      View actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }
      // A child missing inside the action bar throws here from the nested bind, naming the inner
      // id, before adSmallFrameLy is searched.
      IncludeMainActionBarBinding binding_actionBar = IncludeMainActionBarBinding.bind(actionBar);

      id = R.id.adSmallFrameLy;
      RoundFrameLayout adSmallFrame = (RoundFrameLayout) rootView.findViewById(id);
      if (adSmallFrame == null) {
        break missingId;
      }

      id = R.id.bannerFrameLy;
      FrameLayout bannerFrame = (FrameLayout) rootView.findViewById(id);
      if (bannerFrame == null) {
        break missingId;
      }

      id = R.id.fbSmallNavLayout;
      // NativeAdLayout comes from the imported ads SDK; the view with this id must be that type or
      // the cast throws ClassCastException.
      NativeAdLayout fbSmallNav = (NativeAdLayout) rootView.findViewById(id);
      if (fbSmallNav == null) {
        break missingId;
      }

      id = R.id.includeServerTip;
      View includeServerTip = rootView.findViewById(id);
      if (includeServerTip == null) {
        break missingId;
      }
      IncludeMainServerTipBinding binding_includeServerTip = IncludeMainServerTipBinding.bind(includeServerTip);

      id = R.id.lottieView;
      LottieAnimationView lottieView = (LottieAnimationView) rootView.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.protocolBar;
      View protocolBar = rootView.findViewById(id);
      if (protocolBar == null) {
        break missingId;
      }
      // The protocolBar view must itself be the RadioGroup root of that include, as
      // IncludeBottomProtocolBinding.bind casts it.
      IncludeBottomProtocolBinding binding_protocolBar = IncludeBottomProtocolBinding.bind(protocolBar);

      id = R.id.statusStr;
      TextView statusText = (TextView) rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.vpnImg;
      AppCompatImageView vpnImage = (AppCompatImageView) rootView.findViewById(id);
      if (vpnImage == null) {
        break missingId;
      }

      // Reached only when all nine lookups and the three nested binds succeed; the root must be a
      // ConstraintLayout.
      return new IncludeMainBinding((ConstraintLayout) rootView, binding_actionBar, adSmallFrame,
          bannerFrame, fbSmallNav, binding_includeServerTip, lottieView, binding_protocolBar,
          statusText, vpnImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
