/*
 * Inflates the about screen layout and hands back typed references to its contact text, version
 * text and included action bar. Both inflate overloads end in the three-argument one. It looks up
 * each required child by ID in a fixed order and stops at the first absent one. That ID is then
 * turned into its resource name inside a NullPointerException. Callers show the view returned by
 * getRoot.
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

public final class AboutBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView contact;

    @NonNull
    public final IncludeCommonActionbarBinding topActionBar;

    @NonNull
    public final TextView verInfo;

    /**
     * Receives each view the lookup found, but the icon and name arguments are not stored, so
     * their only effect is that inflate requires them to exist.
     */
    private AboutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView contact,
                         @NonNull AppCompatImageView icon, @NonNull TextView name, @NonNull IncludeCommonActionbarBinding topActionBar,
                         @NonNull TextView verInfo) {
        this.rootView = rootView;
        this.contact = contact;
        this.topActionBar = topActionBar;
        this.verInfo = verInfo;
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                       boolean attachToParent) {
        // The parent, when given, only supplies layout params here; attachment is done separately
        // below so the binding can be built either way.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Records the ID of the current lookup so the code after the labeled block can name
        // whichever view was missing.
        int id;
        missingId:
        {
            id = R.id.contact;
            TextView contact = root.findViewById(id);
            if (contact == null) {
                // Leaves the block, skipping the remaining lookups and the return, with id still
                // equal to R.id.contact.
                break missingId;
            }

            id = R.id.icon;
            AppCompatImageView icon = root.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = root.findViewById(id);
            if (name == null) {
                break missingId;
            }

            id = R.id.topActionBar;
            View topActionBar = root.findViewById(id);
            if (topActionBar == null) {
                break missingId;
            }
            // Builds the nested binding for the included action bar right after finding it, before
            // the version text is looked up.
            IncludeCommonActionbarBinding binding_topActionBar = IncludeCommonActionbarBinding.bind(topActionBar);

            id = R.id.verInfo;
            TextView verInfo = root.findViewById(id);
            if (verInfo == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other root type fails this cast with
            // ClassCastException.
            return new AboutBinding((ConstraintLayout) root, contact, icon, name, binding_topActionBar, verInfo);
        }
        // Reached only by a break; for example, if icon was absent, id is R.id.icon and
        // getResourceName yields a name of the form package:id/icon.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
