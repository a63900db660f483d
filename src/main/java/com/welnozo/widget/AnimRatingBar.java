/*
 * Shows a horizontal row of star images for displaying and picking a rating. The constructor reads
 * the style attributes by index, creates starCount ImageViews and shows the initial rating. Each
 * star's click handler computes a new rating from the star's position and the current value and
 * passes it to setRating, which notifies the listener and redraws every star. In Half mode,
 * tapping the last filled star toggles it between a half and a full star; in Full mode, that tap
 * does nothing.
 */
package com.welnozo.widget;

import android.content.Context;
import android.content.res.TypedArray;

import com.welnozo.vpnfree.R;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.math.BigDecimal;

public class AnimRatingBar extends LinearLayout {

    /**
     * Attribute value 0 selects Half and 1 selects Full; the constructor rejects any other value.
     */
    public enum StarMode {
        Half(0),
        Full(1);
        int value;

        StarMode(int val) {
            value = val;
        }
    }

    private Drawable emptyStar;
    private Drawable fullStar;
    private Drawable halfStar;
    private final int starCount;
    private final float starMargin;
    private float starSize;
    private boolean clickable;
    private StarMode mode;

    /**
     * A fractional part above 0 is drawn as one half star at index (int) rating.
     */
    private float rating = 0;
    private RatingChangeListener listener;

    public interface RatingChangeListener {
        /**
         * 当星级改变时调用
         */
        void onRatingChanged(float newRating);
    }

    public AnimRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimRatingBar);

        // Attributes are read by their index in the styleable array: 0 clickable, 1 count, 2 to 4
        // the empty, full and half drawables, 5 size, 6 margin, 7 rating, 8 mode; dimensions come
        // back in pixels, with defaults of 20 and 10.
        starCount = typedArray.getInteger(1, 5);
        starSize = typedArray.getDimension(5, 20.0f);
        starMargin = typedArray.getDimension(6, 10.0f);
        emptyStar = typedArray.getDrawable(2);
        fullStar = typedArray.getDrawable(3);
        halfStar = typedArray.getDrawable(4);
        clickable = typedArray.getBoolean(0, true);
        rating = typedArray.getFloat(7, 0);
        int m = typedArray.getInt(8, 1);
        boolean found = false;
        for (StarMode sm : StarMode.values()) {
            if (sm.value == m) {
                mode = sm;
                found = true;
                break;
            }
        }
        if (!found) {
            throw new IllegalArgumentException();
        }

        typedArray.recycle();

        //生成starCount个兄弟ImageView
        for (int i = 0; i < starCount; i++) {
            final ImageView star = new ImageView(getContext());

            LayoutParams params = new LayoutParams(Math.round(starSize),
                    Math.round(starSize));

            // The last star gets no right margin, so the row ends flush.
            if(i==starCount-1)
                params.setMargins(0, 0,
                        0, 0);
            else{
                params.setMargins(0, 0,
                        Math.round(starMargin), 0);
            }

            star.setLayoutParams(params);
            star.setAdjustViewBounds(true);
            star.setScaleType(ImageView.ScaleType.CENTER_CROP);
            star.setImageDrawable(emptyStar);
            star.setMinimumWidth(10);
            star.setMaxHeight(10);
            star.setImageDrawable(emptyStar);

            //响应点击
            star.setOnClickListener(v -> {
                if (clickable) {
                    // With a rating of 2.5, intRating is 2, so tapping index 3 sets 4, index 1
                    // sets 2, and index 2 toggles between 2.5 and 3 by comparing its drawable with
                    // halfStar. For a whole rating such as 3, intRating drops to 2, so index 2 is
                    // again the toggled star and goes to 2.5.
                    int intRating = (int) rating;
                    float decimal = new BigDecimal(Float.toString(rating)).subtract(new BigDecimal(Integer.toString(intRating))).floatValue();
                    if (decimal == 0)// 整数
                        intRating--;
                    if (indexOfChild(v) > intRating) {//改变满星
                        setRating(indexOfChild(v) + 1);

                    } else if (indexOfChild(v) == intRating) {//改变半星
                        if (mode != StarMode.Full) {
                            if (star.getDrawable().getCurrent().getConstantState().equals(halfStar.getConstantState()))
                                setRating(indexOfChild(v) + 1);
                            else
                                setRating(indexOfChild(v) + 0.5f);
                        }
                    } else {//改变满星
                        setRating((float) indexOfChild(v) + 1);
                    }
                }
            });
            addView(star);
        }
        // The stars show the rating read from the attributes; no listener is set yet.
        setRating(rating);
    }

    public void setRatingListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    public void setRating(float r) {
        // The listener is called before rating is stored and before any image changes.
        if (listener != null)
            listener.onRatingChanged(r);
        rating = r;

        int intRating = (int) rating;
        float decimal = new BigDecimal(Float.toString(rating)).subtract(new BigDecimal(Integer.toString(intRating))).floatValue();
        // Every star is repainted: full up to intRating and empty after it, then one half star
        // overrides index intRating when there is any fraction, so 3.2 shows as three and a half
        // stars.
        for (int i = 0; i < intRating; i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(fullStar);
        }

        for (int i = intRating; i < starCount; i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(emptyStar);
        }
        if (decimal > 0) {
            ((ImageView) (getChildAt(intRating))).setImageDrawable(halfStar);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Only stores the flag read by the star click handlers; the handlers stay attached and ignore
     * taps while it is false.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

}
