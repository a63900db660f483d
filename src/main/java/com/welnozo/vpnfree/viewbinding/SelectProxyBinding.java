/*
 * Inflates the proxy selection screen and exposes its list, refresh animation, select-all check
 * box and action bar. The three-argument inflate looks up six required views in a fixed order and
 * binds the action bar include as soon as it is found. It throws a NullPointerException naming the
 * first absent ID. The two text views must exist but are not kept as fields.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.welnozo.vpnfree.R;

public final class SelectProxyBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final LottieAnimationView refreshAnim;

    @NonNull
    public final AppCompatCheckBox selectAllBtn;

    @NonNull
    public final IncludeCommonActionbarBinding topActionBar;

    /**
     * Arguments are positional, and text1 and text2 share a type, so swapping them at the call
     * site would still compile.
     */
    private SelectProxyBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recycler,
                               @NonNull LottieAnimationView refreshAnim, @NonNull AppCompatCheckBox selectAllBtn,
                               @NonNull TextView text1, @NonNull TextView text2,
                               @NonNull IncludeCommonActionbarBinding topActionBar) {
        this.rootView = rootView;
        this.recycler = recycler;
        this.refreshAnim = refreshAnim;
        this.selectAllBtn = selectAllBtn;
        this.topActionBar = topActionBar;
    }

    @NonNull
    public static SelectProxyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectProxyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Parent informs layout params only; attachment happens in the following step.
        View root = inflater.inflate(R.layout.activity_select_proxy, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Holds the ID under lookup so the code after the block can report it.
        int id;
        missingId:
        {
            id = R.id.recycler;
            RecyclerView recycler = root.findViewById(id);
            if (recycler == null) {
                // On a miss, break skips to the throw with id still R.id.recycler, so no later
                // view is checked.
                break missingId;
            }

            id = R.id.refreshAnim;
            LottieAnimationView refreshAnim = root.findViewById(id);
            if (refreshAnim == null) {
                break missingId;
            }

            id = R.id.selectAllBtn;
            AppCompatCheckBox selectAllBtn = root.findViewById(id);
            if (selectAllBtn == null) {
                break missingId;
            }

            id = R.id.text1;
            TextView text1 = root.findViewById(id);
            if (text1 == null) {
                break missingId;
            }

            id = R.id.text2;
            TextView text2 = root.findViewById(id);
            if (text2 == null) {
                break missingId;
            }

            id = R.id.topActionBar;
            View topActionBar = root.findViewById(id);
            if (topActionBar == null) {
                break missingId;
            }
            // The include's nested bind runs only after all five earlier views were found.
            IncludeCommonActionbarBinding binding_topActionBar = IncludeCommonActionbarBinding.bind(topActionBar);

            // The root must be a ConstraintLayout or the cast throws ClassCastException.
            return new SelectProxyBinding((ConstraintLayout) root, recycler, refreshAnim, selectAllBtn, text1,
                    text2, binding_topActionBar);
        }
        // Turns the recorded ID into its package:id/entry name, for example ending in id/text2
        // when only text2 was missing.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
