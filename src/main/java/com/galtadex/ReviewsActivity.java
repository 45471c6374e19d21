/*
 * Shows reviews for one restaurant passed in as a serialized extra. onCreate binds the header
 * views, then checks the extras. Only when a restaurant is present does it wire the logo and back
 * listeners and start a ReviewsTask with the restaurant's id and name. That task reports back
 * through a ReviewsListenerImpl built on this activity. Otherwise the activity finishes. onResume
 * finishes when the shared GlobalState reports shutdown, and otherwise sets up the action bar.
 */
package com.galtadex;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galtadex.adapters.ReviewAdapter;
import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.listeners.ActivityCallback2;
import com.galtadex.listeners.ReviewsListener;
import com.galtadex.models.Restaurant;
import com.galtadex.tasks.ReviewsTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class ReviewsActivity extends CustomActivity implements ActivityCallback2
{
    GlobalState state;
    private ImageButton backButton;
    private TextView   titleView;
    TextView restaurantName;
    ImageView ratingImage; //the business' rating overall
    TextView reviewCount;
    private ImageView yelpLogo;
    LinearLayout readReviewsLayout; //the layout containing the "read reviews on" link
    private TextView   readReviewsOn;
    Restaurant r;
    ArrayList reviews; //the list of reviews
    ListView reviewList; //the reviews list view
    ReviewAdapter reviewAdapter;
    ReviewsListener reviewsListener;
    ReviewsTask reviewsTask;
    ImageLoader iLoader;
    DisplayImageOptions options;
    LinearLayout emptyList;
    TextView tv;

    private LinearLayout navBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reviews_activity);

        state = GlobalState.getInstance();

        navBar = (LinearLayout) findViewById(R.id.navBarContainer);

        //for the reviews images
        iLoader = ImageLoader.getInstance();
        // Review images are kept in the memory cache only and are not written to disk.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(false).build();

        emptyList = (LinearLayout) this.findViewById(R.id.empty_layout);
        tv = (TextView) this.findViewById(R.id.review_list_empty);
        tv.setTypeface(state.getArialTypeface());

        backButton = (ImageButton) this.findViewById(R.id.back_button);
        titleView = (TextView) this.findViewById(R.id.reviews_activity_title);
        titleView.setTypeface(state.getArialTypeface());
        ratingImage = (ImageView) this.findViewById(R.id.restaurant_rating_overall);
        reviewCount = (TextView) this.findViewById(R.id.restaurant_rating_count);
        readReviewsLayout = (LinearLayout) this.findViewById(R.id.read_reviews_on_yelp_layout);
        readReviewsOn = (TextView) this.findViewById(R.id.read_reviews_on_yelp_text);
        readReviewsOn.setTypeface(state.getArialTypeface()); //a TextView
        restaurantName = (TextView) this.findViewById(R.id.restaurant_name);
        restaurantName.setTypeface(state.getArialTypeface()); //a TextView

        // Both failure cases (no extras, no restaurant) set this one flag, so a single branch
        // below decides between loading reviews and finishing.
        boolean isFinish = false; //in case we fail to get the restaurant

        //first, check for a valid restaurant supplied
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            // getSerializable yields null when the key is absent, which the check below treats the
            // same as missing extras.
            r = (Restaurant) extras.getSerializable("serializedRestaurant");

            if (r == null)
            {
                AppLog.log("ReviewsActivity", "restaurant == null !!!");
                isFinish = true;
            }
        }
        else
        {
            AppLog.log("ReviewsActivity", "extras == null !!!");
            isFinish = true;
        }

        if (!isFinish)
        {

            // yelpLogo and reviewList are only looked up on the success path, so they stay null
            // when the activity finishes early.
            yelpLogo = (ImageView) this.findViewById(R.id.yelp_logo);
            yelpLogo.setOnClickListener(new YelpLogoClickListener(this));

            backButton.setOnClickListener(new ReviewsBackClickListener(this));
            reviewList = (ListView) this.findViewById(R.id.review_list);

            reviewsListener = new ReviewsListenerImpl(this);
            // The listener must exist before the task is built, since the task is constructed with
            // it to deliver its results.
            reviewsTask = new ReviewsTask(r.getId(), r.getName(), reviewsListener);
            reviewsTask.execute();

        }
        else
        {
        //we don't have a restaurant that we could pull the details from, so don't do anything
            AppLog.log("ReviewsActivity", "isFinish == true");
            // Finishing here means no task is started and the back listener is never attached.
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // This covers an activity resumed after the shared state was shut down, which then closes
        // instead of rebuilding its action bar.
        if (state.isShutdown()){
            finish();
        }
        else{
            state.setupActionBar(this, navBar, -1);
        }
    }
}
