/*
 * Shows one menu section as a list with sticky headers. Each menu group that has at least one item
 * matching the search text becomes a group header row followed by its matching items, then an
 * optional previous/next section row and a closing feedback row. The rows are rebuilt by an
 * AsyncTask started from the constructor and from setQuery; it reads the section selected in the
 * owning fragment off the main thread and swaps rows, groups and categories in together on the
 * main thread. Each row records the position of its group header, which the sticky header methods
 * use to draw the current group above the list.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.core.stickyheader.StickyHeaderAdapter;
import com.galtadex.fragment.MenuCategoryFragment;
import com.galtadex.fragment.MenuFragment;
import com.galtadex.model.CheckableItem;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.menu.CategoryPosition;
import com.galtadex.model.businessentity.menu.MenuCategory;
import com.galtadex.model.businessentity.menu.MenuGroup;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.view.MenuFeedbackCell;
import com.galtadex.view.MenuGroupWithImageCell;
import com.galtadex.view.MenuItemCell;
import com.galtadex.view.PrevNextCategoryView;

import java.util.ArrayList;
import java.util.Locale;

public class MenuAdapter extends StickyHeaderAdapter {
    // ----------------------------------------------------------------------------------------------------
    //
    // Constants
    //
    // ----------------------------------------------------------------------------------------------------
    private static final String TAG = MenuAdapter.class.getSimpleName();

    /**
     * Type codes: 1 group header, 2 menu item, 3 previous/next section row, 4 feedback row;
     * onCreateViewHolder and onBindViewHolder key on the same numbers.
     */
    private static class Row {
        private int type;
        // Position of the group header this row belongs to, -1 for none
        private int rowId;

        private Row(int type, int rowId) {
            this.type = type;
            this.rowId = rowId;
        }
    }

    private static class GroupRow extends Row {
        private MenuGroup group;

        private GroupRow(MenuGroup group, int rowId) {
            super(1, rowId);
            this.group = group;
        }
    }

    private static class MenuItemRow extends Row {
        private MenuItem2 item;

        private MenuItemRow(MenuItem2 item, int rowId) {
            super(2, rowId);
            this.item = item;
        }
    }

    /**
     * Inner, not static, so it can read the adapter's fragment, menu and listener fields and write
     * its result back into the adapter.
     */
    private class MenuSearchTask extends AsyncTask<Void, Void, Void> {
        private String query;
        private ArrayList<Row> rows;
        private ArrayList<MenuGroup> groups;
        private ArrayList<CheckableItem> categories;

        MenuSearchTask(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reports loading as started (false) along with whether the current rows are
            // non-empty; the matching call with true follows in onPostExecute.
            if (callbackListener != null) {
                callbackListener.onLoadingChanged(false,
                        getItemCount() > 0);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A null query becomes the empty string; any other query is trimmed and lower-cased
            // before every item is tested against it.
            String query = this.query != null ? this.query.trim().toLowerCase(Locale.US) : "";
            // Fresh lists on each run, published only in onPostExecute, so the adapter's own lists
            // are not touched while this runs in the background.
            rows = new ArrayList<>();
            groups = new ArrayList<>();
            categories = new ArrayList<>();

            try {
                MenuCategory category =
                        fragment != null ? fragment.getSelectedSection() : null;

                // With no selected section or no group list, nothing is added, not even the
                // trailing rows, and the list ends up empty.
                if (category != null && category.getMenuGroupList() != null) {
                    // Trace: group A with two matches gives rows A, a1 and a2, all with rowId 0;
                    // rowId then becomes 3, the index where the next shown group's header will
                    // sit, so B and its items get rowId 3.
                    int rowId = 0;

                    for (MenuGroup group : category.getMenuGroupList()) {
                        ArrayList<MenuItem2> items = new ArrayList<>();

                        if (group.getMenuItemList() != null) {
                            for (MenuItem2 item : group.getMenuItemList()) {
                                boolean matchesSearch = item.matchesSearch(query);

                                if (matchesSearch) {
                                    items.add(item);
                                }
                            }
                        }

                        // Groups with no matching item are left out entirely, header included;
                        // groups and categories grow only here, so they stay in step, one entry
                        // per shown header.
                        if (items.size() > 0) {
                            GroupRow row = new GroupRow(group, rowId);
                            rows.add(row);
                            groups.add(group);
                            // Each category entry is named after its group and starts unchecked.
                            categories.add(new CheckableItem(group.getName(), false));

                            for (MenuItem2 item : items) {
                                MenuItemRow menuItemRow = new MenuItemRow(item, rowId);
                                rows.add(menuItemRow);
                            }

                            rowId = rows.size();
                        }
                    }

                    // The previous/next row is added only when the menu position reports an
                    // adjacent section; both trailing rows carry rowId -1, meaning no header.
                    if (menu.hasAdjacent()) {
                        rows.add(new Row(3, -1));
                    }

                    rows.add(new Row(4, -1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // All three lists are replaced together before the refresh, on the main thread, so the
            // getters and the view never mix old and new results.
            MenuAdapter.this.rows = this.rows;
            MenuAdapter.this.groups = this.groups;
            MenuAdapter.this.categories = this.categories;
            notifyDataSetChanged();

            if (callbackListener != null) {
                // The count here is at least 1 whenever a section with a group list was read,
                // because the feedback row is always added even when no item matches.
                callbackListener.onLoadingChanged(true,
                        getItemCount() > 0);
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Properties
    //
    // ----------------------------------------------------------------------------------------------------
    private Context context;
    private boolean showPrices = false;
    private MenuItemCell.OnItemClickListener itemListener;
    private MenuGroupWithImageCell.GroupClickListener groupListener;
    private PrevNextCategoryView.PrevNextListener prevNextListener;
    private MenuFeedbackCell.FeedbackClickListener feedbackListener;
    private MenuCategoryFragment.LoadingStateListener callbackListener;
    private MenuCategoryFragment fragment;
    /**
     * Decides in the search task whether a previous/next row is added, and is the data bound to
     * that row.
     */
    private CategoryPosition menu;
    private String query;
    /**
     * rows, groups and categories stay null until the first search task finishes and are only
     * replaced together, in onPostExecute.
     */
    private ArrayList<Row> rows;
    private ArrayList<MenuGroup> groups;
    private ArrayList<CheckableItem> categories;

    // ----------------------------------------------------------------------------------------------------
    //
    // Constructors
    //
    // ----------------------------------------------------------------------------------------------------
    public MenuAdapter(MenuCategoryFragment fragment,
                       CategoryPosition menu,
                       MenuItemCell.OnItemClickListener itemListener,
                       MenuGroupWithImageCell.GroupClickListener groupListener,
                       PrevNextCategoryView.PrevNextListener prevNextListener,
                       MenuFeedbackCell.FeedbackClickListener feedbackListener,
                       MenuCategoryFragment.LoadingStateListener callbackListener) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.menu = menu;
        this.query = "";
        this.itemListener = itemListener;
        this.groupListener = groupListener;
        this.prevNextListener = prevNextListener;
        this.feedbackListener = feedbackListener;
        this.callbackListener = callbackListener;

        showPrices = false;

        // Read only when the owning fragment's parent is a MenuFragment with restaurant info,
        // otherwise showPrices stays false; the value comes from isShowMenuGroupDefaultPhotos and
        // is passed to every group header bind.
        if (fragment.getParentFragment() instanceof MenuFragment) {
            MenuFragment menuFragment =
                    (MenuFragment)fragment.getParentFragment();
            BusinessEntity entity = menuFragment.getRestaurantInfo();

            if (entity != null && entity.getRestaurant() != null) {
                showPrices = entity.getRestaurant().isShowMenuGroupDefaultPhotos();
            }
        }

        // The first build is asynchronous, so the adapter reports zero items until the task
        // completes.
        search();
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Override Methods
    //
    // ----------------------------------------------------------------------------------------------------
    @Override
    public int getItemViewType(int position) {
        int viewType = -1;

        try {
            // Returns -1 if rows is null or the position is out of range; onCreateViewHolder then
            // falls back to an empty View.
            viewType = rows.get(position).type;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        return this.rows != null ? this.rows.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;

        if (i == 1) {
            viewHolder = MenuGroupWithImageCell.MenuGroupViewHolder.create(context, this.groupListener);
        } else if (i == 2) {
            viewHolder = MenuItemCell.MenuItemViewHolder.create(context, this.itemListener);
        } else if (i == 3) {
            viewHolder = PrevNextCategoryView.PrevNextCategoryViewHolder.create(context, this.prevNextListener);
        } else if (i == 4) {
            viewHolder = MenuFeedbackCell.MenuFeedbackViewHolder.create(context, this.feedbackListener);
        } else {
            viewHolder = new RecyclerView.ViewHolder(new View(context)) {
            };
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        try {
            if (rows != null) {
                Row row = rows.get(i);
                int viewType = row.type;

                // Type 4, the feedback row, has nothing to bind; it only needs the listener it was
                // given at creation.
                if (viewType == 1) {
                    ((MenuGroupWithImageCell.MenuGroupViewHolder)viewHolder).bind(((GroupRow)row).group, showPrices);
                } else if (viewType == 2) {
                    ((MenuItemCell.MenuItemViewHolder)viewHolder).bind(((MenuItemRow)row).item);
                } else if (viewType == 3) {
                    ((PrevNextCategoryView.PrevNextCategoryViewHolder)viewHolder).bind(menu);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // StickyHeaderAdapter Methods
    //
    // ----------------------------------------------------------------------------------------------------
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int position = -1;

        try {
            // The row's stored header position; -1 for the trailing rows or when the lookup fails.
            position = rows.get(itemPosition).rowId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return position;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder viewHolder = null;

        try {
            // Headers reuse the group header cell, type 1, since every header position holds a
            // GroupRow.
            viewHolder = createViewHolder(parent, 1);
        } catch (Exception e) {
            e.printStackTrace();

            viewHolder = new RecyclerView.ViewHolder(new View(context)) {
            };
        }

        return viewHolder;
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int headerPosition) {
        try {
            // Goes through the normal bind path, so the header shows the group at headerPosition
            // exactly as its own row does.
            bindViewHolder(viewholder, headerPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Public Methods
    //
    // ----------------------------------------------------------------------------------------------------
    public void setQuery(String query) {
        // Stores the text and starts a new background build; the old rows stay on screen until it
        // completes.
        this.query = query;
        search();
    }

    /**
     * Finds the index of the shown group header whose group id equals id, or returns -1 if that
     * group is filtered out or absent, or rows are not built yet.
     */
    public int findPositionById(long id) {
        int position = -1;

        try {
            if (this.rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    Row row = rows.get(i);

                    if (row.type == 1) {
                        if (row instanceof GroupRow) {
                            GroupRow groupRow = (GroupRow)row;

                            if (groupRow.group != null) {
                                if (groupRow.group.getId() == id) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return position;
    }

    /**
     * Groups in display order, one per shown header; null until the first search completes.
     */
    public ArrayList<MenuGroup> getGroups() {
        return groups;
    }

    public ArrayList<CheckableItem> getCategories() {
        return categories;
    }

    // ----------------------------------------------------------------------------------------------------
    //
    // Private Methods
    //
    // ----------------------------------------------------------------------------------------------------
    private void search() {
        MenuSearchTask searchTask = new MenuSearchTask(query);
        // Each call starts a new task, and each task replaces the adapter's results when it
        // finishes.
        searchTask.execute();
    }
}
