/*
 * Holds a user's restaurant search filter and sort choice, and applies them to lists of
 * BriefRestaurant. matches combines matchesFilters (open, coupon, new, rating and distance
 * conditions) with matchesCuisines, and sortRestaurants reorders a list in place by the chosen
 * SortType. applyTo is meant to run on each new result list: it recomputes which options the
 * results can support, clears selections they cannot satisfy, and then drops selected cuisines
 * that no remaining restaurant offers. describe and the label getters turn the current state into
 * display text, and reset restores the user's choices to their defaults.
 */
package com.galtadex.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import org.apache.commons.lang3.StringUtils;

public class SearchResultsFilter
        implements Serializable {

    private static final String LOG_TAG = SearchResultsFilter.class.getSimpleName();
    /**
     * Shared empty list assigned by reset and by the cuisine clean-up methods whenever the
     * selection is cleared, so cleared filters refer to this one instance.
     */
    private static final ArrayList<String> EMPTY_CUISINES = new ArrayList<String>();
    private static final SortType DEFAULT_SORT = SortType.DEFAULT;

    /**
     * Selected cuisine names; a restaurant passes if its cuisine text contains any one of them,
     * and null or empty means no cuisine condition.
     */
    private ArrayList<String> cuisines;
    private boolean openNowOnly;
    private boolean couponsOnly;
    private boolean newOnly;
    /**
     * Minimum star rating; only 1 to 5 turns the rating condition on, and 0 means any rating.
     */
    private int minRating;
    /**
     * Distance limit in miles: 20 or more means no limit, 1 to 19 is that many miles, and 0 or
     * less stands for half a mile.
     */
    private int maxDistance;
    private SortType sortType;

    /**
     * These availability flags stay true until applyTo computes them from a result list, so before
     * that every option is offered.
     */
    private boolean hasOpenNowRestaurants = true;
    private boolean hasCouponRestaurants = true;
    private boolean hasNewRestaurants = true;
    private boolean distanceFilterEnabled = true;
    private boolean deliveryFeeSortEnabled = true;
    private boolean deliveryMinimumSortEnabled = true;

    public SearchResultsFilter() {
        reset();
    }

    /**
     * Restores no cuisines, no flags, any rating, no distance limit and DEFAULT sort; the
     * availability flags are left as they are.
     */
    public void reset() {
        this.cuisines = EMPTY_CUISINES;
        this.openNowOnly = false;
        this.couponsOnly = false;
        this.newOnly = false;
        this.minRating = 0;
        this.maxDistance = 20;
        this.sortType = DEFAULT_SORT;
    }

    public ArrayList<String> getCuisines() {
        return cuisines;
    }

    /**
     * Keeps the caller's list itself, so removeUnavailableCuisines and filterCuisines later remove
     * entries from that same list.
     */
    public void setCuisines(ArrayList<String> cuisines) {
        this.cuisines = cuisines;
    }

    public boolean isOpenNowOnly() {
        return openNowOnly;
    }

    public void setOpenNowOnly(boolean openNowOnly) {
        this.openNowOnly = openNowOnly;
    }

    public boolean isCouponsOnly() {
        return couponsOnly;
    }

    public void setCouponsOnly(boolean couponsOnly) {
        this.couponsOnly = couponsOnly;
    }

    public boolean isNewOnly() {
        return newOnly;
    }

    public void setNewOnly(boolean newOnly) {
        this.newOnly = newOnly;
    }

    public int getMinRating() {
        return minRating;
    }

    public void setMinRating(int minRating) {
        this.minRating = minRating;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public boolean hasOpenNowRestaurants() {
        return hasOpenNowRestaurants;
    }

    public boolean hasCouponRestaurants() {
        return hasCouponRestaurants;
    }

    public boolean hasNewRestaurants() {
        return hasNewRestaurants;
    }

    public boolean isDistanceFilterEnabled() {
        return distanceFilterEnabled;
    }

    public boolean isDeliveryFeeSortEnabled() {
        return deliveryFeeSortEnabled;
    }

    public boolean isDeliveryMinimumSortEnabled() {
        return deliveryMinimumSortEnabled;
    }

    /**
     * Returns true only when the restaurant is non-null, satisfies each active condition and lies
     * within the distance limit; any exception thrown by its getters yields false. With minRating
     * 4, a rating of 3.75 passes and 3.7 fails, and a restaurant with no ratings fails whenever
     * the rating condition is active.
     */
    public boolean matchesFilters(BriefRestaurant restaurant) {
        boolean result = false;
        if (restaurant != null) {
            try {
                // a rating filter requires at least one rating, with a quarter star of tolerance
                if ((!openNowOnly || restaurant.isOpen())
                        && (!couponsOnly || restaurant.hasDiscounts())
                        && (!newOnly || restaurant.hasHighSearchPriority())
                        && (minRating < 1 || minRating > 5 || (restaurant.getRatingCount() > 0 && !(restaurant.getRatingValue() < minRating - 0.25F)))
                        ) {
                    // Below 20 a limit applies; for example maxDistance 0 gives a 0.5 mile limit,
                    // so a restaurant at 0.6 is rejected, while maxDistance 3 accepts it.
                    if (this.maxDistance < 20) {
                        // a distance of 0 or less stands for half a mile
                        float limit = this.maxDistance <= 0 ? 0.5F : this.maxDistance;
                        if (restaurant.getDistance() > limit) {
                            return result;
                        }
                    }
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Passes when no cuisine is selected, or when any selected cuisine appears, ignoring case, as
     * a substring of the restaurant's cuisine name list; for example "thai" matches "Sushi, Thai".
     * With cuisines selected, a null restaurant throws inside the try and gives false.
     */
    private boolean matchesCuisines(BriefRestaurant restaurant) {
        boolean result = false;
        try {
            if (cuisines == null || cuisines.size() == 0) {
                result = true;
            } else {
                for (String cuisine : cuisines) {
                    if (restaurant.getCuisineNameList() != null && restaurant.getCuisineNameList().toLowerCase(Locale.US).contains(cuisine.toLowerCase(Locale.US))) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The cuisine check runs only after matchesFilters succeeds, because && short-circuits, so a
     * null restaurant returns false before reaching it.
     */
    public boolean matches(BriefRestaurant restaurant) {
        return matchesFilters(restaurant) && matchesCuisines(restaurant);
    }

    /**
     * Sorts the given list in place and returns the same list; DEFAULT leaves the order untouched.
     * An exception escaping a sort is printed and the list is returned in whatever order it had
     * reached.
     */
    public ArrayList<BriefRestaurant> sortRestaurants(ArrayList<BriefRestaurant> restaurants) {
        try {
            if (sortType == SortType.DISTANCE) {
                Collections.sort(restaurants, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByDistance((BriefRestaurant) lhs, (BriefRestaurant) rhs);
                    }

                    public int compareByDistance(BriefRestaurant lhs, BriefRestaurant rhs) {
                        int result = 0;
                        try {
                            // Shorter distance first; comparing the sign of the difference keeps
                            // gaps under one mile, such as 0.3 against 0.7, from counting as
                            // equal.
                            double diff = (lhs.getDistance() - rhs.getDistance());
                            if (diff < 0) {
                                result = -1;
                            } else if (diff > 0) {
                                result = 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });
            } else if (sortType == SortType.DELIVERY_FEE) {
                // First pass orders by ascending fee; the open-now pass below relies on
                // Collections.sort being stable, so open restaurants come first and each group
                // keeps its fee order. For example fees 1 (closed), 2 (open), 3 (open) become 1,
                // 2, 3 and then 2, 3, 1.
                Collections.sort(restaurants, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByDeliveryFee((BriefRestaurant) lhs, (BriefRestaurant) rhs);
                    }

                    public int compareByDeliveryFee(BriefRestaurant lhs, BriefRestaurant rhs) {
                        int result = 0;
                        try {
                            // Ascending by fee, so the cheapest comes first. A missing fee counts
                            // as zero, as in RestaurantFilter.
                            BigDecimal lhsFee = lhs.getDeliveryFee() != null ? lhs.getDeliveryFee() : BigDecimal.ZERO;
                            BigDecimal rhsFee = rhs.getDeliveryFee() != null ? rhs.getDeliveryFee() : BigDecimal.ZERO;
                            BigDecimal diff = lhsFee.subtract(rhsFee);
                            if (diff.compareTo(BigDecimal.ZERO) < 0) {
                                result = -1;
                            } else if (diff.compareTo(BigDecimal.ZERO) > 0) {
                                result = 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });
                // Second pass: open before closed, with ties keeping the order from the fee pass.
                Collections.sort(restaurants, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByOpenNow((BriefRestaurant) lhs, (BriefRestaurant) rhs);
                    }

                    public int compareByOpenNow(BriefRestaurant lhs, BriefRestaurant rhs) {
                        int result = 0;
                        try {
                            if (lhs.isOpen() && !rhs.isOpen()) {
                                result = -1;
                            } else if (!lhs.isOpen() && rhs.isOpen()) {
                                result = 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });
            } else if (sortType == SortType.DELIVERY_MINIMUM) {
                // Same two passes as the fee sort: ascending delivery minimum, then open
                // restaurants moved ahead while keeping that order.
                Collections.sort(restaurants, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByDeliveryMinimum((BriefRestaurant) lhs, (BriefRestaurant) rhs);
                    }

                    public int compareByDeliveryMinimum(BriefRestaurant lhs, BriefRestaurant rhs) {
                        int result = 0;
                        try {
                            // A null minimum on either side throws here; the exception is caught
                            // and the pair counts as equal.
                            BigDecimal diff = lhs.getDeliveryMinimum().subtract(rhs.getDeliveryMinimum());
                            if (diff.compareTo(BigDecimal.ZERO) < 0) {
                                result = -1;
                            } else if (diff.compareTo(BigDecimal.ZERO) > 0) {
                                result = 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });
                Collections.sort(restaurants, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByOpenNow((BriefRestaurant) lhs, (BriefRestaurant) rhs);
                    }

                    public int compareByOpenNow(BriefRestaurant lhs, BriefRestaurant rhs) {
                        int result = 0;
                        try {
                            if (lhs.isOpen() && !rhs.isOpen()) {
                                result = -1;
                            } else if (!lhs.isOpen() && rhs.isOpen()) {
                                result = 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });
            } else if (sortType == SortType.RATING_VALUE) {
                Collections.sort(restaurants, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByRating((BriefRestaurant) lhs, (BriefRestaurant) rhs);
                    }

                    public int compareByRating(BriefRestaurant lhs, BriefRestaurant rhs) {
                        int result = 0;
                        try {
                            // Higher rating first, so the comparator returns -1 when lhs is
                            // larger.
                            if (lhs.getRatingValue() > rhs.getRatingValue()) {
                                result = -1;
                            } else if (lhs.getRatingValue() < rhs.getRatingValue()) {
                                result = 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });
            } else if (sortType == SortType.RESTAURANT_NAME) {
                Collections.sort(restaurants, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByName((BriefRestaurant) lhs, (BriefRestaurant) rhs);
                    }

                    public int compareByName(BriefRestaurant lhs, BriefRestaurant rhs) {
                        int result = 0;
                        try {
                            // Case-insensitive name order using US lower-casing; a null name
                            // throws, is caught, and leaves the pair equal.
                            result = lhs.getBusinessName().toLowerCase(Locale.US).compareTo(rhs.getBusinessName().toLowerCase(Locale.US));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return restaurants;
    }

    /**
     * Order matters: updateAvailability first clears flag selections the list cannot satisfy, so
     * the matchesFilters calls inside removeUnavailableCuisines use the adjusted filter.
     */
    public void applyTo(ArrayList<BriefRestaurant> restaurants) {
        this.updateAvailability(restaurants);
        this.removeUnavailableCuisines(restaurants);
    }

    /**
     * Each of the open, coupon and new flags becomes true if at least one restaurant has that
     * property, so an empty or null list turns all three off. A selection whose option became
     * unavailable is then cleared, e.g. couponsOnly goes back to false when no restaurant has
     * discounts.
     */
    private void updateAvailability(ArrayList<BriefRestaurant> restaurants) {
        this.hasOpenNowRestaurants = false;
        this.hasCouponRestaurants = false;
        this.hasNewRestaurants = false;
        // The distance and sort availability come from the order type settings, not from the restaurants.
        this.distanceFilterEnabled = OrderTypeSettings.isDeliveryOrderType();
        this.deliveryFeeSortEnabled = OrderTypeSettings.isDefaultOrderType();
        this.deliveryMinimumSortEnabled = OrderTypeSettings.isDefaultOrderType();
        if (restaurants != null && restaurants.size() > 0) {
            for (BriefRestaurant restaurant : restaurants) {
                if (restaurant.isOpen()) {
                    hasOpenNowRestaurants = true;
                }
                if (restaurant.hasDiscounts()) {
                    hasCouponRestaurants = true;
                }
                if (restaurant.hasHighSearchPriority()) {
                    hasNewRestaurants = true;
                }
            }
        }
        if (!hasOpenNowRestaurants) {
            this.openNowOnly = false;
        }
        if (!hasCouponRestaurants) {
            this.couponsOnly = false;
        }
        if (!hasNewRestaurants) {
            this.newOnly = false;
        }
        // Without the distance option the limit returns to 20, which matchesFilters and describe
        // treat as no limit.
        if (!distanceFilterEnabled) {
            this.maxDistance = 20;
        }
        // A sort the order type does not allow falls back to DEFAULT, which sortRestaurants leaves
        // unsorted.
        if (!deliveryFeeSortEnabled && this.sortType == SortType.DELIVERY_FEE) {
            this.sortType = DEFAULT_SORT;
        }
        if (!deliveryMinimumSortEnabled && this.sortType == SortType.DELIVERY_MINIMUM) {
            this.sortType = DEFAULT_SORT;
        }
    }

    /**
     * Drops each selected cuisine that no restaurant passing the other filters offers, using the
     * same case-insensitive substring test as matchesCuisines. Each cuisine is checked on its own
     * against that pre-filtered list, so the result does not depend on which other cuisines are
     * selected.
     */
    private void removeUnavailableCuisines(ArrayList<BriefRestaurant> restaurants) {
        if (this.cuisines != null && this.cuisines.size() > 0) {
            if (restaurants != null && restaurants.size() > 0) {
                ArrayList<BriefRestaurant> restaurantsWithoutCuisineFilter = new ArrayList<BriefRestaurant>();
                for (BriefRestaurant restaurant : restaurants) {
                    if (this.matchesFilters(restaurant)) {
                        restaurantsWithoutCuisineFilter.add(restaurant);
                    }
                }
                // Iterator.remove lets entries be deleted while walking the list without a
                // ConcurrentModificationException.
                Iterator<String> iter = this.cuisines.iterator();
                while (iter.hasNext()) {
                    String cuisine = iter.next();
                    boolean foundCuisine = false;
                    for (BriefRestaurant restaurant : restaurantsWithoutCuisineFilter) {
                        if (restaurant.getCuisineNameList() != null && restaurant.getCuisineNameList().toLowerCase(Locale.US).contains(cuisine.toLowerCase(Locale.US))) {
                            foundCuisine = true;
                            break;
                        }
                    }
                    if (!foundCuisine) {
                        iter.remove();
                    }
                }
            } else {
                // With no restaurants no cuisine can match, so the selection is cleared.
                this.cuisines = EMPTY_CUISINES;
            }
        }
    }

    /**
     * Keeps only selected names that equal, ignoring case, the name of one of the given Cuisine
     * objects, and clears the selection when the given list is null or empty. Unlike the substring
     * test elsewhere, a selection of "Tha" is removed even when "Thai" is present.
     */
    public void filterCuisines(ArrayList<Cuisine> cuisines) {
        if (this.cuisines != null && this.cuisines.size() > 0) {
            if (cuisines != null && cuisines.size() > 0) {
                Iterator<String> iter = this.cuisines.iterator();
                while (iter.hasNext()) {
                    String cuisine = iter.next();
                    boolean foundCuisine = false;
                    for (Cuisine aCuisine : cuisines) {
                        if (cuisine.equalsIgnoreCase(aCuisine.getName())) {
                            foundCuisine = true;
                            break;
                        }
                    }
                    if (!foundCuisine) {
                        iter.remove();
                    }
                }
            } else {
                this.cuisines = EMPTY_CUISINES;
            }
        }
    }

    /**
     * Builds up to two lines: the sort and the active filters on the first, and the cuisines on
     * the second. The DEFAULT sort adds no text. Each part ends in ", " before the whole line
     * passes through StringUtils.removeEnd.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();

        // Each sort except DEFAULT contributes a label; a null sort adds nothing.
        if (sortType == SortType.DELIVERY_FEE) {
            sb.append("Sorted by Fee, ");
        } else if (sortType == SortType.DELIVERY_MINIMUM) {
            sb.append("Sorted by Minimum, ");
        } else if (sortType == SortType.DISTANCE) {
            sb.append("Sorted by Distance, ");
        } else if (sortType == SortType.RATING_VALUE) {
            sb.append("Sorted by Rating, ");
        } else if (sortType == SortType.RESTAURANT_NAME) {
            sb.append("Sorted by Restaurant Name, ");
        }

        if (isOpenNowOnly()) {
            sb.append("Open Now, ");
        }

        if (isCouponsOnly()) {
            sb.append("Has Coupons, ");
        }

        if (isNewOnly()) {
            sb.append("New, ");
        }

        // Values outside 1 to 5 add no rating text, as in matchesFilters, where they disable the
        // rating condition.
        if (minRating >= 1 && minRating <= 5) {

            if (minRating == 1) {
                sb.append("Rated 1 star and up, ");
            } else if (minRating == 2) {
                sb.append("Rated 2 stars and up, ");
            } else if (minRating == 3) {
                sb.append("Rated 3 stars and up, ");
            } else if (minRating == 4) {
                sb.append("Rated 4 stars and up, ");
            } else if (minRating == 5) {
                sb.append("Rated 5 stars, ");
            }
        }

        // 20 or more adds nothing; 0 or less prints "Up to 0.5 mile away", and 1 uses the singular
        // "mile".
        if (maxDistance < 20) {
            if (maxDistance <= 0) {
                sb.append("Up to ").append(0.5f).append(" mile away, ");
            } else {
                sb.append("Up to ").append(maxDistance).append(" mile").append(maxDistance == 1 ? "" : "s").append(" away, ");
            }
        }

        // Trimming first turns the trailing ", " into ",", which removeEnd then strips; for
        // example "Open Now, New, " becomes "Open Now, New".
        String text = StringUtils.removeEnd(sb.toString().trim(), ",");
        sb = new StringBuilder();

        if (cuisines != null && cuisines.size() > 0) {
            sb.append("Cuisine: ");
            for (String cuisine : cuisines) {
                sb.append(cuisine).append(", ");
            }
        }

        // The newline is always added; it becomes trailing whitespace when no cuisine is selected
        // and leading whitespace when the first line is empty, and the final trim removes it in
        // either case. With DISTANCE sort and cuisines Thai and Pizza the result is "Sorted by
        // Distance", then "Cuisine: Thai, Pizza" on the next line.
        text += "\n" + StringUtils.removeEnd(sb.toString().trim(), ",");

        return text.trim();
    }

    /**
     * A null sortType falls through every test to "???".
     */
    public String getSortName() {
        return (this.sortType == SortType.DEFAULT
                ? "Default"
                : (this.sortType == SortType.DISTANCE
                ? "Distance"
                : (this.sortType == SortType.DELIVERY_FEE
                ? "Delivery Fee"
                : (this.sortType == SortType.DELIVERY_MINIMUM
                ? "Delivery Minimum"
                : (this.sortType == SortType.RATING_VALUE
                ? "Rating"
                : (this.sortType == SortType.RESTAURANT_NAME
                ? "Restaurant Name"
                : "???"))))));
    }

    /**
     * Comma-separated selected cuisines, "(none)" when null or empty, and "error" only if building
     * the text throws.
     */
    public String getCuisineSummary() {
        String result = "error";
        try {
            if (this.cuisines != null && this.cuisines.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String cuisine : this.cuisines) {
                    sb.append(cuisine).append(", ");
                }
                result = StringUtils.removeEnd(sb.toString().trim(), ",");
            } else {
                result = "(none)";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * "Any" for 0, the digit for 1 to 5, and "error" for any other value, including negatives.
     */
    public String getRatingLabel() {
        String result = "error";
        try {
            if (this.minRating == 0) {
                result = "Any";
            } else if (this.minRating >= 1 && this.minRating <= 5) {
                result = String.format(Locale.US, "%d", this.minRating);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only exactly 0 gives "0.50", 1 to 19 gives the number and exactly 20 gives "Any", so
     * negative values or values above 20 give "error", although matchesFilters accepts them.
     */
    public String getDistanceLabel() {
        String result = "error";
        try {
            if (this.maxDistance == 0) {
                result = String.format(Locale.US, "%.2f", 0.5f);
            } else if (this.maxDistance >= 1 && this.maxDistance < 20) {
                result = String.format(Locale.US, "%d", this.maxDistance);
            } else if (this.maxDistance == 20) {
                result = "Any";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * sortRestaurants applies each constant except DEFAULT as an ordering; DEFAULT keeps the list
     * as given.
     */
    public enum SortType {DEFAULT, DISTANCE, DELIVERY_FEE, DELIVERY_MINIMUM, RATING_VALUE, RESTAURANT_NAME}
}
