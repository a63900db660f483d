/*
 * Inflates the location screen layout and gathers typed references to its ad frames, loading
 * animation, info bar and top action bar. The three-argument inflate looks up six required views
 * in a fixed order. Two of them are include roots that are immediately wrapped in their own nested
 * bindings. If any ID is absent, the lookup stops there and a NullPointerException naming that
 * ID's resource is thrown, so later IDs are not checked.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.NativeAdLayout;
import com.welnozo.vpnfree.R;
import com.welnozo.widget.viewgroup.RoundFrameLayout;

public final class LocationBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RoundFrameLayout adFrameLy;

    @NonNull
    public final FrameLayout bannerFrameLy;

    @NonNull
    public final NativeAdLayout fbSmallNavLayout;

    @NonNull
    public final LottieAnimationView loadingAnim;

    @NonNull
    public final InfoBarBinding locationInfoBar;

    @NonNull
    public final IncludeLocationTopActionBarBinding topActionBar;

    /**
     * Stores each argument unchanged; the two include arguments are already nested bindings rather
     * than raw views.
     */
    private LocationBinding(@NonNull ConstraintLayout rootView,
                            @NonNull RoundFrameLayout adFrameLy, @NonNull FrameLayout bannerFrameLy,
                            @NonNull NativeAdLayout fbSmallNavLayout, @NonNull LottieAnimationView loadingAnim,
                            @NonNull InfoBarBinding locationInfoBar,
                            @NonNull IncludeLocationTopActionBarBinding topActionBar) {
        this.rootView = rootView;
        this.adFrameLy = adFrameLy;
        this.bannerFrameLy = bannerFrameLy;
        this.fbSmallNavLayout = fbSmallNavLayout;
        this.loadingAnim = loadingAnim;
        this.locationInfoBar = locationInfoBar;
        this.topActionBar = topActionBar;
    }

    @NonNull
    public static LocationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Passing parent lets the inflater derive layout params, while false defers attachment to
        // the explicit addView below.
        View root = inflater.inflate(R.layout.activity_location, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on
        // it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Holds the ID currently being looked up, so the error path after the block reports the
        // first missing view.
        int id;
        missingId:
        {
            id = R.id.adFrameLy;
            RoundFrameLayout adFrameLy = root.findViewById(id);
            if (adFrameLy == null) {
                // On a miss, break jumps past the return to the throw; for example, a missing
                // bannerFrameLy leaves id at R.id.bannerFrameLy after adFrameLy has already
                // passed.
                break missingId;
            }

            id = R.id.bannerFrameLy;
            FrameLayout bannerFrameLy = root.findViewById(id);
            if (bannerFrameLy == null) {
                break missingId;
            }

            id = R.id.fbSmallNavLayout;
            NativeAdLayout fbSmallNavLayout = root.findViewById(id);
            if (fbSmallNavLayout == null) {
                break missingId;
            }

            id = R.id.loadingAnim;
            LottieAnimationView loadingAnim = root.findViewById(id);
            if (loadingAnim == null) {
                break missingId;
            }

            id = R.id.locationInfoBar;
            View locationInfoBar = root.findViewById(id);
            if (locationInfoBar == null) {
                break missingId;
            }
            // Wrapped right after lookup, so this nested bind runs before topActionBar is looked
            // up.
            InfoBarBinding binding_locationInfoBar = InfoBarBinding.bind(locationInfoBar);

            id = R.id.topActionBar;
            View topActionBar = root.findViewById(id);
            if (topActionBar == null) {
                break missingId;
            }
            IncludeLocationTopActionBarBinding binding_topActionBar = IncludeLocationTopActionBarBinding.bind(topActionBar);

            // The root is cast to ConstraintLayout, so the layout's root must be one or this
            // throws ClassCastException.
            return new LocationBinding((ConstraintLayout) root, adFrameLy, bannerFrameLy, fbSmallNavLayout,
                    loadingAnim, binding_locationInfoBar, binding_topActionBar);
        }
        // Converts the recorded ID to its package:id/entry resource name for the exception
        // message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
