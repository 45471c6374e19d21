/*
 * Shows the license page bundled in the app's assets, using the shared web view screen with no
 * progress indicator. URLs given to handleMailtoUrl open through an external browser chooser
 * rather than in the page.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.galtadex.R;
import com.galtadex.util.DeviceInfo;

public class LicensesActivity extends WebViewActivity
{
    private static final String TAG = LicensesActivity.class.getSimpleName();

    //region Web view setup
    @Override
    protected void reloadContent()
    {
        try
        {
            webView.loadUrl("file:///android_asset/bm-android-licenses.html");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            showAlert(null, "Oops, couldn't display this page!");
        }
    }

    @Override
    protected boolean shouldShowProgress()
    {
        return false;
    }

    @Override
    protected void onWebViewReady(WebView webView)
    {
        try
        {
            webView.getSettings().setDefaultTextEncodingName("utf-8");

            // 10 dp is used if the default_padding dimension can't be read; the same value is set
            // on all four sides.
            int defaultPadding = DeviceInfo.dpToPx(10);

            try
            {
                defaultPadding = getResources().getDimensionPixelSize(R.dimen.default_padding);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // The cast expects the web view's parent to be a RelativeLayout. Any other parent
            // throws, and the exception is caught with the margins left unset.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)webView.getLayoutParams();

            lp.setMargins(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
            webView.setLayoutParams(lp);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    //endregion

    //region Open links in an external browser
    @Override
    protected boolean handleMailtoUrl(WebView view, String url)
    {
        if(url!=null)
        {
            try
            {
                String validURL=(url.startsWith("http://") || url.startsWith("https://") ) ? url : "http://"+url;

                Intent browserIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(validURL));
                Intent shareIntent = Intent.createChooser(browserIntent, "Choose browser");
                startActivity(shareIntent);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }
    //endregion

    //region Page title
    @Override
    protected String getPageUrl() {
        // Gives the base class a fixed label through this hook.
        return "Open Source Licenses";
    }
    //endregion
}
