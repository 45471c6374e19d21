/*
 * Shows one restaurant's menu as a header above tabbed, swipeable category pages. It also hooks
 * the host activity's search toolbar up to filter those pages and adds a share button.
 * onCreateView only inflates views and installs listeners. The pages appear once showRestaurant
 * receives a BusinessEntity: it builds the pager adapter and stores restaurantInfo, which header
 * clicks, share, onResume and reservation requests later read. showMenuGroup, selectPreviousPage
 * and selectNextPage move the pager, and showNetworkError covers the content with a retry message.
 * Many UI steps sit in try/catch blocks that print the stack trace and carry on.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtadex.R;
import com.galtadex.adapter.MenuPagerAdapter;
import com.galtadex.activity.CouponSelectionActivity;
import com.galtadex.activity.ReservationActivity;
import com.galtadex.activity.RestaurantActivity;
import com.galtadex.activity.SharedCouponListActivity;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.ShareUtils;
import com.galtadex.util.ToastUtils;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.DebugLog;
import com.galtadex.core.RecentRestaurants;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.core.transition.SwipePageListener;
import com.galtadex.model.RecentRestaurant;
import com.galtadex.model.ServiceDay;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.view.BMTabLayout;
import com.galtadex.view.BMViewPager;
import com.galtadex.view.MenuHeaderView3;
import com.galtadex.view.OnlineOrderUnavailableView;
import com.galtadex.view.PermanentMessageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class MenuFragment extends BaseFragment
{
	private static final String TAG = MenuFragment.class.getSimpleName();

	/**
	 * Callback passed to showNetworkError; onRetry runs after the user taps the message, once the
	 * message has been hidden.
	 */
	public interface NetworkRetryListener
	{
		void onRetry();
	}

	private RelativeLayout overlayLayout;
	private PermanentMessageView permanentMessageView;
	private AppBarLayout appBarLayout;
	private MenuHeaderView3 menuHeaderView;
	private OnlineOrderUnavailableView onlineOrderUnavailableView;
	private BMTabLayout tabLayout;
	private BMViewPager viewPager;
	private MenuPagerAdapter pagerAdapter;
	/**
	 * Only stored and returned through setMenuReady and isMenuReady; no code in this class reads
	 * it.
	 */
	private boolean menuReady;

	/**
	 * Null until showRestaurant runs, so every listener that reads it either checks for null or
	 * relies on its catch block.
	 */
	private BusinessEntity restaurantInfo;
	private MenuGroup selectedMenuGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_menu, container, false);
		appBarLayout = v.findViewById(R.id.appBarLayout);
		menuHeaderView = v.findViewById(R.id.menuHeaderView);
		onlineOrderUnavailableView = v.findViewById(R.id.onlineOrderUnavailableView);
		tabLayout = v.findViewById(R.id.tabLayout);
		viewPager = v.findViewById(R.id.viewPager);
		overlayLayout = v.findViewById(R.id.overlayRL);
		permanentMessageView = v.findViewById(R.id.permanentMessageView);

		// Toolbar setup depends on the host BaseActivity. Any exception here is printed and view
		// creation continues, so the header listener below is still installed.
		try
		{
			BaseActivity activity = getBaseActivity();
			activity.prepareToolbar();
			activity.getSearchToolbar().getSearchEditText().setHint("Search this menu");
			activity.getSearchToolbar().getSearchEditText().addTextChangedListener(new SimpleTextWatcher()
			{
				@Override
				protected void onTextChanged(String text)
				{
					// pagerAdapter stays null until showRestaurant runs, so text typed before the
					// menu arrives filters nothing.
					if (pagerAdapter != null)
						pagerAdapter.applySearchQuery(text);
				}
			});
			activity.getSearchToolbar().getSearchEditText().setOnEditorActionListener(new EditorDoneListener()
			{
				@Override
				protected void onDone()
				{
					KeyboardUtils.hideKeyboard(activity);
				}
			});
			activity.getSearchToolbar().setModes(true, true);
			activity.addToolbarButton(R.drawable.ic_share, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						// Before showRestaurant, restaurantInfo is null and this line throws; the
						// catch below swallows it, so the tap does nothing.
						PiwikTracker.trackEvent("menu", "click_share_button", null, (int) MenuFragment.this.restaurantInfo.getRestaurant().getBusinessEntityID());
						ShareUtils.shareMenu(getContext(), restaurantInfo.getRestaurant());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}, "Share");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		menuHeaderView.setMenuHeaderClickListener(new MenuHeaderView3.MenuHeaderClickListener()
		{
			@Override
			public void onClickHeader()
			{
				// Both header taps are ignored until a restaurant has been shown.
				if (restaurantInfo != null)
				{
					RestaurantActivity.launch(getBaseActivity(), restaurantInfo.getRestaurant(), restaurantInfo.getDiscountList(), restaurantInfo.getReviewList());
				}
			}

			@Override
			public void onInfoClick()
			{
				if (restaurantInfo != null)
				{
					RestaurantActivity.launch(getBaseActivity(), restaurantInfo.getRestaurant(), restaurantInfo.getDiscountList(), restaurantInfo.getReviewList());
				}
			}

			@Override
			public void onCouponClick()
			{
				try
				{
					// Unlike the header taps, this has no null check; a missing restaurantInfo
					// throws here and is caught, so the tap is ignored.
					CouponSelectionActivity.startCouponSelection(getBaseActivity(), restaurantInfo.getRestaurant().getBusinessEntityID(), restaurantInfo.getRestaurant().getBusinessName(), restaurantInfo.getDiscountList(),
							824);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onSharedCouponClick()
			{
				try
				{
					getBaseActivity().openActivity(SharedCouponListActivity.class);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		return v;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		KeyboardUtils.installKeyboardDismiss(getBaseActivity());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (restaurantInfo != null)
		{
			// Each time the fragment returns to the foreground, App.getInstance().businessEntity
			// points at this restaurant again and the header is rebound.
			App.getInstance().businessEntity = restaurantInfo;
			if (menuHeaderView != null)
				menuHeaderView.bind(restaurantInfo);
		}

		// Carousels run only while resumed; onPause stops them again.
		if (menuHeaderView != null)
			menuHeaderView.startCarousels();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (menuHeaderView != null)
			menuHeaderView.stopCarousels();
	}

	/**
	 * Must be called after onCreateView, because every view reference below is null before it. The
	 * recent-restaurant save and the debug log each have their own try, so a failure in either
	 * still lets the menu be shown.
	 */
	public void showRestaurant(BusinessEntity restaurantInfo)
	{

		try
		{
			RecentRestaurants.saveRecentRestaurant(RecentRestaurant.fromRestaurant(restaurantInfo.getRestaurant()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			DebugLog.log(TAG, "BID = " + restaurantInfo.getRestaurant().getBusinessEntityID());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Stored before any view work, so the getters and onResume see the new restaurant even if
		// binding below throws.
		this.restaurantInfo = restaurantInfo;
		try
		{
			overlayLayout.setVisibility(View.GONE);
			menuHeaderView.setVisibility(View.VISIBLE);
			menuHeaderView.bind(restaurantInfo);
			if (!restaurantInfo.getRestaurant().isOnlineOrderingEnabled())
			{
				onlineOrderUnavailableView.setVisibility(View.VISIBLE);
				onlineOrderUnavailableView.setRestaurant(restaurantInfo.getRestaurant());
			}
			else
			{
				onlineOrderUnavailableView.setVisibility(View.GONE);
			}

			// Every call builds a fresh adapter from the menu's category list; setupWithViewPager
			// then rebuilds the tabs from it.
			pagerAdapter = new MenuPagerAdapter(this, getChildFragmentManager(), restaurantInfo.getMenu().getMenuCategoryList());
			viewPager.setAdapter(pagerAdapter);
			tabLayout.setupWithViewPager(viewPager);
			viewPager.setOnPageChangeListener(new SwipePageListener()
			{
				@Override
				public void onPageSelected(int position)
				{
					try
					{
						// Keeps the selected tab in step with the page the user swiped to.
						TabLayout.Tab tab = tabLayout.getTabAt(position);
						if (tab != null)
							tab.select();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				protected void onSwipeCompleted()
				{
				}

				@Override
				protected void onSwipeCancelled()
				{
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores the group even when no adapter exists yet, so callers can read it back with
	 * getSelectedMenuGroup and apply it later.
	 */
	public void showMenuGroup(MenuGroup menuGroup)
	{
		this.selectedMenuGroup = menuGroup;
		try
		{
			if (pagerAdapter != null)
			{
				// Nothing moves when the group is not among the adapter's categories (negative
				// index). The group stays stored either way.
				int position = pagerAdapter.findCategoryIndex(menuGroup);
				if (position >= 0)
				{
					viewPager.setCurrentItem(position);
					// Collapses the header instantly, without animation, so the chosen category
					// page gets the room.
					appBarLayout.setExpanded(false, false);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public MenuGroup getSelectedMenuGroup()
	{
		return selectedMenuGroup;
	}

	public void clearSelectedMenuGroup()
	{
		selectedMenuGroup = null;
	}

	/**
	 * The overlay shown here stays visible after a retry tap; only showRestaurant hides it again.
	 */
	public void showNetworkError(final NetworkRetryListener listener)
	{
		try
		{
			overlayLayout.setVisibility(View.VISIBLE);
			permanentMessageView.setVisibility(View.VISIBLE);
			permanentMessageView.setNetworkConnectionProblemMessage(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						permanentMessageView.setVisibility(View.GONE);
						if (listener != null)
						{
							listener.onRetry();
						}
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
	}

	/**
	 * Returns silently when no restaurant has been shown yet.
	 */
	public void retryReservationRequest()
	{
		requestReservationTimes();
	}

	private void requestReservationTimes()
	{
		if (restaurantInfo == null || restaurantInfo.getRestaurant() == null)
		{
			return;
		}
		ApiRequests.getRequestDateTimes(restaurantInfo.getRestaurant().getBusinessEntityID(), restaurantInfo.getRestaurant().getBusinessEntityGUID(), new DefaultResponseHandler(getBaseActivity())
		{
			@Override
			protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall)
			{
				// A missing "RequestDateTimeList" array or an empty result shows the error toast
				// instead of opening the reservation screen.
				ArrayList<ServiceDay> serviceDays = ServiceDay.fromJsonArray(response.optJSONArray("RequestDateTimeList"));
				if (serviceDays != null && serviceDays.size() > 0)
				{
					ReservationActivity.start(getBaseActivity(), restaurantInfo.getRestaurant(), serviceDays);
				}
				else
				{
					ToastUtils.showToast(getBaseActivity(), "Oops, error!");
				}
			}
		});
	}

	/**
	 * Stays put on the first page; index 0 does not move.
	 */
	public void selectPreviousPage()
	{
		try
		{
			int index = viewPager.getCurrentItem();
			if (index > 0)
			{
				viewPager.setCurrentItem(index - 1, true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void selectNextPage()
	{
		try
		{
			int index = viewPager.getCurrentItem();
			// With 5 pages the last index is 4, so 4 < 4 fails and the pager stays. Before
			// showRestaurant, pagerAdapter is null; the exception is caught and nothing moves.
			if (index < (pagerAdapter.getCount() - 1))
			{
				viewPager.setCurrentItem(index + 1, true);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public BusinessEntity getRestaurantInfo()
	{
		return restaurantInfo;
	}

	/**
	 * Plain flag for callers; setting it changes nothing on screen.
	 */
	public void setMenuReady(boolean menuReady)
	{
		this.menuReady = menuReady;
	}

	public boolean isMenuReady()
	{
		return menuReady;
	}
}
