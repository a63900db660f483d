/*
 * Inflates the privacy screen and exposes its action bar and agree button after confirming that
 * fourteen views exist: the action bar include, the button, ten content texts, a scroll view and a
 * title. The three-argument inflate checks them in a fixed order and throws a NullPointerException
 * naming the first missing ID. A layout change that drops any of them therefore fails at
 * inflation, even for views the binding does not keep.
 */
package com.welnozo.vpnfree.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.welnozo.vpnfree.R;

public final class PrivacyBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final IncludeCommonActionbarBinding actionBar;

    @NonNull
    public final AppCompatButton agreeBtn;

    /**
     * Takes all fourteen looked-up views but stores only the root, action bar and agree button;
     * the other arguments matter only because inflate must find them first.
     */
    private PrivacyBinding(@NonNull ConstraintLayout rootView,
                           @NonNull IncludeCommonActionbarBinding actionBar, @NonNull AppCompatButton agreeBtn,
                           @NonNull TextView content1, @NonNull TextView content10, @NonNull TextView content2,
                           @NonNull TextView content3, @NonNull TextView content4, @NonNull TextView content5,
                           @NonNull TextView content6, @NonNull TextView content7, @NonNull TextView content8,
                           @NonNull TextView content9, @NonNull NestedScrollView nestedScroll,
                           @NonNull TextView title) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.agreeBtn = agreeBtn;
    }

    @NonNull
    public static PrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // Parent only informs layout params; attachment is handled separately below.
        View root = inflater.inflate(R.layout.activity_privacy, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        // Tracks the ID being checked so the message after the block names the failing one.
        int id;
        missingId:
        {
            id = R.id.actionBar;
            View actionBar = root.findViewById(id);
            if (actionBar == null) {
                break missingId;
            }
            // The action bar include is bound as soon as it is found, before any of the later IDs
            // are checked.
            IncludeCommonActionbarBinding binding_actionBar = IncludeCommonActionbarBinding.bind(actionBar);

            id = R.id.agreeBtn;
            AppCompatButton agreeBtn = root.findViewById(id);
            if (agreeBtn == null) {
                break missingId;
            }

            // The content lookups run content1, then content10, then content2 through content9,
            // which sets the order in which a missing text view is reported; if both content10 and
            // content3 are absent, content10 is named.
            id = R.id.content1;
            TextView content1 = root.findViewById(id);
            if (content1 == null) {
                break missingId;
            }

            id = R.id.content10;
            TextView content10 = root.findViewById(id);
            if (content10 == null) {
                break missingId;
            }

            id = R.id.content2;
            TextView content2 = root.findViewById(id);
            if (content2 == null) {
                break missingId;
            }

            id = R.id.content3;
            TextView content3 = root.findViewById(id);
            if (content3 == null) {
                break missingId;
            }

            id = R.id.content4;
            TextView content4 = root.findViewById(id);
            if (content4 == null) {
                break missingId;
            }

            id = R.id.content5;
            TextView content5 = root.findViewById(id);
            if (content5 == null) {
                break missingId;
            }

            id = R.id.content6;
            TextView content6 = root.findViewById(id);
            if (content6 == null) {
                break missingId;
            }

            id = R.id.content7;
            TextView content7 = root.findViewById(id);
            if (content7 == null) {
                break missingId;
            }

            id = R.id.content8;
            TextView content8 = root.findViewById(id);
            if (content8 == null) {
                break missingId;
            }

            id = R.id.content9;
            TextView content9 = root.findViewById(id);
            if (content9 == null) {
                break missingId;
            }

            id = R.id.nestedScroll;
            NestedScrollView nestedScroll = root.findViewById(id);
            if (nestedScroll == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = root.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // The root view must be a ConstraintLayout or this cast throws ClassCastException.
            return new PrivacyBinding((ConstraintLayout) root, binding_actionBar, agreeBtn, content1,
                    content10, content2, content3, content4, content5, content6, content7,
                    content8, content9, nestedScroll, title);
        }
        // Reached only by a break, with id holding the first missing ID, for example R.id.title if
        // every earlier view was found.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
