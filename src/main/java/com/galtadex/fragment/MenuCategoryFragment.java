/*
 * Shows one category of a restaurant menu as a scrolling list inside a parent MenuFragment. It
 * asks the parent for restaurant data and for the group to jump to, and calls it to change pages.
 * newInstance puts a CategoryPosition in the arguments, onCreate reads it back, and onCreateView
 * builds a MenuAdapter from it and this fragment's listeners. The adapter gets a
 * LoadingStateListener that switches among progress bar, list and empty message, and scrolls to
 * the parent's chosen group once items exist. Each call to the parent first checks that it is a
 * MenuFragment, so outside one those actions do nothing.
 */
package com.galtadex.fragment;

import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.activity.MenuFeedbackActivity;
import com.galtadex.activity.MenuItemDetailsActivity;
import com.galtadex.adapter.MenuAdapter;
import com.galtadex.adapter.SimpleCheckableAdapter;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.stickyheader.StickyHeaderDecoration;
import com.galtadex.model.BusinessContactMessage;
import com.galtadex.model.CheckableItem;
import com.galtadex.model.RestaurantStatus;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.CategoryPosition;
import com.galtadex.model.businessentity.menu.MenuCategory;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.util.ToastUtils;
import com.galtadex.view.BMProgressBar;
import com.galtadex.view.MenuFeedbackCell;
import com.galtadex.view.MenuGroupWithImageCell;
import com.galtadex.view.MenuItemCell;
import com.galtadex.view.PermanentMessageView;
import com.galtadex.view.PrevNextCategoryView;

import java.util.ArrayList;

public class MenuCategoryFragment extends BaseFragment {

    /**
     * The category goes into the arguments under "CategoryHelper", the same key onCreate reads;
     * fragment arguments are kept when the system recreates the fragment.
     */
    public static MenuCategoryFragment newInstance(CategoryPosition category) {
        MenuCategoryFragment fragment = new MenuCategoryFragment();
        try {
            Bundle args = new Bundle();
            args.putSerializable("CategoryHelper", category);
            fragment.setArguments(args);
        } catch (Exception e) {
            // On failure the fragment is returned without arguments, so onCreate later leaves
            // category null.
            e.printStackTrace();
        }
        return fragment;
    }

    private static final String TAG = MenuCategoryFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private PermanentMessageView messageView;
    private BMProgressBar progressBar;
    /**
     * Stays null if the arguments are missing or hold the wrong type; getSelectedSection then
     * returns null.
     */
    private CategoryPosition category;
    private MenuAdapter itemsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Null arguments or a cast failure are caught here, leaving category null.
            category = (CategoryPosition) getArguments().getSerializable("CategoryHelper");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu_category, container, false);

        recyclerView = v.findViewById(R.id.recyclerView);
        messageView = v.findViewById(R.id.permanentMessageView);
        progressBar = v.findViewById(R.id.progressBar);

        // The adapter exists only from here on, which is why scrollToSelectedGroup and the group
        // listener check itemsAdapter for null.
        itemsAdapter = new MenuAdapter(this, category, itemClickListener,
                groupClickListener, navigationListener, feedbackListener, loadingListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(itemsAdapter);

        messageView.setMessage("No items found");

        KeyboardUtils.installTouchDismiss(getBaseActivity(), v, null);

        // Seeds the adapter with text already typed in the activity's search toolbar, so a newly
        // created page matches the current filter; if the toolbar or its text is missing, no query
        // is set.
        try {
            CharSequence searchText = getBaseActivity().getSearchToolbar().getSearchEditText().getText();
            itemsAdapter.setQuery(searchText.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Brings the parent's selected group to the top of the list (offset 0), then clears the
     * selection so later loads do not jump again. findPositionById returns -1 for a group not on
     * this page; then nothing scrolls and the selection is kept.
     */
    public void scrollToSelectedGroup() {
        try {
            if (getParentFragment() == null) {
                return;
            }
            if (!(getParentFragment() instanceof MenuFragment)) {
                return;
            }
            MenuFragment menuFragment = (MenuFragment) getParentFragment();
            MenuGroup group = menuFragment.getSelectedMenuGroup();
            if (group == null || itemsAdapter == null) {
                return;
            }
            int pos = itemsAdapter.findPositionById(group.getId());
            if (pos == -1) {
                return;
            }
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
            menuFragment.clearSelectedMenuGroup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MenuAdapter getItemsAdapter() {
        return itemsAdapter;
    }

    /**
     * Returns the menu category at this page's index in the parent's restaurant data. The size
     * check turns an index past the end into null: with 3 categories, index 3 gives null, not an
     * exception. A negative index throws in get, is caught, and also gives null.
     */
    public MenuCategory getSelectedSection() {
        try {
            if (category == null ||
                    getParentFragment() == null ||
                    !(getParentFragment() instanceof MenuFragment)) {
                return null;
            }
            MenuFragment menuFragment = (MenuFragment) getParentFragment();
            BusinessEntity businessEntity = menuFragment.getRestaurantInfo();
            if (businessEntity == null ||
                    businessEntity.getMenu() == null ||
                    businessEntity.getMenu().getMenuCategoryList() == null ||
                    businessEntity.getMenu().getMenuCategoryList().size() <= category.getCategoryIndex()) {
                return null;
            }
            return businessEntity.getMenu().getMenuCategoryList().get(category.getCategoryIndex());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a RestaurantStatus from the tapped item and the parent's restaurant data, which stays
     * null without a MenuFragment parent, and passes the transition options through to the details
     * screen.
     */
    private MenuItemCell.OnItemClickListener itemClickListener = new MenuItemCell.OnItemClickListener() {
        @Override
        public void onItemClick(MenuItem2 item, ActivityOptions optionsCompat) {
            try {
                BusinessEntity businessEntity = null;
                boolean fromRedirect = false;
                if (getParentFragment() != null &&
                        getParentFragment() instanceof MenuFragment) {
                    MenuFragment fragment = (MenuFragment) getParentFragment();
                    businessEntity = fragment.getRestaurantInfo();
                    fromRedirect = fragment.isMenuReady();
                }
                // businessEntity may be null here; a null status is passed on unchanged.
                RestaurantStatus status = RestaurantStatus.fromBusinessEntity(item, businessEntity);
                if (status != null) {
                    status.setFromRedirect(fromRedirect);
                }
                MenuItemDetailsActivity.launchNewItemWithOptions(getBaseActivity(),
                        item, status, optionsCompat, 824);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while opening the item shows a generic toast instead of leaving the
                // tap silent.
                ToastUtils.showToast(getBaseActivity(), "Oops, error!");
            }
        }
    };

    private MenuGroupWithImageCell.GroupClickListener groupClickListener = new MenuGroupWithImageCell.GroupClickListener() {
        @Override
        public void onGroupClick(MenuGroup group) {
            try {
                // Before onCreateView, or before the adapter has groups, the tap is ignored.
                if (itemsAdapter == null || itemsAdapter.getGroups() == null) {
                    return;
                }
                final ArrayList<MenuGroup> groups = itemsAdapter.getGroups();
                // Checks only categories whose name equals the tapped group's name: tapping
                // "Drinks" checks the "Drinks" entry and unchecks all others. A group with a null
                // name throws here and is caught.
                for (CheckableItem cat : itemsAdapter.getCategories()) {
                    cat.setChecked(group.getName().equals(cat.getName()));
                }
                getBaseActivity().showListDialog("Choose Group", new SimpleCheckableAdapter(getBaseActivity(), itemsAdapter.getCategories()), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The dialog position indexes the groups list directly, which relies
                            // on getCategories and getGroups listing the same groups in the same
                            // order.
                            int pos = itemsAdapter.findPositionById(groups.get(position).getId());
                            if (pos != -1) {
                                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Prev and next taps only forward to the parent's page selection; with no MenuFragment parent
     * they do nothing.
     */
    private PrevNextCategoryView.PrevNextListener navigationListener = new PrevNextCategoryView.PrevNextListener() {
        @Override
        public void navigatePrevious() {
            try {
                if (getParentFragment() != null &&
                        getParentFragment() instanceof MenuFragment) {
                    MenuFragment fragment = (MenuFragment) getParentFragment();
                    fragment.selectPreviousPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void navigateNext() {
            try {
                if (getParentFragment() != null &&
                        getParentFragment() instanceof MenuFragment) {
                    MenuFragment fragment = (MenuFragment) getParentFragment();
                    fragment.selectNextPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreviousAtStart() {

        }

        @Override
        public void onNextAtEnd() {

        }
    };

    private MenuFeedbackCell.FeedbackClickListener feedbackListener = new MenuFeedbackCell.FeedbackClickListener() {
        @Override
        public void onFeedbackClick() {
            try {
                BusinessEntity businessEntity = null;
                if (getParentFragment() != null &&
                        getParentFragment() instanceof MenuFragment) {
                    MenuFragment fragment = (MenuFragment) getParentFragment();
                    businessEntity = fragment.getRestaurantInfo();
                }
                // The message is created even when businessEntity is null, since no parent
                // MenuFragment was found.
                BusinessContactMessage message = BusinessContactMessage.createFor(businessEntity);
                MenuFeedbackActivity.start(getBaseActivity(), message);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(getBaseActivity(), "Oops, error!");
            }
        }
    };

    private static boolean isCategoryTooltipEnabled() {
        return false;
    }

    /**
     * Loaded with items shows the list, loaded without items shows the empty message, and still
     * loading shows only the progress bar.
     */
    private MenuCategoryFragment.LoadingStateListener loadingListener = new MenuCategoryFragment.LoadingStateListener() {
        @Override
        public void onLoadingChanged(boolean isLoaded, boolean hasItems) {
            if (isLoaded) {
                recyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
                messageView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (hasItems) {
                    // Scrolls only when there are items, since an empty list has no position to
                    // find and the selection should stay pending.
                    scrollToSelectedGroup();
                }
                if (MenuCategoryFragment.isCategoryTooltipEnabled()) {
                    new StickyHeaderDecoration(itemsAdapter).attachToRecyclerView(recyclerView);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * hasItems is read only when isLoaded is true; while loading it has no effect.
     */
    public interface LoadingStateListener {
        void onLoadingChanged(boolean isLoaded, boolean hasItems);
    }
}
