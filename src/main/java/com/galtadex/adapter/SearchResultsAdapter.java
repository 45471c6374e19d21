/*
 * Builds the rows of the search results screen from global state in App: an optional upgrade
 * notice, the keyword row, a favorites or recently visited collection, the refine row, then the
 * restaurants that pass the current filter, or a no-results or no-match notice, and sometimes a
 * feedback prompt. loadItems must be called before anything shows; it rebuilds both the row list
 * and the filtered restaurant list and then notifies RecyclerView. getItemViewType and
 * onCreateViewHolder map each row's type to its cell class, and onBindViewHolder fills the cells
 * that need data. getRestaurants gives callers the same filtered, sorted list the restaurant rows
 * were made from.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.core.App;
import com.galtadex.core.AppUpdateChecker;
import com.galtadex.core.RecentRestaurants;
import com.galtadex.model.BriefFavoriteRestaurant;
import com.galtadex.model.BriefRestaurant;
import com.galtadex.model.RecentRestaurant;
import com.galtadex.networking.SearchService;
import com.galtadex.view.BriefRestaurantCell;
import com.galtadex.view.SearchResultUserRestaurantCollectionCell;
import com.galtadex.view.SearchResultsFeedbackCell;
import com.galtadex.view.SearchResultsKeywordCell;
import com.galtadex.view.SearchResultsNoMatchForFiltersCell;
import com.galtadex.view.SearchResultsNoRestaurantsCell;
import com.galtadex.view.SearchResultsRefineCell;
import com.galtadex.view.SearchResultsUpgradeAvailableCell;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = SearchResultsAdapter.class.getSimpleName();

	/**
	 * Rows in display order; null until the first loadItems, which getItemCount reports as zero
	 * rows.
	 */
	private ArrayList<SearchResultRow> items;

	/**
	 * Restaurants after filtering and sorting, set together with items by loadItems.
	 */
	private ArrayList<BriefRestaurant> restaurants;

	private Context context;

	private SearchResultsUpgradeAvailableCell.UpgradeCellListener upgradeAvailableListener;

	private SearchResultsKeywordCell.KeywordCellListener keywordListener;

	private SearchResultUserRestaurantCollectionCell.CollectionCellListener recentRestaurantsListener;

	private SearchResultUserRestaurantCollectionCell.CollectionCellListener myRestaurantsListener;

	private SearchResultsRefineCell.RefineCellListener refineListener;

	private BriefRestaurantCell.OnRestaurantPositionClickListener restaurantListener;

	private SearchResultsFeedbackCell.FeedbackCellListener feedbackListener;

	private SearchResultsNoMatchForFiltersCell.NoMatchFiltersListener noMatchListener;

	public SearchResultsAdapter(Context	aContext,
								SearchResultsUpgradeAvailableCell.UpgradeCellListener upgradeAvailableListener,
								SearchResultsKeywordCell.KeywordCellListener keywordListener,
								SearchResultUserRestaurantCollectionCell.CollectionCellListener recentRestaurantsListener,
								SearchResultUserRestaurantCollectionCell.CollectionCellListener myRestaurantsListener,
								SearchResultsRefineCell.RefineCellListener refineListener,
								BriefRestaurantCell.OnRestaurantPositionClickListener restaurantListener,
								SearchResultsFeedbackCell.FeedbackCellListener feedbackListener,
								SearchResultsNoMatchForFiltersCell.NoMatchFiltersListener noMatchListener) {
		super();
		context = aContext;
		this.upgradeAvailableListener = upgradeAvailableListener;
		this.keywordListener = keywordListener;
		this.recentRestaurantsListener = recentRestaurantsListener;
		this.myRestaurantsListener = myRestaurantsListener;
		this.refineListener = refineListener;
		this.restaurantListener = restaurantListener;
		this.feedbackListener = feedbackListener;
		this.noMatchListener = noMatchListener;
	}

	// LoadItems
	public void loadItems() {
		// Both lists are built locally and only put into the fields after the try, so a throw
		// partway through still installs the rows added so far.
		ArrayList<SearchResultRow> itemList = new ArrayList<SearchResultRow>();
		ArrayList<BriefRestaurant> finalList = new ArrayList<BriefRestaurant>();

		try {
			if(AppUpdateChecker.isUpdateAvailable()) {
				itemList.add(new SearchResultRow(RowType.UpgradeAvailable));
			}

			// The keyword row is always present, even with no search results object yet.
			itemList.add(new SearchResultRow(RowType.Keyword));

			if(App.getInstance().searchResults != null) {
				// With results present, the sections below run in order; an empty or null
				// restaurant list takes the else branch further down.
				if (App.getInstance().searchResults.getRestaurants() != null && App.getInstance().searchResults.getRestaurants().size() > 0) {

					// Add "My Restaurants" or "Recent Restaurants"
					if (App.getInstance().user != null && App.getInstance().user.getBriefFavoriteRestaurantList() != null &&
							App.getInstance().user.getBriefFavoriteRestaurantList().size() > 0) {
						// Add "My Restaurants" item with "My Restaurants" that were in result
						ArrayList<BriefRestaurant> myRestaurants = new ArrayList<BriefRestaurant>();

						// For each favorite, the first result with the same business entity id is
						// taken and the inner loop stops, so the row follows the favorites' order
						// with at most one result per favorite.
						for (BriefFavoriteRestaurant favRestaurant : App.getInstance().user.getBriefFavoriteRestaurantList()) {
							for (BriefRestaurant b : App.getInstance().searchResults.getRestaurants()) {

								if (b.getBusinessEntityID() == favRestaurant.getBusinessEntityId()) {
									myRestaurants.add(b);
									break;
								}
							}
						}
						if (myRestaurants.size() > 0) {
							itemList.add(new MyRestaurantsRow(myRestaurants));
						}

						// Add "Recent Restaurants"
					} else {
						final List<RecentRestaurant> recentRestaurants = RecentRestaurants
								.getRecentRestaurants();
						// Recent restaurants are matched to results the same way, first id match
						// per recent entry, and the row is added only if at least one matched.
						if (recentRestaurants != null && recentRestaurants.size() > 0) {
							ArrayList<BriefRestaurant> recent = new ArrayList<>();

							for (RecentRestaurant recentRestaurant : recentRestaurants) {
								for (BriefRestaurant r : App.getInstance().searchResults.getRestaurants()) {

									if (r.getBusinessEntityID() == recentRestaurant
											.getBusinessEntityID()) {
										recent.add(r);
										break;
									}
								}
							}

							if (recent.size() > 0) {
								itemList.add(new RecentRestaurantsRow(recent));
							}
						}
					}

					// Refine comes after any collection row and before the restaurant rows.
					itemList.add(new SearchResultRow(RowType.Refine));

					// Add restaurants that pass filter criteria
					if (App.getInstance().getRestaurantFilter() != null) {
						// Without a filter every result is kept in server order; with one, results
						// are tested one by one and the survivors are then sorted by the filter.
						for (BriefRestaurant b : App.getInstance().searchResults.getRestaurants()) {
							if (App.getInstance().getRestaurantFilter().passesFilters(b)) {
								finalList.add(b);
							}
						}

						// sortRestaurants returns the list that is used from here on, which is why
						// finalList is checked for null below.
						finalList = App.getInstance().getRestaurantFilter().sortRestaurants(finalList);

					} else {
						finalList.addAll(App.getInstance().searchResults.getRestaurants());
					}

					// Add restaurants if available
					if (finalList != null && finalList.size() > 0) {
						// Each surviving restaurant gets its own row, in filtered order.
						for (final BriefRestaurant b : finalList) {
							itemList.add(new RestaurantRow(b));
						}

						// Add feedback cell if result has less than 10 rows and no search term
						if (App.getInstance().searchResults.getRestaurants().size() > 0
								&& App.getInstance().searchResults.getRestaurants().size() < 10
								&& (App.getInstance().searchResults.getSearchQuery() == null || App
								.getInstance().searchResults.getSearchQuery().trim().length() == 0)) {
							itemList.add(new SearchResultRow(RowType.Feedback));
						}
					} else {
						// Results existed but the filter removed all of them.
						itemList.add(new SearchResultRow(RowType.NoMatchingFilters));
					}

				} else {
					// No "no restaurants" notice while a search is still running, so the list
					// shows only the keyword row (and any upgrade row) until the search finishes.
					if (!SearchService.isInProgress()) {
						itemList.add(new SearchResultRow(RowType.NoRestaurants));

						// Add feedback cell if result has no search term
						if (App.getInstance().searchResults.getSearchQuery() == null
								|| App.getInstance().searchResults.getSearchQuery().trim().length() == 0) {
							itemList.add(new SearchResultRow(RowType.Feedback));
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		items = itemList;
		// Callers of getRestaurants get the filtered list, so indexes into it follow filter order,
		// not server order.
		restaurants = finalList;
		notifyDataSetChanged();
	}
	
	// Getters
	public ArrayList<BriefRestaurant> getRestaurants() {
		return restaurants;
	}
	
	// RecyclerView
	@Override
	public int getItemCount() {
		if(items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		try {
			if(items != null) {
				// A bad position throws and the catch returns -1, which no RowType uses.
				return items.get(position).type;
			}
		} catch (Exception e) {e.printStackTrace();}
		return -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The recent and favorites rows share one cell class, each with its own listener; the bind
		// step picks the title by row class. Types with no branch here get null.
		if(viewType == RowType.Restaurant) {
			return BriefRestaurantCell.BriefRestaurantViewHolder.createWithPositionListener(context, restaurantListener);
		} else if(viewType == RowType.RecentRestaurants) {
			return SearchResultUserRestaurantCollectionCell.CollectionCellHolder.create(context, recentRestaurantsListener);
		} else if(viewType == RowType.MyRestaurants) {
			return SearchResultUserRestaurantCollectionCell.CollectionCellHolder.create(context, myRestaurantsListener);
		} else if(viewType == RowType.Feedback) {
			return SearchResultsFeedbackCell.FeedbackCellHolder.create(context, feedbackListener);
		} else if(viewType == RowType.Refine) {
			return SearchResultsRefineCell.RefineCellHolder.create(context, refineListener);
		} else if(viewType == RowType.UpgradeAvailable) {
			return SearchResultsUpgradeAvailableCell.UpgradeCellHolder.create(context, upgradeAvailableListener);
		} else if(viewType == RowType.Keyword) {
			return SearchResultsKeywordCell.KeywordCellHolder.create(context, keywordListener);
		} else if(viewType == RowType.NoRestaurants) {
			return SearchResultsNoRestaurantsCell.NoRestaurantsCellHolder.create(context);
		} else if(viewType == RowType.NoMatchingFilters) {
			return SearchResultsNoMatchForFiltersCell.NoMatchFiltersCellHolder.create(context, noMatchListener);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		try {
			if(items != null) {
				SearchResultRow row = items.get(position);

				// Every branch checks both the row and the holder before casting, so a mismatch is
				// skipped. UpgradeAvailable, NoRestaurants and NoMatchingFilters have no branch
				// here and show what their create call set up.
				if(row instanceof RestaurantRow && holder instanceof BriefRestaurantCell.BriefRestaurantViewHolder) {
					BriefRestaurantCell.BriefRestaurantViewHolder restaurantHolder =
						(BriefRestaurantCell.BriefRestaurantViewHolder)holder;
					// The boolean is true on even adapter positions, counted over all rows, not
					// just restaurants: with Keyword at 0 and Refine at 1, the first restaurant at
					// 2 gets true.
					restaurantHolder.bind(((RestaurantRow)row).restaurant, false, (position%2)==0, position);
					
				} else if(row instanceof RecentRestaurantsRow && holder instanceof SearchResultUserRestaurantCollectionCell.CollectionCellHolder) {
					SearchResultUserRestaurantCollectionCell.CollectionCellHolder collectionHolder =
							(SearchResultUserRestaurantCollectionCell.CollectionCellHolder) holder;
					collectionHolder.bind("Recently Visited", ((RecentRestaurantsRow)row).restaurants);
				} else if(row instanceof MyRestaurantsRow && holder instanceof SearchResultUserRestaurantCollectionCell.CollectionCellHolder) {
					SearchResultUserRestaurantCollectionCell.CollectionCellHolder collectionHolder =
							(SearchResultUserRestaurantCollectionCell.CollectionCellHolder) holder;
					collectionHolder.bind("My Restaurants", ((MyRestaurantsRow)row).restaurants);
				} else if(row.type == RowType.Refine && holder instanceof SearchResultsRefineCell.RefineCellHolder) {
					SearchResultsRefineCell.RefineCellHolder refineHolder =
							(SearchResultsRefineCell.RefineCellHolder) holder;
					refineHolder.bind();
				} else if(row.type == RowType.Keyword && holder instanceof SearchResultsKeywordCell.KeywordCellHolder) {
					SearchResultsKeywordCell.KeywordCellHolder keywordHolder =
							(SearchResultsKeywordCell.KeywordCellHolder)holder;
					keywordHolder.bind();
					
				} else if(row.type == RowType.Feedback && holder instanceof SearchResultsFeedbackCell.FeedbackCellHolder) {
					// The text depends on whether any results came back: with none, the short
					// message; with some, the "Looking for more?" message.
					String feedbackText = "Let us know where you want to eat.";
					if(App.getInstance().searchResults != null && App.getInstance().searchResults.getRestaurants() != null &&
							App.getInstance().searchResults.getRestaurants().size() > 0) {
						feedbackText = "Looking for more?\nLet us know where you want to eat.";
					}

					SearchResultsFeedbackCell.FeedbackCellHolder feedbackHolder =
							(SearchResultsFeedbackCell.FeedbackCellHolder)holder;
					feedbackHolder.bind(feedbackText);
				}
			}
		}catch (Exception e) {e.printStackTrace();}
	}
	
	/*
	 * Classes
	 */
	// View types
	private static class RowType {
		/**
		 * Distinct positive values; -1 from getItemViewType must never match one of them.
		 */
		private static final int UpgradeAvailable = 1;
		private static final int Keyword = 2;
		private static final int RecentRestaurants = 3;
		private static final int MyRestaurants = 4;
		private static final int Refine = 5;
		private static final int Restaurant = 6;
		private static final int NoRestaurants = 7;
		private static final int Feedback = 8;
		private static final int NoMatchingFilters = 9;
	}

	// SearchResultRow
	private static class SearchResultRow {

		/**
		 * One of the RowType values, returned by getItemViewType.
		 */
		private int type;

		private SearchResultRow(int aType) {
			type = aType;
		}
	}

	// RestaurantRow
	private static class RestaurantRow extends SearchResultRow {
		
		private BriefRestaurant restaurant;
		
		private RestaurantRow(BriefRestaurant aRestaurant) {
			super(RowType.Restaurant);
			restaurant = aRestaurant;
		}
	}

	// RecentRestaurantsRow
	private static class RecentRestaurantsRow extends SearchResultRow {
		
		/**
		 * Results matched to recent entries, in recent-list order.
		 */
		private ArrayList<BriefRestaurant> restaurants;
		
		private RecentRestaurantsRow(ArrayList<BriefRestaurant> aRestaurants) {
			super(RowType.RecentRestaurants);
			restaurants = aRestaurants;
		}
	}

	// MyRestaurantsRow
	private static class MyRestaurantsRow extends SearchResultRow {
		
		/**
		 * Results matched to the user's favorites, in favorites order.
		 */
		private ArrayList<BriefRestaurant> restaurants;
		
		private MyRestaurantsRow(ArrayList<BriefRestaurant> aRestaurants) {
			super(RowType.MyRestaurants);
			restaurants = aRestaurants;
		}
	}
}
