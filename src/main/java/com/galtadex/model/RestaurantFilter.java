/*
 * Holds a restaurant-list filter and sort setting, decides whether each BriefRestaurant passes,
 * sorts lists and describes itself as text. passesFilters requires matchesRestaurant, which checks
 * the flag, rating and distance settings, and then matchesCuisine, which needs any selected
 * cuisine to appear in the restaurant's cuisine string. refreshFilters takes the current result
 * list: it hides options no restaurant could satisfy, turns the matching settings off, and drops
 * selected cuisines that no restaurant passing the other filters offers. A distance of 20 means no
 * limit and a rating of 0 means no rating filter; reset restores these defaults.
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

public class RestaurantFilter implements Serializable {
    private static final String TAG = RestaurantFilter.class.getSimpleName();
    /**
     * Shared empty list used as the "no cuisine filter" value. The pruning methods only remove
     * items when the list is non-empty, so they never change it.
     */
    private static final ArrayList<String> DEFAULT_CUISINES = new ArrayList<>();
    private static final SortType DEFAULT_SORT_TYPE = SortType.DEFAULT;
    private ArrayList<String> cuisineNameList;
    private boolean openNowEnabled;
    private boolean hasDiscountsEnabled;
    private boolean isNewEnabled;
    private boolean freeDelivery;
    private boolean deliveryOnly;
    /**
     * Values 1 to 5 set a minimum star rating; any other value disables the rating check.
     */
    private int rating;
    /**
     * Miles; 20 or more means no limit, and 0 or less is treated as half a mile.
     */
    private int distance;
    private SortType sortType;
    /**
     * These flags start true and are only recomputed by refreshFilters; a UI reads them to decide
     * which options to offer.
     */
    private boolean shouldShowOpenNowFilter = true;
    private boolean shouldShowHasDiscountsFilter = true;
    private boolean shouldShowIsNewFilter = true;
    private boolean shouldShowDistanceFilter = true;
    private boolean shouldShowSortingByDeliveryFee = true;
    private boolean shouldShowSortingByDeliveryMinimum = true;

    public enum SortType {
        DEFAULT,
        DISTANCE,
        DELIVERY_FEE,
        DELIVERY_MINIMUM,
        RATING_VALUE,
        RESTAURANT_NAME
    }

    public RestaurantFilter() {
        reset();
    }

    public void reset() {
        // Assigned by reference, so the shared empty default is used until setCuisineNameList
        // replaces it.
        cuisineNameList = DEFAULT_CUISINES;
        openNowEnabled = false;
        hasDiscountsEnabled = false;
        isNewEnabled = false;
        freeDelivery = false;
        deliveryOnly = false;
        rating = 0;
        distance = 20;
        sortType = DEFAULT_SORT_TYPE;
    }

    public ArrayList<String> getCuisineNameList() {
        return cuisineNameList;
    }

    public void setCuisineNameList(ArrayList<String> cuisineNameList) {
        // The given list is kept by reference, and pruneCuisineList and retainCuisines later
        // remove items from it in place.
        this.cuisineNameList = cuisineNameList;
    }

    public boolean isOpenNowEnabled() {
        return openNowEnabled;
    }

    public void setOpenNowEnabled(boolean openNowEnabled) {
        this.openNowEnabled = openNowEnabled;
    }

    public boolean isHasDiscountsEnabled() {
        return hasDiscountsEnabled;
    }

    public void setHasDiscountsEnabled(boolean hasDiscountsEnabled) {
        this.hasDiscountsEnabled = hasDiscountsEnabled;
    }

    public boolean isNewEnabled() {
        return isNewEnabled;
    }

    public void setNewEnabled(boolean newEnabled) {
        isNewEnabled = newEnabled;
    }

    public boolean isFreeDelivery() {
        return freeDelivery;
    }

    public void setFreeDelivery(boolean freeDelivery) {
        this.freeDelivery = freeDelivery;
    }

    public boolean isDeliveryOnly() {
        return deliveryOnly;
    }

    public void setDeliveryOnly(boolean deliveryOnly) {
        this.deliveryOnly = deliveryOnly;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public boolean isShowOpenNowFilter() {
        return shouldShowOpenNowFilter;
    }

    public boolean isShowHasDiscountsFilter() {
        return shouldShowHasDiscountsFilter;
    }

    public boolean isShowIsNewFilter() {
        return shouldShowIsNewFilter;
    }

    public boolean isShowDistanceFilter() {
        return shouldShowDistanceFilter;
    }

    public boolean isShowSortingByDeliveryFee() {
        return shouldShowSortingByDeliveryFee;
    }

    public boolean isShowSortingByDeliveryMinimum() {
        return shouldShowSortingByDeliveryMinimum;
    }

    public boolean matchesRestaurant(BriefRestaurant restaurant) {
        if (restaurant == null) {
            return false;
        }

        try {
            // Each enabled flag rejects restaurants without the property, and the first failing
            // check returns false.
            if (openNowEnabled && (!restaurant.isOpen())) {
                return false;
            }

            if (hasDiscountsEnabled && (!restaurant.hasDiscounts())) {
                return false;
            }

            // Free delivery means a delivering restaurant with no fee; delivery only means one
            // that delivers.
            if (freeDelivery && (!restaurant.isDelivery() || (restaurant.getDeliveryFee() != null && restaurant.getDeliveryFee().signum() > 0))) {
                return false;
            }

            if (deliveryOnly && (!restaurant.isDelivery())) {
                return false;
            }

            if (isNewEnabled && (!restaurant.hasHighSearchPriority())) {
                return false;
            }

            // ratings up to 0.25 below the selected value still match
            if (rating >= 1 && rating <= 5) {
                if (restaurant.getRatingCount() <= 0) {
                    return false;
                }
                if (restaurant.getRatingValue() < (rating - 0.25f)) {
                    return false;
                }
            }

            if (distance < 20) {
                // Example: distance 0 gives a limit of 0.5, distance 5 allows up to 5, and 20
                // skips this check entirely.
                float maxDistance = distance > 0 ? distance : 0.5f;
                if (restaurant.getDistance() > maxDistance) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean matchesCuisine(BriefRestaurant restaurant) {
        try {
            // With no cuisines selected every restaurant passes. Otherwise a case-insensitive
            // substring of the restaurant's cuisine string is enough, so a restaurant with a null
            // cuisine string fails.
            if (cuisineNameList != null && cuisineNameList.size() > 0) {
                boolean found = false;
                for (String cuisine : cuisineNameList) {
                    if (restaurant.getCuisineNameList() != null && restaurant.getCuisineNameList().toLowerCase(Locale.US).contains(cuisine.toLowerCase(Locale.US))) {
                        found = true;
                        break;
                    }
                }
                return found;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Cheap flag checks run first, and the cuisine scan runs only for restaurants that pass them.
     */
    public boolean passesFilters(BriefRestaurant restaurant) {
        if (!matchesRestaurant(restaurant)) {
            return false;
        }
        if (!matchesCuisine(restaurant)) {
            return false;
        }
        return true;
    }

    /**
     * Sorts the given list in place and returns the same list; DEFAULT leaves the order unchanged,
     * and a null list only prints the caught exception.
     */
    public ArrayList<BriefRestaurant> sortRestaurants(ArrayList<BriefRestaurant> list) {
        try {
            if (sortType == SortType.DISTANCE) {
                Collections.sort(list, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareDistance((BriefRestaurant) o1, (BriefRestaurant) o2);
                    }

                    public int compareDistance(BriefRestaurant r1, BriefRestaurant r2) {
                        try {
                            // Ascending by distance, nearest first.
                            final double n = r1.getDistance() - r2.getDistance();

                            if (n < 0.0d) {
                                return -1;
                            } else if (n > 0.0d) {
                                return +1;
                            }
                            return 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
            } else if (sortType == SortType.DELIVERY_FEE) {
                Collections.sort(list, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareDeliveryFee((BriefRestaurant) o1, (BriefRestaurant) o2);
                    }

                    public int compareDeliveryFee(BriefRestaurant r1, BriefRestaurant r2) {
                        try {
                            // A missing fee counts as zero, as in the free delivery filter.
                            final BigDecimal f1 = r1.getDeliveryFee() != null ? r1.getDeliveryFee() : BigDecimal.ZERO;
                            final BigDecimal f2 = r2.getDeliveryFee() != null ? r2.getDeliveryFee() : BigDecimal.ZERO;
                            final BigDecimal n = f1.subtract(f2);

                            if (n.compareTo(BigDecimal.ZERO) < 0) {
                                return -1;
                            } else if (n.compareTo(BigDecimal.ZERO) > 0) {
                                return +1;
                            }
                            return 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });

                // Collections.sort is stable, so this second pass moves delivering restaurants
                // ahead while keeping the fee order inside each group. Example: A (delivers, fee
                // 3), B (no delivery, fee 0), C (delivers, fee 1) become B, C, A after the fee
                // pass and C, A, B after this one.
                Collections.sort(list, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareDeliveryAvailability((BriefRestaurant) o1, (BriefRestaurant) o2);
                    }

                    public int compareDeliveryAvailability(BriefRestaurant r1, BriefRestaurant r2) {
                        try {
                            if (r1.isDelivery() && (!r2.isDelivery())) {
                                return -1;
                            } else if ((!r1.isDelivery()) && r2.isDelivery()) {
                                return +1;
                            }
                            return 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
            } else if (sortType == SortType.DELIVERY_MINIMUM) {
                Collections.sort(list, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareDeliveryMinimum((BriefRestaurant) o1, (BriefRestaurant) o2);
                    }

                    public int compareDeliveryMinimum(BriefRestaurant r1, BriefRestaurant r2) {
                        try {
                            // A null minimum makes subtract throw, and the catch then reports the
                            // pair as equal.
                            final BigDecimal n = r1.getDeliveryMinimum().subtract(r2.getDeliveryMinimum());

                            if (n.compareTo(BigDecimal.ZERO) < 0) {
                                return -1;
                            } else if (n.compareTo(BigDecimal.ZERO) > 0) {
                                return +1;
                            }
                            return 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });

                // Same stable second pass as for fees: delivering restaurants first, ordered by
                // minimum.
                Collections.sort(list, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareDeliveryAvailability((BriefRestaurant) o1, (BriefRestaurant) o2);
                    }

                    public int compareDeliveryAvailability(BriefRestaurant r1, BriefRestaurant r2) {
                        try {
                            if (r1.isDelivery() && (!r2.isDelivery())) {
                                return -1;
                            } else if ((!r1.isDelivery()) && r2.isDelivery()) {
                                return +1;
                            }
                            return 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
            } else if (sortType == SortType.RATING_VALUE) {
                Collections.sort(list, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareRatingValue((BriefRestaurant) o1, (BriefRestaurant) o2);
                    }

                    public int compareRatingValue(BriefRestaurant r1, BriefRestaurant r2) {
                        try {
                            // Descending, so the highest rating comes first.
                            if (r1.getRatingValue() > r2.getRatingValue()) {
                                return -1;
                            } else if (r1.getRatingValue() < r2.getRatingValue()) {
                                return +1;
                            }
                            return 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
            } else if (sortType == SortType.RESTAURANT_NAME) {
                Collections.sort(list, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareRestaurantName((BriefRestaurant) o1, (BriefRestaurant) o2);
                    }

                    public int compareRestaurantName(BriefRestaurant r1, BriefRestaurant r2) {
                        try {
                            // Names are compared lower-cased in the US locale, so the ordering
                            // ignores case; a null name makes the pair compare as equal.
                            final String rn1 = r1.getBusinessName().toLowerCase(Locale.US);
                            final String rn2 = r2.getBusinessName().toLowerCase(Locale.US);

                            return rn1.compareTo(rn2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Visibility has to be updated before pruning, because it may turn flags off and
     * pruneCuisineList filters through matchesRestaurant with those flags.
     */
    public void refreshFilters(ArrayList<BriefRestaurant> list) {
        updateFilterVisibility(list);
        pruneCuisineList(list);
    }

    private void updateFilterVisibility(ArrayList<BriefRestaurant> list) {
        // Open now, discounts and new start hidden and appear only if at least one listed
        // restaurant has that property; a null or empty list leaves them hidden.
        shouldShowOpenNowFilter = false;
        shouldShowHasDiscountsFilter = false;
        shouldShowIsNewFilter = false;
        // The distance option and the fee and minimum sorts depend only on the OrderTypeSettings
        // order type, not on the list.
        shouldShowDistanceFilter = OrderTypeSettings.isDeliveryOrderType();
        shouldShowSortingByDeliveryFee = OrderTypeSettings.isDefaultOrderType();
        shouldShowSortingByDeliveryMinimum = OrderTypeSettings.isDefaultOrderType();

        if (list != null && list.size() > 0) {
            for (BriefRestaurant restaurant : list) {
                if (restaurant.isOpen()) {
                    shouldShowOpenNowFilter = true;
                }

                if (restaurant.hasDiscounts()) {
                    shouldShowHasDiscountsFilter = true;
                }

                if (restaurant.hasHighSearchPriority()) {
                    shouldShowIsNewFilter = true;
                }
            }
        }

        // A hidden option is also switched off, so a setting the user can no longer see stops
        // excluding restaurants.
        if (!shouldShowOpenNowFilter) {
            openNowEnabled = false;
        }

        if (!shouldShowHasDiscountsFilter) {
            hasDiscountsEnabled = false;
        }

        if (!shouldShowIsNewFilter) {
            isNewEnabled = false;
        }

        if (!shouldShowDistanceFilter) {
            distance = 20;
        }

        if (!shouldShowSortingByDeliveryFee) {
            if (sortType == SortType.DELIVERY_FEE) {
                sortType = DEFAULT_SORT_TYPE;
            }
        }

        if (!shouldShowSortingByDeliveryMinimum) {
            if (sortType == SortType.DELIVERY_MINIMUM) {
                sortType = DEFAULT_SORT_TYPE;
            }
        }
    }

    private void pruneCuisineList(ArrayList<BriefRestaurant> list) {
        if (cuisineNameList != null && cuisineNameList.size() > 0) {
            if (list != null && list.size() > 0) {
                // Cuisines are kept only if some restaurant that passes the non-cuisine filters
                // offers them, using the same substring test as matchesCuisine. Example: with
                // "thai" and "pizza" selected and only a Thai place open, "pizza" is removed.
                ArrayList<BriefRestaurant> rs = new ArrayList<>();
                for (BriefRestaurant restaurant : list) {
                    if (matchesRestaurant(restaurant)) {
                        rs.add(restaurant);
                    }
                }

                Iterator<String> iter = cuisineNameList.iterator();
                while (iter.hasNext()) {
                    final String cuisine = iter.next();
                    boolean found = false;
                    for (BriefRestaurant restaurant : rs) {
                        if (restaurant.getCuisineNameList() != null && restaurant.getCuisineNameList().toLowerCase(Locale.US).contains(cuisine.toLowerCase(Locale.US))) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        iter.remove();
                    }
                }
            } else {
                // An empty or null result list clears the cuisine selection back to the shared
                // default.
                cuisineNameList = DEFAULT_CUISINES;
            }
        }
    }

    /**
     * Keeps only the selected cuisines whose names equal one of the given options, ignoring case.
     * This is a full-name match, unlike the substring test used for restaurants; a null or empty
     * option list clears the selection.
     */
    public void retainCuisines(ArrayList<CuisineOption> cuisines) {
        if (cuisineNameList != null && cuisineNameList.size() > 0) {
            if (cuisines != null && cuisines.size() > 0) {
                Iterator<String> iter = cuisineNameList.iterator();
                while (iter.hasNext()) {
                    final String ct1 = iter.next();
                    boolean found = false;
                    for (CuisineOption cuisine : cuisines) {
                        if (ct1.equalsIgnoreCase(cuisine.getName())) {
                            found = true;
                            break;
                        }

                    }
                    if (!found) {
                        iter.remove();
                    }
                }
            } else {
                cuisineNameList = DEFAULT_CUISINES;
            }
        }
    }

    /**
     * Builds two lines: the sort and filter settings, then "Cuisine: " followed by the selected
     * names. Example: RATING_VALUE, open now and distance 1 with cuisine Thai give "Sorted by
     * Rating, Open Now, Up to 1 mile away" and then "Cuisine: Thai".
     */
    public String describe() {
        final StringBuilder s1 = new StringBuilder();

        if (sortType == SortType.DELIVERY_FEE) {
            s1.append("Sorted by Fee, ");
        } else if (sortType == SortType.DELIVERY_MINIMUM) {
            s1.append("Sorted by Minimum, ");
        } else if (sortType == SortType.DISTANCE) {
            s1.append("Sorted by Distance, ");
        } else if (sortType == SortType.RATING_VALUE) {
            s1.append("Sorted by Rating, ");
        } else if (sortType == SortType.RESTAURANT_NAME) {
            s1.append("Sorted by Restaurant Name, ");
        }

        if (isOpenNowEnabled()) {
            s1.append("Open Now, ");
        }

        if (isHasDiscountsEnabled()) {
            s1.append("Has Coupons, ");
        }

        if (isNewEnabled()) {
            s1.append("New, ");
        }

        if (rating >= 1 && rating <= 5) {
            if (rating == 1) {
                s1.append("Rated 1 star and up, ");
            } else if (rating == 2) {
                s1.append("Rated 2 stars and up, ");
            } else if (rating == 3) {
                s1.append("Rated 3 stars and up, ");
            } else if (rating == 4) {
                s1.append("Rated 4 stars and up, ");
            } else if (rating == 5) {
                s1.append("Rated 5 stars, ");
            }
        }

        if (distance < 20) {
            if (distance <= 0) {
                s1.append("Up to ").append(0.5f).append(" mile away, ");
            } else {
                // The plural "s" is added for every distance except 1; a distance of 3 gives "Up
                // to 3 miles away".
                s1.append("Up to ").append(distance).append(" mile").append((distance == 1) ? "" : "s").append(" away, ");
            }
        }

        // Trimming leaves the last ", " as a trailing comma, which removeEnd then drops.
        String s2 = s1.toString().trim();

        s2 = StringUtils.removeEnd(s2, ",");

        s1.setLength(0);

        if (cuisineNameList != null && cuisineNameList.size() > 0) {
            s1.append("Cuisine: ");
            for (String cuisine : cuisineNameList) {
                s1.append(cuisine).append(", ");
            }
        }

        String s3 = s1.toString().trim();

        s3 = StringUtils.removeEnd(s3, ",");

        // The final trim removes the newline when either line is empty, so a default filter yields
        // an empty string.
        return (s2 + "\n" + s3).trim();
    }
}
