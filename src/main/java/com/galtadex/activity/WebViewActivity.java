/*
 * Abstract base for screens that show a page in a WebView with JavaScript and zoom enabled.
 * Subclasses supply the page URL, which is only logged as the screen name; reloadContent, which
 * runs on every resume and so refreshes the page each time the screen returns; shouldShowProgress,
 * which gates the fading loading bar; and optionally onWebViewReady. The WebViewClient shows the
 * bar on page start, hides it on finish or error, and routes mailto: links to an email chooser
 * instead of loading them.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.ViewCompat;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.galtadex.view.WebViewProgress;

public abstract class WebViewActivity extends BaseActivity {
    // region Constants & Var
    private static final String TAG = WebViewActivity.class.getSimpleName();

    /**
     * Starts GONE in onCreate. showProgress uses GONE versus VISIBLE to decide whether a fade in
     * or out is needed.
     */
    private WebViewProgress loadingBar;

    protected WebView webView;
    // endregion

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    // region Create
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set root layout
        setContentView(R.layout.activity_webview);

        // Find views
        webView = findViewById(R.id.webView);
        loadingBar = findViewById(R.id.webViewProgress);

        // Log page
        setScreenName(getPageUrl());

        // Load loading bar
        loadingBar.setMessage("Loading...");
        // Zero elevation keeps the bar from casting a shadow over the page.
        ViewCompat.setElevation(loadingBar, 0.f);
        loadingBar.setVisibility(View.GONE);

        // Init webView
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto: links return true so the WebView does not try to load them; any other
                // URL returns false and loads normally.
                return handleMailtoUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showProgress(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showProgress(false);
                // Hides the bar before alerting, so a failed load does not leave the spinner
                // running.
                showAlert("Oops, couldn't load this page!", "");
            }
        });

        // Extra
        onWebViewReady(webView);
    }

    // On resume
    @Override
    protected void onResume() {
        // reloadContent runs after super.onResume on every resume, not just the first, so
        // returning to the screen reloads it.
        super.onResume();

        // Load page
        reloadContent();
    }

    // Make overridable
    protected abstract void reloadContent();
    // endregion

    // region Loading Bar
    // Make overridable
    protected abstract boolean shouldShowProgress();

    /**
     * Does nothing unless the subclass opts in. Fade-in runs only from GONE and fade-out only from
     * VISIBLE, so repeated start or finish callbacks do not restart the animation.
     */
    private void showProgress(boolean show) {
        if (shouldShowProgress()) {
            if (show) {
                if (loadingBar.getVisibility() == View.GONE) {
                    loadingBar.setVisibility(View.VISIBLE);
                    AlphaAnimation anim = new AlphaAnimation(0.f, 1.f);
                    anim.setDuration(300);
                    anim.setFillAfter(true);
                    loadingBar.startAnimation(anim);
                }
            }
            else {
                if (loadingBar.getVisibility() == View.VISIBLE) {
                    final long duration = 300;

                    AlphaAnimation anim = new AlphaAnimation(1.f, 0.f);
                    anim.setDuration(duration);
                    // fillAfter keeps the bar transparent once the animation ends. The delayed
                    // post then sets GONE after the same 300 ms, so the next show request sees
                    // GONE and fades in again.
                    anim.setFillAfter(true);
                    loadingBar.startAnimation(anim);

                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);
                        }
                    }, duration);
                }
            }
        }
    }
    // endregion

    // region SendEmail mailto
    protected boolean handleMailtoUrl(WebView view, String url) {
        // Returns true for every mailto: URL, even when the chooser cannot be started, so the
        // WebView never navigates to it.
        if (url != null && url.startsWith("mailto:")) {
            try {
                Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(Intent.createChooser(sendEmailIntent, "Send an Email"));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            return true;
        }
        else {
            return false;
        }
    }
    // endregion

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // Detaches the client so late page callbacks no longer call showProgress or showAlert
            // on a destroyed activity.
            webView.setWebViewClient(null);
        }
    }

    /**
     * Empty hook, called at the end of onCreate after the settings and client are in place, so
     * subclasses can adjust the view before reloadContent first runs.
     */
    protected void onWebViewReady(WebView view) {

    }

    // region Overrides
    protected abstract String getPageUrl();
    // endregion
}
