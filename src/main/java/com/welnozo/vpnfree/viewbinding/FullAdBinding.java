/*
 * Inflates the full-screen ad layout, whose root FrameLayout is itself exposed as the container
 * field, so views added to container land directly in the root. No child lookup is done; inflate
 * only checks that the root is non-null and casts it.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnozo.vpnfree.R;

import java.util.Objects;

public final class FullAdBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    private FullAdBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @NonNull
    public static FullAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FullAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                        boolean attachToParent) {
        // Parent supplies layout params only; the optional attachment follows as a separate step.
        View root = inflater.inflate(R.layout.activity_full_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout root must also be a FrameLayout for the casts below to succeed.
        Objects.requireNonNull(root, "rootView");
        FrameLayout rootLayout = (FrameLayout) root;
        return new FullAdBinding((FrameLayout) root, rootLayout);
    }
}
