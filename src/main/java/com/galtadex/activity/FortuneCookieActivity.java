/*
 * Shows a fortune cookie either for an order (the "OrderID" extra) or for a shared cookie (the
 * "FortuneCookieShareID" extra), with the message fetched from the server through fortuneCallback.
 * The cookie and crack button become visible only after a non-blank message arrives. Cracking then
 * runs a chain: animateCrack shakes the cookie, showMessage swaps in the empty cookie and fades in
 * the message, and after a one-second pause slideUpActions moves the cookie up under the title and
 * fades in the action area. In order mode the action shares the cookie: the user picks a target,
 * the server creates a share link, and the target shares it with the Facebook CallbackManager,
 * which onActivityResult feeds. In share mode the action just closes the screen.
 */
package com.galtadex.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.core.transition.AnimationEndListener;
import com.galtadex.model.ShareApp;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DrawableTinter;
import com.galtadex.util.JsonUtils;
import com.galtadex.view.BMButton;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import org.json.JSONObject;

public class FortuneCookieActivity extends BaseActivity
{
    private static final String TAG = FortuneCookieActivity.class.getSimpleName();

    private ViewGroup rootView;
    private ScrollView scrollView;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private ImageView closeButton;
    private ImageView cookieImage;
    private TextView messageView;
    private BMButton crackButton;
    private LinearLayout actionLayout;
    private TextView actionMessageView;
    private BMButton actionButton;

    /**
     * Null until fortuneCallback succeeds; animateCrack copies it into messageView, and cracking
     * is only offered once it is non-blank.
     */
    private String fortuneMessage;

    /**
     * -1 means "not given". onCreate needs at least one id that is not negative. An id of exactly
     * 0 passes that first check but matches neither mode, so it reaches the last else, which shows
     * an error without finishing.
     */
    private long orderId = -1;
    private long shareId = -1;

    /**
     * Created before any share can start; onActivityResult forwards every result to it so the
     * Facebook SDK can report share outcomes to facebookCallback.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortune_cookie);

        // getToolbar can return null here, so the elevation is removed only when a toolbar exists.
        if (getToolbar() != null)
        {
            getToolbar().hideElevation();
        }

        this.rootView = findViewById(R.id.rootVG);
        this.scrollView = findViewById(R.id.scrollView);
        this.titleLayout = findViewById(R.id.titleLayout);
        this.titleView = findViewById(R.id.titleTV);
        this.closeButton = findViewById(R.id.closeBTN);

        this.cookieImage = findViewById(R.id.cookieIV);
        this.messageView = findViewById(R.id.messageTV);
        this.crackButton = findViewById(R.id.crackBTN);

        this.actionLayout = findViewById(R.id.actionButtonLayout);
        this.actionMessageView = findViewById(R.id.actionButtonMessageTV);
        this.actionButton = findViewById(R.id.actionBTN);

        callbackManager = CallbackManager.Factory.create();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            this.orderId = extras.getLong("OrderID", -1);
            this.shareId = extras.getLong("FortuneCookieShareID", -1);
        }

        if (this.orderId < 0
            && this.shareId < 0)
        {
            showError("Oops, error!");
            finish();
            return;
        }

        this.rootView.setBackgroundColor(Color.WHITE);
        this.titleLayout.setBackgroundColor(Color.WHITE);
        AppStyles.applyRegularTypeface(this.titleView);
        this.titleView.setTextColor(AppStyles.COLOR_GREY_DARK);
        this.closeButton.setImageDrawable(DrawableTinter.tint2(
            this.closeButton.getDrawable(), AppStyles.COLOR_GREY_DARK));
        this.closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        this.messageView.setTypeface(AppStyles.TYPEFACE_DISPLAY);
        this.messageView.setTextColor(AppStyles.COLOR_GREY_DARK);
        this.messageView.setBackgroundDrawable(DrawableTinter.toTiledDrawable(getResources().getDrawable(
            R.drawable.paper_background)));
        // Tapping the cookie cracks it only while the crack button is visible, and animateCrack
        // hides that button first, so repeated taps cannot restart the animation chain.
        this.cookieImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if (crackButton.getVisibility() == View.VISIBLE)
                    {
                        animateCrack();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        this.crackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                animateCrack();
            }
        });

        AppStyles.applyRegularTypeface(this.actionMessageView);
        this.actionMessageView.setTextColor(AppStyles.COLOR_GREY_DARK);

        try
        {
            // Center the cookie vertically in the scroll view once the layout is measured
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    try
                    {
                        ViewGroup.MarginLayoutParams layoutParams
                            = (ViewGroup.MarginLayoutParams)cookieImage.getLayoutParams();
                        // Worked example: a scroll view 1600 px high and a cookie 400 px high give
                        // a top margin of 800 - 200 = 600.
                        layoutParams.topMargin = (scrollView.getHeight() / 2)
                            - (cookieImage.getHeight() / 2);
                        cookieImage.setLayoutParams(layoutParams);

                        // The listener removes itself after the first pass; otherwise later
                        // layouts, including those slideUpActions requests each frame, would snap
                        // the cookie back to the centre.
                        getWindow().getDecorView().getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // When both ids are positive, order mode wins because it is checked first.
        if (this.orderId > 0)
        {
            this.actionMessageView.setText("Want to surprise your friend?\nLet us prepare a cookie for them");
            this.actionButton.setText("Share Cookie");
            this.actionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ShareApp.showShareChooser(FortuneCookieActivity.this,
                        "Share Cookie", true, shareCallback);
                }
            });

            // Both modes report through the same fortuneCallback, so loading and error handling
            // are identical; only the action button differs.
            ApiRequests.readFortuneCookie(this.orderId, this.fortuneCallback);
        }
        else if (this.shareId > 0)
        {
            this.actionMessageView.setText("");
            this.actionButton.setText("Discover Nearby Restaurants");
            this.actionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });

            ApiRequests.readSharedFortuneCookie(this.shareId, this.fortuneCallback);
        }
        else
        {
            // Reached only when neither id is positive, for example when an id is 0; the screen
            // stays open showing the error.
            showError("Oops, error!");
        }
    }

    /**
     * The chooser returns the selected target, which is used only after the server has created the
     * share link.
     */
    private ShareApp.OnShareAppSelectedListener shareCallback = new ShareApp.OnShareAppSelectedListener()
    {
        @Override
        public void onShareAppSelected(ShareApp target)
        {
            shareCookie(target);
        }
    };

    /**
     * Asks the server to create a share for this order, reads "ShareURL" from the reply and hands
     * the link, the fixed invitation text, callbackManager and facebookCallback to the chosen
     * target. Request failures go to DefaultResponseHandler's own handling, since only success is
     * overridden here; an exception while reading the reply or sharing shows a generic error.
     */
    private void shareCookie(final ShareApp target)
    {
        ApiRequests.createShareFortuneCookie(this.orderId, new DefaultResponseHandler(this)
        {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> call)
            {
                try
                {
                    String shareUrl = JsonUtils.getString(response, "ShareURL");
                    target.shareLink(FortuneCookieActivity.this,
                        "Hi, I've prepared a Fortune Cookie for you in GaltaDex app. Get the app " +
                            "and see what's inside:", shareUrl, callbackManager, facebookCallback);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    FortuneCookieActivity.this.showError("Oops, error!");
                }
            }
        });
    }

    /**
     * Passing this from a field initializer is fine because the activity already exists while its
     * fields are being set. A missing or blank message shows an error and leaves the cookie and
     * crack button untouched.
     */
    private DefaultResponseHandler fortuneCallback = new DefaultResponseHandler(this)
    {
        @Override
        protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> call)
        {
            try
            {
                fortuneMessage = JsonUtils.getStringOrDefault(response, "FortuneCookieMessage", null);
                if (fortuneMessage == null
                    || fortuneMessage.trim().length() <= 0)
                {
                    FortuneCookieActivity.this.showError("Oops, error!");
                    return;
                }

                cookieImage.setVisibility(View.VISIBLE);
                crackButton.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Overridden so that any failed load shows a dialog whose positive button closes the
        // screen. The title comes from the call, or is empty when the call is null.
        @Override
        protected void showError(String reason, ApiCall<ResponseHandler> call)
        {
            FortuneCookieActivity.this.showErrorDialog(reason, ((call != null) ? call.getErrorTitle() : ""),
                new BmDialog.PositiveListener()
                {
                    @Override
                    public void onPositive()
                    {
                        FortuneCookieActivity.this.finish();
                    }
                });
        }
    };

    /**
     * All handlers are empty, so a finished, cancelled or failed share leaves the screen
     * unchanged.
     */
    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>()
    {
        @Override
        public void onSuccess(Sharer.Result result)
        {
            handleResult(result);
        }

        @Override
        public void onCancel()
        {
        }

        @Override
        public void onError(FacebookException error)
        {
        }

        public void handleResult(Sharer.Result result)
        {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Guarded in case a result arrives when onCreate has returned before creating the manager.
        if (this.callbackManager != null)
        {
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void animateCrack()
    {
        try
        {
            // Hides the button first, which also blocks the cookie's tap handler from starting a
            // second crack. The text is set now but the message view is shown only later in
            // showMessage.
            this.crackButton.setVisibility(View.GONE);
            this.messageView.setText(this.fortuneMessage);

            // Keyframes move the cookie 5dp right, 5dp left and back to centre in 100 ms. With 8
            // repeats in REVERSE mode there are 9 passes, about 900 ms in total, with odd passes
            // playing backwards, before showMessage runs.
            ValueAnimator shakeAnimator = ObjectAnimator.ofFloat(cookieImage,
                "translationX", DeviceInfo.dpToPx(5), DeviceInfo.dpToPx(-5), 0, 0);

            shakeAnimator.setDuration(100);
            shakeAnimator.setRepeatCount(8);
            shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            shakeAnimator.addListener(new AnimationEndListener()
            {
                @Override
                public void onAnimationDone(Animator animation)
                {
                    showMessage();
                }
            });
            shakeAnimator.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showMessage()
    {
        try
        {
            this.cookieImage.setImageResource(R.drawable.empty_cookie);
            this.cookieImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            this.messageView.setVisibility(View.VISIBLE);

            // Fade and drop run together for 500 ms; with a 400 px cookie the message starts 200
            // px higher (integer half-height) and settles at 0.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(this.messageView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(this.messageView, "translationY",
                    -(this.cookieImage.getHeight() / 2), 0)
            );
            animatorSet.setDuration(500);
            animatorSet.addListener(new AnimationEndListener()
            {
                @Override
                public void onAnimationDone(Animator animation)
                {
                    try
                    {
                        // Posting on the cookie view adds a one-second pause after the message is
                        // fully shown before the actions slide in.
                        cookieImage.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                slideUpActions();
                            }
                        }, 1000);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            animatorSet.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the cookie's margin params, so the slide starts from the centred margin that the
     * layout listener set.
     */
    private void slideUpActions()
    {
        try
        {
            this.actionLayout.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams layoutParams
                = (ViewGroup.MarginLayoutParams)cookieImage.getLayoutParams();

            // Worked example: a centred margin of 600 and a 120 px title layout animate the top
            // margin from 600 down to 120 over 500 ms, while the action area fades in alongside.
            ValueAnimator slideAnimator = ValueAnimator.ofInt(layoutParams.topMargin,
                this.titleLayout.getHeight());
            ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this.actionLayout,
                "alpha", 0f, 1f);

            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    try
                    {
                        layoutParams.topMargin = (int)valueAnimator.getAnimatedValue();
                        // Changing the params object alone does not move the view; each frame
                        // needs a new layout pass.
                        cookieImage.requestLayout();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(slideAnimator, fadeInAnimator);
            animatorSet.setDuration(500);
            animatorSet.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already on top instead of stacking another
     * cookie screen.
     */
    public static void launchForOrder(BaseActivity activity, long orderId)
    {
        try
        {
            Intent intent = new Intent(activity, FortuneCookieActivity.class);
            intent.putExtra("OrderID", orderId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same flags as launchForOrder; only the extra key differs, and that key selects share mode in
     * onCreate.
     */
    public static void launchForShare(BaseActivity activity, long shareId)
    {
        try
        {
            Intent intent = new Intent(activity, FortuneCookieActivity.class);
            intent.putExtra("FortuneCookieShareID", shareId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isTopLevelScreen()
    {
        return false;
    }

    @Override
    protected boolean isBackEnabled()
    {
        return true;
    }
}
