/*
 * Loads a business page URL from the "yelpBusinessMobileUrl" extra into a WebView, with JavaScript
 * enabled and a transparent background. A YelpWebViewClient built on this activity handles the
 * page events. When the extras or the URL are missing, the activity only logs and stays open with
 * an empty WebView. onResume finishes on shared-state shutdown and otherwise sets up the action
 * bar.
 */
package com.galtadex;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.galtadex.customwidgets.AppLog;
import com.galtadex.customwidgets.CustomActivity;
import com.galtadex.listeners.ActivityCallback2;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class ReviewsWebviewActivity extends CustomActivity implements ActivityCallback2
{
    private GlobalState state;

    private ImageButton backButton;
    private TextView   titleView;
    private WebView webView;
    ProgressBar loadingBar;
    private String businessUrl;

    private LinearLayout navBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reviews_webview_activity);

        state   = GlobalState.getInstance();

        navBar = (LinearLayout) findViewById(R.id.navBarContainer);
        backButton = (ImageButton) this.findViewById(R.id.back_button);
        titleView = (TextView) this.findViewById(R.id.reviews_webview_activity_title);
        titleView.setTypeface(state.getArialTypeface());

        webView = (WebView) this.findViewById(R.id.reviewsWV);
        loadingBar = (ProgressBar) this.findViewById(R.id.webviewLoadingPB);

        // The back listener is attached before the extras are checked, so back still works when no
        // page was loaded.
        backButton.setOnClickListener(new WebviewBackClickListener(this));
        //to make sure that the url passed in is valid, first the bundle must not be null, then the url must not be null
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            businessUrl = extras.getString("yelpBusinessMobileUrl");

            if (businessUrl != null)
            {
                AppLog.log("ReviewsWebviewActivity", "businessMobileUrl != null");
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // 0x00000000 is fully transparent ARGB, letting the layout's background show
                // through the page area.
                webView.setBackgroundColor(0x00000000);
                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                // The client is set before loadUrl so that it receives callbacks for the very
                // first load.
                webView.setWebViewClient(new YelpWebViewClient(this));
                webView.loadUrl(businessUrl);
            }
            else
            {
                // Unlike ReviewsActivity, a missing URL does not finish the activity; the screen
                // remains with an empty WebView.
                AppLog.log("ReviewsWebviewActivity", "businessMobileUrl == null !!!");
            }
        }
        else
        {
            // As with a null URL, the activity stays open and nothing is loaded.
            AppLog.log("ReviewsWebviewActivity", "extras == null !!!");
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A resumed activity whose shared state has shut down closes instead of rebuilding its
        // action bar.
        if (state.isShutdown()){
            finish();
        }
        else{
            state.setupActionBar(this, navBar, -1);
        }

    }

}
