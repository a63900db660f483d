/*
 * Inflates the report screen and collects typed references to its ad frames, country and flag,
 * upload and download texts, rating bar, time and action bar. The three-argument inflate runs
 * twenty-one required lookups in a fixed order. One of them is the action bar include, which is
 * wrapped in its own nested binding as soon as it is found. The first absent ID ends the lookups
 * and is turned into its resource name inside a NullPointerException, so IDs after it are never
 * checked.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.facebook.ads.NativeAdLayout;
import com.welnozo.vpnfree.R;
import com.welnozo.widget.AnimRatingBar;
import com.welnozo.widget.RadiusImageView;
import com.welnozo.widget.viewgroup.RoundFrameLayout;

public final class ReportBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RoundFrameLayout adSmallFrame;

    @NonNull
    public final FrameLayout bannerFrameLy;

    @NonNull
    public final TextView country;

    @NonNull
    public final TextView dataDownload;

    @NonNull
    public final TextView dataUpload;

    /**
     * Found by its own ID inside the root, so it is a child container and not the root
     * ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout evaluateBar;

    @NonNull
    public final NativeAdLayout fbSmallNavLayout;

    @NonNull
    public final RadiusImageView flag;

    @NonNull
    public final TextView lot;

    @NonNull
    public final AnimRatingBar ratingBar;

    @NonNull
    public final TextView time;

    /**
     * Nested binding over the included action bar, not the raw include view.
     */
    @NonNull
    public final IncludeCommonActionbarBinding topActionBar;

    /**
     * Receives all twenty-one looked-up views plus the root and keeps twelve as public fields;
     * guideline, guideline2, infoBar, mLike, text1 to text4 and txt are passed in but not stored.
     */
    private ReportBinding(@NonNull ConstraintLayout rootView,
                          @NonNull RoundFrameLayout adSmallFrame, @NonNull FrameLayout bannerFrameLy,
                          @NonNull TextView country, @NonNull TextView dataDownload, @NonNull TextView dataUpload,
                          @NonNull ConstraintLayout evaluateBar, @NonNull NativeAdLayout fbSmallNavLayout,
                          @NonNull RadiusImageView flag, @NonNull Guideline guideline,
                          @NonNull Guideline guideline2, @NonNull ConstraintLayout infoBar, @NonNull TextView lot,
                          @NonNull AppCompatImageView mLike, @NonNull AnimRatingBar ratingBar,
                          @NonNull TextView text1, @NonNull TextView text2, @NonNull TextView text3,
                          @NonNull TextView text4, @NonNull TextView time,
                          @NonNull IncludeCommonActionbarBinding topActionBar, @NonNull TextView txt) {
        this.rootView = rootView;
        this.adSmallFrame = adSmallFrame;
        this.bannerFrameLy = bannerFrameLy;
        this.country = country;
        this.dataDownload = dataDownload;
        this.dataUpload = dataUpload;
        this.evaluateBar = evaluateBar;
        this.fbSmallNavLayout = fbSmallNavLayout;
        this.flag = flag;
        this.lot = lot;
        this.ratingBar = ratingBar;
        this.time = time;
        this.topActionBar = topActionBar;
    }

    @NonNull
    public static ReportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                        boolean attachToParent) {
        // Parent supplies layout params only; attachment is deferred to the explicit addView.
        View root = inflater.inflate(R.layout.activity_report, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or the addView call throws.
            parent.addView(root);
        }
        // Set just before each lookup so that, on a break, it names the view that was not found.
        int id;
        missingId:
        {
            id = R.id.adSmallFrame;
            RoundFrameLayout adSmallFrame = root.findViewById(id);
            if (adSmallFrame == null) {
                // break leaves the labeled block, skipping every later lookup and the return, and
                // falls through to the throw.
                break missingId;
            }

            id = R.id.bannerFrameLy;
            FrameLayout bannerFrameLy = root.findViewById(id);
            if (bannerFrameLy == null) {
                break missingId;
            }

            id = R.id.country;
            TextView country = root.findViewById(id);
            if (country == null) {
                break missingId;
            }

            id = R.id.dataDownload;
            TextView dataDownload = root.findViewById(id);
            if (dataDownload == null) {
                break missingId;
            }

            id = R.id.dataUpload;
            TextView dataUpload = root.findViewById(id);
            if (dataUpload == null) {
                break missingId;
            }

            id = R.id.evaluateBar;
            ConstraintLayout evaluateBar = root.findViewById(id);
            if (evaluateBar == null) {
                break missingId;
            }

            id = R.id.fbSmallNavLayout;
            NativeAdLayout fbSmallNavLayout = root.findViewById(id);
            if (fbSmallNavLayout == null) {
                break missingId;
            }

            id = R.id.flag;
            RadiusImageView flag = root.findViewById(id);
            if (flag == null) {
                break missingId;
            }

            // Guidelines are ConstraintLayout positioning helpers; they are required here even
            // though the binding keeps no field for them.
            id = R.id.guideline;
            Guideline guideline = root.findViewById(id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.guideline2;
            Guideline guideline2 = root.findViewById(id);
            if (guideline2 == null) {
                break missingId;
            }

            // infoBar is another ConstraintLayout found by ID, separate from evaluateBar and the
            // root.
            id = R.id.infoBar;
            ConstraintLayout infoBar = root.findViewById(id);
            if (infoBar == null) {
                break missingId;
            }

            id = R.id.lot;
            TextView lot = root.findViewById(id);
            if (lot == null) {
                break missingId;
            }

            id = R.id.mLike;
            AppCompatImageView mLike = root.findViewById(id);
            if (mLike == null) {
                break missingId;
            }

            id = R.id.ratingBar;
            AnimRatingBar ratingBar = root.findViewById(id);
            if (ratingBar == null) {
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

            id = R.id.text3;
            TextView text3 = root.findViewById(id);
            if (text3 == null) {
                break missingId;
            }

            id = R.id.text4;
            TextView text4 = root.findViewById(id);
            if (text4 == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = root.findViewById(id);
            if (time == null) {
                break missingId;
            }

            id = R.id.topActionBar;
            View topActionBar = root.findViewById(id);
            if (topActionBar == null) {
                break missingId;
            }
            // Bound immediately, so its nested bind runs before txt, the last ID, is looked up.
            IncludeCommonActionbarBinding binding_topActionBar = IncludeCommonActionbarBinding.bind(topActionBar);

            // txt is checked last; if only it is absent, every other lookup and the action bar
            // bind have already run before the throw.
            id = R.id.txt;
            TextView txt = root.findViewById(id);
            if (txt == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast. The arguments follow the
            // constructor's order position by position, and many share the TextView type, so
            // swapping for example dataDownload and dataUpload here would still compile and
            // silently mix up the fields.
            return new ReportBinding((ConstraintLayout) root, adSmallFrame, bannerFrameLy, country,
                    dataDownload, dataUpload, evaluateBar, fbSmallNavLayout, flag, guideline,
                    guideline2, infoBar, lot, mLike, ratingBar, text1, text2, text3,
                    text4, time, binding_topActionBar, txt);
        }
        // Example: if flag is absent, id is R.id.flag here and the message ends with a resource
        // name of the form package:id/flag.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
