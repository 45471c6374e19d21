package com.galtadex.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtadex.core.analytics.FirebaseTracker;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.analytics.ScreenNames;
import com.galtadex.navigation.HomeNavigator;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.RequestListener;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.LoadingDialogs;
import com.galtadex.util.ToastUtils;
import com.galtadex.view.RestaurantSearchBox;
import com.galtadex.view.SearchBox;

import java.util.Map;

/**
 * Base of every screen: the custom action bar, dialogs, progress, toasts, navigation helpers and
 * screen tracking. Subclasses tune it through the protected hooks.
 */
public class BaseActivity extends AppCompatActivity implements RequestListener {

    private static final String TAG = BaseActivity.class.getSimpleName();

    public BmDialog dialog;
    public ProgressDialog progressDialog;

    private CustomActionBar customActionBar;
    private RestaurantSearchBox searchBar;
    private String screenName;

    ///////////////////////////////////////////////////////////////////////////
    // Hooks.
    ///////////////////////////////////////////////////////////////////////////

    /** Shows the up arrow in the action bar. */
    protected boolean isBackEnabled() {
        return false;
    }

    /** A top-level screen shows the home (drawer) button; any other screen opens home when it closes as the task root. */
    protected boolean isTopLevelScreen() {
        return true;
    }

    /** The screen closes and opens the login when nobody is signed in. */
    protected boolean isLoginRequired() {
        return false;
    }

    /** Shows the shopping cart button in the action bar. */
    protected boolean isCartVisible() {
        return true;
    }

    protected boolean showsActionBar() {
        return true;
    }

    /** Shows the search box instead of the title in the action bar. */
    protected boolean hasSearchToolbar() {
        return false;
    }

    /** Touching outside the form's fields hides the keyboard. */
    protected boolean hasInputForm() {
        return false;
    }

    protected boolean lockPortraitOrientation() {
        return false;
    }

    /** Lets the layout extend under the status bar. */
    protected boolean extendsUnderStatusBar() {
        return false;
    }

    /** Custom analytics dimensions sent with the screen view. */
    protected Map<Integer, String> getCustomDimensions() {
        return null;
    }

    /** Back press and the up arrow end here. */
    protected void onBackNavigation() {
        if (isTaskRoot() && !isTopLevelScreen()) {
            HomeNavigator.openHome(this);
        }
        finish();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle.
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new BmDialog(this);
        progressDialog = new ProgressDialog(this, false);
        if (lockPortraitOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (extendsUnderStatusBar()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!showsActionBar()) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        } else {
            prepareToolbar();
        }
        if (hasInputForm()) {
            KeyboardUtils.installKeyboardDismiss(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoginRequired() && !App.getInstance().isLoggedIn()) {
            LoginNavigator.openLogin(this);
            finish();
            return;
        }
        updateActionBar();
        String name = screenName != null ? screenName : ScreenNames.getScreenName(getClass());
        PiwikTracker.trackScreenWithVariables(name, getCustomDimensions());
        FirebaseTracker.trackScreen(name);
    }

    @Override
    public void onBackPressed() {
        onBackNavigation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackNavigation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Action bar.
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates the custom action bar once, with the up button on top-level screens (the drawer
     * toggle) and on screens with back navigation; later calls keep it.
     */
    public void prepareToolbar() {
        if (customActionBar == null && showsActionBar()) {
            customActionBar = CustomActionBar.create(this);
            if (customActionBar != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(isBackEnabled() || isTopLevelScreen());
                updateActionBar();
            }
        }
    }

    /**
     * A toolbar from the layout gets the custom action bar as soon as it is installed, spanning
     * the toolbar as CustomActionBar lays it out in a toolbar it installs itself.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        prepareToolbar();
        if (customActionBar != null && toolbar != null) {
            getSupportActionBar().getCustomView().setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Applies the cart and search hooks to the action bar. */
    public void updateActionBar() {
        if (customActionBar == null) {
            return;
        }
        if (isCartVisible()) {
            customActionBar.setShoppingCartIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuNavigator.openShoppingCartAnimated(BaseActivity.this);
                }
            });
        }
        if (hasSearchToolbar()) {
            customActionBar.showSearchBox();
        }
    }

    /** The custom action bar, or null when the screen has none. */
    public CustomActionBar getToolbar() {
        prepareToolbar();
        return customActionBar;
    }

    public void setScreenTitle(String title) {
        prepareToolbar();
        if (customActionBar != null) {
            customActionBar.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    /** Fragments title their screen through setTitle; the title shows in the custom action bar. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        prepareToolbar();
        if (customActionBar != null) {
            customActionBar.setTitle(title != null ? title.toString() : null);
        }
    }

    public void setActionBarCustomView(View view) {
        prepareToolbar();
        if (customActionBar != null) {
            customActionBar.setCustomView(view);
        }
    }

    /** The action bar's search box, shown in place of the title. */
    public SearchBox getSearchToolbar() {
        prepareToolbar();
        if (customActionBar == null) {
            return null;
        }
        customActionBar.showSearchBox();
        return customActionBar.getSearchBox();
    }

    /** The restaurant search bar, shown as the action bar's custom view. */
    public RestaurantSearchBox getSearchBar() {
        if (searchBar == null) {
            searchBar = new RestaurantSearchBox(this, null);
            setActionBarCustomView(searchBar);
        }
        return searchBar;
    }

    /** Shows an icon button on the right of the action bar; a null icon removes it. */
    public void addToolbarButton(Drawable icon, View.OnClickListener listener, String contentDescription) {
        prepareToolbar();
        if (customActionBar == null) {
            return;
        }
        if (icon != null) {
            customActionBar.setSecondIcon(icon, listener, contentDescription);
        } else {
            customActionBar.clearSecondIcon();
        }
    }

    public void addToolbarButton(int iconResId, View.OnClickListener listener, String contentDescription) {
        prepareToolbar();
        if (customActionBar != null) {
            customActionBar.setSecondIconResource(iconResId, listener, contentDescription);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Messages, dialogs and progress.
    ///////////////////////////////////////////////////////////////////////////

    /** Drops what the app keeps in memory for the signed-in customer, after a logout. */
    public void clearSession() {
        App.getInstance().user = null;
        App.getInstance().orderDetailsCache.clear();
    }

    public void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    public void showMessage(String message) {
        DialogHelper.showMessageDialog(this, null, message, null, null, "OK", null);
    }

    @Override
    public void showMessage(String message, boolean scrollToTop) {
        showMessage(message);
    }

    public void showAlert(String message, String title) {
        DialogHelper.showMessageDialog(this, title, message, null, null, "OK", null);
    }

    public void showError(String message) {
        DialogHelper.showErrorDialog(this, message);
    }

    public void showErrorDialog(String message, String title, BmDialog.PositiveListener listener) {
        DialogHelper.showMessageDialog(this, title, message, null, null, "OK", listener);
    }

    @Override
    public void showDialog(String title, String message) {
        DialogHelper.showMessageDialog(this, title, message, null, null, "OK", null);
    }

    public void showConfirmDialog(String title, String message, String negativeText, BmDialog.NegativeListener negativeListener,
                                  String positiveText, BmDialog.PositiveListener positiveListener) {
        DialogHelper.showMessageDialog(this, title, message, negativeText, negativeListener, positiveText, positiveListener);
    }

    public void showListDialog(String title, BaseAdapter items, AdapterView.OnItemClickListener listener) {
        DialogHelper.showListDialog(this, title, items, listener);
    }

    @Override
    public void showLoading(String message) {
        LoadingDialogs.showProgressDialog(this, message, false);
    }

    @Override
    public void showLoading(String message, boolean withPercentage) {
        LoadingDialogs.showProgressDialog(this, message, withPercentage);
    }

    @Override
    public void updateProgressDialog(int value) {
        LoadingDialogs.setProgressMessage(this, value);
    }

    @Override
    public void hideLoading() {
        LoadingDialogs.dismissProgress(this);
    }

    /** Screens that act on a request that got no reply override this. */
    @Override
    public void onNetworkError(ApiCall<ResponseHandler> data) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Navigation and tracking.
    ///////////////////////////////////////////////////////////////////////////

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /** Opens a top-level screen as the only screen of the task. */
    public void openTopLevel(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** Opens this app's page in the Play Store app, or on the web when the store is missing. */
    public void openPlayStoreRating() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /** Name under which this screen's views are tracked; defaults to ScreenNames. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
