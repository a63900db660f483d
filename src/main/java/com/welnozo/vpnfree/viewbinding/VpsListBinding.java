/*
 * Inflates a tabbed screen and exposes its action bar, refresh animation, tab strip and view
 * pager. The three-argument inflate finds four required views in order and wraps the action bar
 * include in its nested binding first. It throws a NullPointerException naming the first absent
 * ID. Each looked-up view is kept, so the fields match the lookups one to one.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.angcyo.tablayout.DslTabLayout;
import com.welnozo.vpnfree.R;

public final class VpsListBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final IncludeCommonActionbarBinding actionBar;

    @NonNull
    public final LottieAnimationView mRefreshAnim;

    @NonNull
    public final DslTabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    private VpsListBinding(@NonNull ConstraintLayout rootView,
                           @NonNull IncludeCommonActionbarBinding actionBar,
                           @NonNull LottieAnimationView mRefreshAnim, @NonNull DslTabLayout tabLayout,
                           @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.mRefreshAnim = mRefreshAnim;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    public static VpsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static VpsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // Parent supplies layout params; attachment is deferred to addView below.
        View root = inflater.inflate(R.layout.activity_vps_list, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Set before every lookup so the error path can name the missing view.
        int id;
        missingId:
        {
            id = R.id.actionBar;
            View actionBar = root.findViewById(id);
            if (actionBar == null) {
                break missingId;
            }
            // Bound straight after lookup, before the animation, tabs and pager are checked.
            IncludeCommonActionbarBinding binding_actionBar = IncludeCommonActionbarBinding.bind(actionBar);

            id = R.id.mRefreshAnim;
            LottieAnimationView mRefreshAnim = root.findViewById(id);
            if (mRefreshAnim == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            DslTabLayout tabLayout = root.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = root.findViewById(id);
            if (viewPager == null) {
                // A missing viewPager is the last possible miss; all earlier lookups and the
                // action bar bind have already run.
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new VpsListBinding((ConstraintLayout) root, binding_actionBar, mRefreshAnim, tabLayout,
                    viewPager);
        }
        // Example: without tabLayout, id holds R.id.tabLayout and the message names it as
        // package:id/tabLayout.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
