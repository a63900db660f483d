/*
 * Inflates the main screen, whose root is a DrawerLayout holding two included sections, and
 * returns them as nested bindings. The three-argument inflate finds the main content and the menu
 * by ID and wraps each in its own binding. It throws a NullPointerException naming the first
 * absent ID.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.welnozo.vpnfree.R;

public final class MainBinding implements ViewBinding {

    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final IncludeMainBinding mainLayout;

    @NonNull
    public final MenuLayoutBinding menuLayout;

    private MainBinding(@NonNull DrawerLayout rootView, @NonNull IncludeMainBinding mainLayout,
                        @NonNull MenuLayoutBinding menuLayout) {
        this.rootView = rootView;
        this.mainLayout = mainLayout;
        this.menuLayout = menuLayout;
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public DrawerLayout getDrawerLayout() {
        return rootView;
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        int id;
        missingId:
        {
            id = R.id.mainLayout;
            View mainLayout = root.findViewById(id);
            if (mainLayout == null) {
                break missingId;
            }
            // Bound before menuLayout is looked up, so this bind runs first and an absent
            // menuLayout is reported only afterwards.
            IncludeMainBinding binding_mainLayout = IncludeMainBinding.bind(mainLayout);

            id = R.id.menuLayout;
            View menuLayout = root.findViewById(id);
            if (menuLayout == null) {
                break missingId;
            }
            MenuLayoutBinding binding_menuLayout = MenuLayoutBinding.bind(menuLayout);

            // The layout root must be a DrawerLayout for this cast to succeed.
            return new MainBinding((DrawerLayout) root, binding_mainLayout, binding_menuLayout);
        }
        // For example, a missing menuLayout leaves id at R.id.menuLayout, named here as
        // package:id/menuLayout.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
