/*
 * Asks whether to add a business to the device's Home screen and reports the answer through
 * ShortcutActionListener. shouldShow decides whether the card appears: pinned shortcuts must be
 * supported, the business must have a name and an order counter from RestaurantOrderTracker, and
 * that counter must not yet record a shortcut action. bind then writes the question with the
 * business name in a medium typeface and connects the two buttons to onDeclined and onAccepted.
 */
package com.galtadex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.RestaurantOrderTracker;
import com.galtadex.model.RestaurantOrderCounter;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.ShortcutSupport;

import java.util.Locale;

public class ReceiptShortcutQuestionView extends LinearLayout {
    private static final String TAG = ReceiptShortcutQuestionView.class.getSimpleName();

    private ViewGroup rootView;
    private TextView questionView;
    private BMButton negativeButton;
    private BMButton positiveButton;

    public ReceiptShortcutQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.receipt_shortcut_question_view, this);

        rootView = findViewById(R.id.rootVG);
        questionView = findViewById(R.id.questionTV);
        negativeButton = findViewById(R.id.negativeBTN);
        positiveButton = findViewById(R.id.positiveBTN);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setStroke(1, AppStyles.COLOR_BLUE_DARK);
        rootView.setBackgroundDrawable(drawable);

        negativeButton.setSecondaryButtonMode();

        positiveButton.setPositive();
    }

    /**
     * details and its business name must both be non-null. Otherwise trim throws, the exception is
     * printed, and this call sets neither the question text nor the listeners. A true result from
     * shouldShow means the name was non-null when it was checked.
     */
    public void bind(BusinessDetails details, final ShortcutActionListener actionListener) {
        try {
            String businessName = details.getBusinessName().trim();
            String message = "Do you want to add\n%s\nto your device's Home screen?";
            // Example: the name "  Cafe Nine " is trimmed to "Cafe Nine" and becomes the middle
            // line of the question. The trimmed name is also the text that applyStyle searches
            // for.
            SpannableString spannableString = EmailValidator.createStyledText(String.format(Locale.US, message, businessName),
                    AppStyles.TYPEFACE_REGULAR, AppStyles.COLOR_GREY_DARK);

            EmailValidator.applyStyle(spannableString, businessName, AppStyles.TYPEFACE_MEDIUM,
                    AppStyles.COLOR_GREY_DARK);

            questionView.setText(spannableString);

            negativeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the clicks then do nothing.
                    if (actionListener != null) {
                        actionListener.onDeclined();
                    }
                }
            });

            positiveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAccepted();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, a null business or a null name returns false, so the card stays hidden
     * whenever the data is incomplete.
     */
    public static boolean shouldShow(BusinessDetails businessDetails) {
        try {
            if (!ShortcutSupport.isPinShortcutSupported()) {
                return false;
            }

            if (businessDetails != null && businessDetails.getBusinessName() != null) {
                RestaurantOrderCounter orderCounter = RestaurantOrderTracker.findOrderCounter(businessDetails);
                if (orderCounter == null) {
                    return false;
                }

                return !orderCounter.didUserTakeShortcutAction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public interface ShortcutActionListener {
        void onDeclined();

        void onAccepted();
    }

}
