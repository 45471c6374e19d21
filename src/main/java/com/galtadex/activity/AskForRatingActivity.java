/*
 * Asks the user whether they enjoy the app and then offers either the contact screen or a store
 * rating; every final answer closes the screen. The first question fades out and is replaced by a
 * feedback or a rating question, depending on the answer. The static helpers keep two
 * PreferenceStorage values: a receipt view counter that callers increment, and an asked flag whose
 * unset default is -1. The flag is 1 once asked, and initAskedForRatingFlag writes 0 when it finds
 * fewer than two receipt views. shouldAskForRating combines both values with the caller's tracking
 * state.
 */
package com.galtadex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.PreferenceStorage;
import com.galtadex.view.QuestionView;

public class AskForRatingActivity extends BaseActivity {

    private static final String TAG = AskForRatingActivity.class.getSimpleName();

    private TextView header1TextView;
    private TextView header2TextView;
    private QuestionView enjoyQuestion;
    private QuestionView feedbackQuestion;
    private QuestionView ratingQuestion;

    private boolean notEnjoying = false;
    private boolean enjoying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_for_rating);

        this.header1TextView = findViewById(R.id.header1TV);
        this.header2TextView = findViewById(R.id.header2TV);
        this.enjoyQuestion = findViewById(R.id.enjoyQuestionView);
        this.feedbackQuestion = findViewById(R.id.feedbackQuestionView);
        this.ratingQuestion = findViewById(R.id.ratingQuestionView);

        AppStyles.applyMediumTypeface(this.header1TextView);
        this.header1TextView.setTextColor(AppStyles.COLOR_GREY_DARK);

        AppStyles.applyMediumTypeface(this.header2TextView);
        this.header2TextView.setTextColor(AppStyles.COLOR_GREY_DARK);

        // Setup QuestionViews

        // initial enjoying question

        this.enjoyQuestion.setQuestion("Do you enjoy using the app?", "Not really", new View.OnClickListener() {
            // Either answer replaces the first question through showQuestion, and the follow-up
            // question decides where the flow ends.
            @Override
            public void onClick(View v) {
                // Not enjoying
                notEnjoying = true;
                showQuestion(feedbackQuestion);
            }
        }, "Yes", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enjoying
                enjoying = true;
                showQuestion(ratingQuestion);
            }
        });
        
        // question in case user not enjoying

        this.feedbackQuestion.setQuestion("Hm, could you tell us more, so we can work on improving the app?", "No, thanks", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "Yes, sure", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact screen is opened before this screen finishes, so the user lands
                // there rather than back on the caller.
                openActivity(ContactUsActivity.class);
                finish();
            }
        });

        // question in case user is enjoying

        this.ratingQuestion.setQuestion("Awesome! Would you mind rating us on the Play Store?", "No, thanks", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "Yes, sure", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen finishes right after the store is opened, so the prompt is not left
                // on the back stack.
                openPlayStoreRating();
                finish();
            }
        });
    }

    /**
     * Shows the specified question
     */
    private void showQuestion(final QuestionView questionView)
    {
        // Fades the first question out over 500 ms. Only when that fade ends is the question
        // hidden with GONE and the chosen question faded in over another 500 ms, so the swap takes
        // about one second. setFillAfter keeps the faded-out view transparent until it is hidden,
        // and exceptions are printed and swallowed.
        try {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // Hide enjoying question
                        enjoyQuestion.setVisibility(View.GONE);

                        // Show specified view
                        questionView.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                        alphaAnimation.setDuration(500);
                        alphaAnimation.setFillAfter(true);
                        questionView.startAnimation(alphaAnimation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Start animation
            this.enjoyQuestion.startAnimation(alphaAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    //--------------------
    // Flags
    //--------------------

    /**
     * Initializes the flag, only in case it has not been set yet
     */
    public static void initAskedForRatingFlag()
    {
        // Writes the flag only while it still holds the -1 default, so later calls never change
        // it, and the outcome depends on the receipt count at the first call. With three receipts
        // already viewed, the flag becomes 1 and shouldAskForRating returns false from then on.
        // With one view, it becomes 0 and the prompt can appear once the count reaches 2.
        if (PreferenceStorage.getInt("AskForRatingActivity_AlreadyAskedForRating", -1) == -1) {
            if (AskForRatingActivity.getReceiptViewCount() >= 2) {
                PreferenceStorage.putInt("AskForRatingActivity_AlreadyAskedForRating", 1);
            } else {
                PreferenceStorage.putInt("AskForRatingActivity_AlreadyAskedForRating", 0);
            }
        }
    }

    /**
     * Returns whether the user has already been asked for rating
     */
    public static boolean hasAskedForRating()
    {
        // The unset value -1 and the value 0 both count as not asked.
        return PreferenceStorage.getInt("AskForRatingActivity_AlreadyAskedForRating", -1) == 1;
    }

    /**
     * Directly sets the flag regardless of other parameters.
     */
    public static void markAskedForRating()
    {
        // Overwrites any value, including the unset default, so a later initAskedForRatingFlag
        // call leaves it at 1.
        PreferenceStorage.putInt("AskForRatingActivity_AlreadyAskedForRating", 1);
    }

    /**
     * Returns the current count of viewed receipts
     */
    public static int getReceiptViewCount()
    {
        return PreferenceStorage.getInt("AskForRatingActivity_ReceiptViewCount", 0);
    }

    /**
     * Increments the count of viewed receipts.
     */
    public static void incrementReceiptViewCount()
    {
        // Adds one to the stored count, which starts from 0 when nothing has been stored.
        PreferenceStorage.putInt("AskForRatingActivity_ReceiptViewCount", getReceiptViewCount() + 1);
    }

    /**
     * Returns whether the rating prompt should be presented to the user based on received parameters
     */
    public static boolean shouldAskForRating(boolean preventBecauseInTracking)
    {
        // All three conditions must hold: the caller does not block the prompt, the flag is not 1,
        // and at least two receipts have been viewed. For example, a count of 2 with the flag at 0
        // and no tracking returns true. Nothing here resets the count, so with the same argument
        // the result stays true until the flag is set to 1.
        return !preventBecauseInTracking && !hasAskedForRating() && getReceiptViewCount() >= 2;
    }
}
