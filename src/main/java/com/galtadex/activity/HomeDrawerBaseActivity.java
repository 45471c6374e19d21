/*
 * Hosts one content fragment in R.id.contentFrame and keeps the side drawer and the action bar
 * matched to whichever fragment is shown. showFragment swaps fragments synchronously and then
 * calls refreshDrawer, which reads the current fragment back through getCurrentFragment; drawer
 * rows, resume and logout all go through that pair. onResume also acts on the pending deep link
 * held by App, clearing it for some link types and leaving it set for others. Subclasses must
 * assign toolbar and drawerView, and may register a close callback that the drawer listeners call
 * after each click.
 */
package com.galtadex.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.BmDialog;
import com.galtadex.fragment.HomeAndSearchFragment;
import com.galtadex.fragment.OrderHistoryFragment;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.TabItem;
import com.galtadex.model.deeplink.FortuneCookieShareLink;
import com.galtadex.model.deeplink.CustomerLink;
import com.galtadex.model.deeplink.MenuItemLink;
import com.galtadex.model.deeplink.MenuLink;
import com.galtadex.model.deeplink.OrderFeedbackLink;
import com.galtadex.model.deeplink.OrderLink;
import com.galtadex.model.deeplink.ReservationLink;
import com.galtadex.model.deeplink.RestaurantLink;
import com.galtadex.model.deeplink.SearchResultsLink;
import com.galtadex.model.deeplink.ShoppingCartLink;
import com.galtadex.navigation.LoginNavigator;
import com.galtadex.navigation.MenuNavigator;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.view.HomeDrawerCell;
import com.galtadex.view.HomeDrawerView;

import java.util.List;

import org.json.JSONObject;

public class HomeDrawerBaseActivity extends BaseActivity
{
    private static final String TAG = HomeDrawerBaseActivity.class.getSimpleName();

    protected Toolbar toolbar;

    /**
     * Assigned by subclasses after setContentView; refreshDrawer skips the drawer while this is
     * still null.
     */
    protected HomeDrawerView drawerView;
    /**
     * Set by subclasses through setDrawerCloseListener; while it is null, clicks leave the drawer
     * as it is.
     */
    private HomeDrawerView.DrawerCallback drawerCloseListener;

    /**
     * Rows with a target class switch fragments. Every other row is identified by its exact title
     * text, so a title that differs in any character matches nothing and only closes the drawer.
     */
    private HomeDrawerCell.OnDrawerItemClickListener drawerCellListener = new HomeDrawerCell.OnDrawerItemClickListener()
    {
        @Override
        public void onItemClick(TabItem tabItem)
        {
            if(tabItem!=null)
            {
                if(tabItem.getTargetClass()!=null)
                {
                    BaseFragment currentFragment=getCurrentFragment();

                    // Skips the swap when that fragment class is already showing, so tapping the
                    // current row doesn't rebuild the fragment and lose its state.
                    if( (currentFragment==null || currentFragment.getClass()!=tabItem.getTargetClass()) )
                    {
                        showFragment(tabItem.getTargetClass());
                    }
                }
                else if("Rate Us on Play Store".equals(tabItem.getTitle()))
                {
                    openPlayStoreRating();
                }
                else if("Contact Us".equals(tabItem.getTitle()))
                {
                    openActivity(ContactUsActivity.class);
                }
                else if("Log out".equals(tabItem.getTitle()))
                {
                    logOut();
                }
            }

            // Runs for every click, including a null item or an unmatched title, so the drawer
            // closes whatever the row did.
            if(drawerCloseListener !=null)
            {
                drawerCloseListener.onDone();
            }
        }
    };

    //region Lifecycle
    @Override
    protected void onResume()
    {
        super.onResume();

        BaseFragment currentFragment=getCurrentFragment();

        // An existing fragment is re-notified rather than recreated; only a resume with an empty
        // container falls back to the home/search fragment.
        if(currentFragment!=null)
        {
            currentFragment.onFragmentShown();
        }
        else
        {
            showFragment(HomeAndSearchFragment.class);
        }

        refreshDrawer();

        // Checked on every resume. The branches that clear the link act once. Order, feedback,
        // menu, menu item, restaurant and reservation links, and a customer link while logged out,
        // stay set, so each later onResume repeats the same navigation until something clears the
        // link, such as onBackNavigation below.
        if(App.getInstance().getDeepLink()!=null)
        {
            if(App.getInstance().getDeepLink() instanceof ShoppingCartLink)
            {
                MenuNavigator.openShoppingCartAnimated(this);

                // Also, clear the link
                App.getInstance().clearDeepLink();
            }
            else if(App.getInstance().getDeepLink() instanceof CustomerLink)
            {
                if(App.getInstance().isLoggedIn())
                {
                    // Do nothing when already logged in

                    // Also, clear the link
                    App.getInstance().clearDeepLink();
                }
                else
                {
                    // The link is kept, so on the next resume it is cleared by the branch above if
                    // the user is now logged in, or opens login again if not.
                    LoginNavigator.openLogin(this);
                }
            }
            else if(App.getInstance().getDeepLink() instanceof OrderFeedbackLink)
            {
                showFragment(OrderHistoryFragment.class);

                // Do not clear the link.
            }
            else if(App.getInstance().getDeepLink() instanceof OrderLink)
            {
                showFragment(OrderHistoryFragment.class);

                // Do not clear the link.
            }
            else if(App.getInstance().getDeepLink() instanceof SearchResultsLink)
            {
                SearchLocation loc=((SearchResultsLink)App.getInstance().getDeepLink()).getSearchLocation();

                // A search link without a location changes nothing, but it is still cleared below.
                if(loc!=null)
                {
                    App.getInstance().setSearchLocation(loc);
                    showFragment(HomeAndSearchFragment.class);
                }

                // Also, clear the link
                App.getInstance().clearDeepLink();
            }
            else if(App.getInstance().getDeepLink() instanceof FortuneCookieShareLink)
            {
                FortuneCookieActivity.launchForShare(this, ((FortuneCookieShareLink)App.getInstance().getDeepLink()).getFortuneCookieShareID());

                // Also, clear the link
                App.getInstance().clearDeepLink();
            }
            else if(App.getInstance().getDeepLink() instanceof MenuLink)
            {
                // Menu, menu item, restaurant and reservation links all lead to the same call;
                // only the business entity ID and GUID are passed for each of them.
                MenuLink menuLink = (MenuLink)App.getInstance().getDeepLink();

                // Open the restaurant menu for the linked business entity
                MenuNavigator.openRestaurantMenu(this, menuLink.getBusinessEntityID(), menuLink.getBusinessEntityGUID());

                // Do NOT clear the link
            }
            else if(App.getInstance().getDeepLink() instanceof MenuItemLink)
            {
                MenuItemLink menuItemLink = (MenuItemLink)App.getInstance().getDeepLink();

                // Open the restaurant menu for the linked business entity
                MenuNavigator.openRestaurantMenu(this, menuItemLink.getBusinessEntityID(), menuItemLink.getBusinessEntityGUID());

                // Do NOT clear the link
            }
            else if(App.getInstance().getDeepLink() instanceof RestaurantLink)
            {
                RestaurantLink restaurantLink = (RestaurantLink)App.getInstance().getDeepLink();

                // Open the restaurant menu for the linked business entity
                MenuNavigator.openRestaurantMenu(this, restaurantLink.getBusinessEntityID(), restaurantLink.getBusinessEntityGUID());

                // Do NOT clear the link
            }
            else if(App.getInstance().getDeepLink() instanceof ReservationLink)
            {
                ReservationLink reservationLink = (ReservationLink)App.getInstance().getDeepLink();

                // Open the restaurant menu for the linked business entity
                MenuNavigator.openRestaurantMenu(this, reservationLink.getBusinessEntityID(), reservationLink.getBusinessEntityGUID());

                // Do NOT clear the link
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides the soft keyboard whenever the activity leaves the foreground, so it doesn't stay
        // up over the next screen.
        KeyboardUtils.hideKeyboard(this);
    }
    //endregion

    //region Getters and setters
    protected void setDrawerCloseListener(HomeDrawerView.DrawerCallback drawerCloseListener)
    {
        this.drawerCloseListener = drawerCloseListener;
    }

    /**
     * The fragment is created by reflection, so the class needs a public no-argument constructor
     * and must extend BaseFragment. Otherwise the exception is caught and printed, and the old
     * fragment stays in place. replace() removes whatever the container held, so the container
     * holds one fragment at a time.
     */
    public void showFragment(final Class<?> fragmentClass)
    {
        try
        {
            // replace the fragment stack with the selected fragment
            BaseFragment newFrag = (BaseFragment)fragmentClass.newInstance();

            if(newFrag!=null)
            {
                getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentFrame, newFrag)
                    .commitNow();

                // commitNow has already applied the transaction, so this call and refreshDrawer
                // below see the new fragment through getCurrentFragment.
                newFrag.onFragmentShown();
            }

            refreshDrawer();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first non-null fragment the support fragment manager lists, cast to
     * BaseFragment, or null when there is none. The result is the content fragment only while it
     * is the manager's first non-null entry. A first entry that isn't a BaseFragment makes the
     * cast throw, which is caught and gives null.
     */
    public BaseFragment getCurrentFragment()
    {
        try
        {
            FragmentManager fragmentManager=getSupportFragmentManager();

            if(fragmentManager!=null)
            {
                List<Fragment> fragments=fragmentManager.getFragments();

                if(fragments!=null)
                {
                    for(Fragment frag : fragments)
                    {
                        if(frag!=null)
                        {
                            return (BaseFragment)frag;       // NOTE: THIS RETURN STATEMENT INSIDE THE LOOP
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
    //endregion

    //region Others
    protected void refreshDrawer()
    {
        // Gives the drawer the current fragment and both click listeners, then tints the action
        // bar. It is transparent only when the home/search fragment reports isLoggedIn() false.
        // Order history, or a logged-in home/search fragment, gives AppStyles.COLOR_GREEN.
        if(drawerView != null)
        {
            drawerView.setData(drawerCellListener, getCurrentFragment(), menuClickListener);
        }

        if (getSupportActionBar() != null)
        {
            BaseFragment baseFragment = getCurrentFragment();
            boolean userIsSearching=false;
            if (baseFragment != null && baseFragment instanceof HomeAndSearchFragment)
                userIsSearching = !((HomeAndSearchFragment)baseFragment).isLoggedIn();

            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(
                            userIsSearching ? Color.TRANSPARENT : AppStyles.COLOR_GREEN
                    )
            );
        }
    }

    /**
     * Drawer listener passed next to the row listener. It closes the drawer first, then opens the
     * login screen.
     */
    private View.OnClickListener menuClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(drawerCloseListener !=null)
            {
                drawerCloseListener.onDone();
            }

            LoginNavigator.openLogin(HomeDrawerBaseActivity.this);
        }
    };

    /**
     * The logout request is sent only from OK; Cancel passes a null listener.
     */
    private void logOut()
    {
        showConfirmDialog("Log out", "Are you sure you want to log out?", "Cancel", null, "OK", new BmDialog.PositiveListener()
        {
            @Override
            public void onPositive()
            {
                requestLogout();
            }
        });
    }

    private void requestLogout()
    {
        // On success the local session is cleared first, so the re-notified fragment and the
        // refreshed drawer and action bar reflect the logged-out state before the message appears.
        ApiRequests.logout(new DefaultResponseHandler(this)
        {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> call)
            {
                clearSession();

                BaseFragment currentFragment = getCurrentFragment();

                if (currentFragment != null)
                {
                    currentFragment.onFragmentShown();
                }

                refreshDrawer();
                showMessage("You have been logged out");
            }
        });
    }
    //endregion

    @Override
    protected void onBackNavigation()
    {
        // Clear any pending deep link before closing
        App.getInstance().clearDeepLink();
        // Clearing before leaving stops a link that was kept, such as an order or menu link, from
        // firing again the next time this activity resumes.
        super.onBackNavigation();
    }
}
