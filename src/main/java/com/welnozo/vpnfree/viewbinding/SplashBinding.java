/*
 * Inflates the splash layout and exposes only its mask view, while still requiring the app name
 * text, description text and logo to exist. The three-argument inflate checks these four IDs in
 * order and throws a NullPointerException naming the first absent one.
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

public final class SplashBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A plain View found by ID; the binding does not narrow its type.
     */
    @NonNull
    public final View mask;

    private SplashBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appName,
                          @NonNull TextView des, @NonNull AppCompatImageView logo, @NonNull View mask) {
        this.rootView = rootView;
        this.mask = mask;
    }

    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                        boolean attachToParent) {
        // Parent contributes layout params only; attaching is done by the addView below, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Tracks the ID under lookup for the error message.
        int id;
        missingId:
        {
            id = R.id.appName;
            TextView appName = root.findViewById(id);
            if (appName == null) {
                // A missing appName stops here, so des, logo and mask go unchecked.
                break missingId;
            }

            id = R.id.des;
            TextView des = root.findViewById(id);
            if (des == null) {
                break missingId;
            }

            id = R.id.logo;
            AppCompatImageView logo = root.findViewById(id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.mask;
            View mask = root.findViewById(id);
            if (mask == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout.
            return new SplashBinding((ConstraintLayout) root, appName, des, logo, mask);
        }
        // For example, a missing logo leaves id at R.id.logo, giving a name of the form
        // package:id/logo.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
