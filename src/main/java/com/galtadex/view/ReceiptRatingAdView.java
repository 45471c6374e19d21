/*
 * Shows a card that asks the user to rate their food, with a fixed five-star rating, a tinted
 * image and two styled lines of text. It also decides whether the card may appear: shouldShow
 * allows it only for a business that allows reviews, and only while a counter kept in
 * PreferenceStorage is below 3. incrementDisplayCount raises that counter, but nothing in this
 * class calls it. Callers must call it each time the card is shown, or the limit never takes
 * effect.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.EmailValidator;

public class ReceiptRatingAdView extends RelativeLayout {
    private static final String TAG = ReceiptRatingAdView.class.getSimpleName();

    private ViewGroup rootView;
    private ImageView bonAppetitImage;
    private TextView lineOneView;
    private TextView lineTwoView;
    private RatingView ratingView;

    public ReceiptRatingAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.receipt_rating_ad_view, this);

        rootView = findViewById(R.id.rootVG);
        bonAppetitImage = findViewById(R.id.bonAppetitIV);
        ratingView = findViewById(R.id.ratingView);
        lineOneView = findViewById(R.id.lineOneTV);
        lineTwoView = findViewById(R.id.lineTwoTV);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setStroke(1, AppStyles.COLOR_BLUE_DARK);
        rootView.setBackgroundDrawable(drawable);

        bonAppetitImage.setImageDrawable(DrawableTinter.tint2(bonAppetitImage.getDrawable(), AppStyles.COLOR_GREEN));
        // The rating is fixed at 5 here, and no method of this class changes it.
        ratingView.setRating(5.0f);

        SpannableString spannableString1 = new SpannableString("Once you get your food,\ndon't forget to rate it!");
        // The whole string gets the grey base style first, and the named phrase gets its own style
        // second. The second call is therefore the one applied last over that phrase.
        EmailValidator.applyStyle(spannableString1, spannableString1.toString(),
                AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY);
        EmailValidator.applyStyle(spannableString1, "rate it",
                AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_ACCENT);
        lineOneView.setText(spannableString1);

        SpannableString spannableString2 = new SpannableString("Visit the Past Orders page\nand write a review");
        EmailValidator.applyStyle(spannableString2, spannableString2.toString(),
                AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY);
        EmailValidator.applyStyle(spannableString2, "Past Orders",
                AppStyles.TYPEFACE_MEDIUM, AppStyles.COLOR_GREY);
        lineTwoView.setText(spannableString2);

        setFocusableInTouchMode(true);

        // Hides the rating view from accessibility services, so they do not read out the fixed
        // value set above.
        ViewCompat.setImportantForAccessibility(ratingView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * Worked example: a stored count of 0, 1 or 2 gives true, and 3 or more gives false. A null
     * business, disallowed reviews or any exception also gives false.
     */
    public static boolean shouldShow(BusinessDetails businessDetails) {
        try {
            if (businessDetails != null) {
                if (!businessDetails.isAllowReviews()) {
                    return false;
                }

                return getDisplayCount() < 3;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads, adds one and writes back under the same key getDisplayCount reads. The key is not
     * tied to a business, so after three calls shouldShow returns false for every business.
     */
    public static void incrementDisplayCount() {
        int displayCount = getDisplayCount();
        displayCount++;
        setDisplayCount(displayCount);
    }

    private static int getDisplayCount() {
        return PreferenceStorage.getInt("ReceiptRatingAdView_DisplayCount", 0);
    }

    private static void setDisplayCount(int count) {
        PreferenceStorage.putInt("ReceiptRatingAdView_DisplayCount", count);
    }

}
