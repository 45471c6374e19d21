package com.galtadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtadex.model.BriefRestaurant;
import com.galtadex.model.RestaurantFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The local refine rules the search results rest on (model.RestaurantFilter). */
@RunWith(RobolectricTestRunner.class)
public class RefineRulesTest {

    private static BriefRestaurant restaurant(String name, String cuisines, float rating, int ratingCount, double miles) {
        BriefRestaurant r = new BriefRestaurant();
        r.setBusinessName(name);
        r.setCuisineNameList(cuisines);
        r.setRatingValue(rating);
        r.setRatingCount(ratingCount);
        r.setDistance(miles);
        r.setIsOpen(true);
        return r;
    }

    @Test
    public void ratingKeepsAQuarterStarBelowAndDropsUnrated() {
        RestaurantFilter filter = new RestaurantFilter();
        filter.setRating(4);

        assertTrue(filter.passesFilters(restaurant("A", "Pizza", 3.8f, 10, 1)));
        assertFalse(filter.passesFilters(restaurant("B", "Pizza", 3.7f, 10, 1)));
        assertFalse(filter.passesFilters(restaurant("C", "Pizza", 5f, 0, 1)));
    }

    @Test
    public void distanceLimitsBelowTwentyAndZeroMeansHalfAMile() {
        RestaurantFilter filter = new RestaurantFilter();
        assertTrue(filter.passesFilters(restaurant("A", "Pizza", 4f, 1, 15)));

        filter.setDistance(1);
        assertFalse(filter.passesFilters(restaurant("A", "Pizza", 4f, 1, 1.5)));
        filter.setDistance(0);
        assertTrue(filter.passesFilters(restaurant("A", "Pizza", 4f, 1, 0.4)));
        assertFalse(filter.passesFilters(restaurant("A", "Pizza", 4f, 1, 0.6)));
    }

    @Test
    public void cuisinesMatchAnySelectedNameIgnoringCase() {
        RestaurantFilter filter = new RestaurantFilter();
        filter.setCuisineNameList(new ArrayList<>(List.of("chinese", "Tacos")));

        assertTrue(filter.passesFilters(restaurant("Golden Wok", "Chinese, Noodles", 4f, 1, 1)));
        assertTrue(filter.passesFilters(restaurant("Taco Norte", "Mexican, Tacos", 4f, 1, 1)));
        assertFalse(filter.passesFilters(restaurant("Pizza Piazza", "Pizza, Italian", 4f, 1, 1)));
    }

    @Test
    public void newIsOfferedForAHighPriorityRestaurantAndKeepsOnlyThose() {
        BriefRestaurant fresh = restaurant("Golden Wok", "Chinese", 4f, 1, 1), old = restaurant("Pizza Piazza", "Pizza", 4f, 1, 1);
        fresh.setSearchPriorityTypeID(2);
        RestaurantFilter filter = new RestaurantFilter();
        filter.refreshFilters(new ArrayList<>(List.of(old)));
        assertFalse(filter.isShowIsNewFilter());

        filter.refreshFilters(new ArrayList<>(List.of(fresh, old)));
        filter.setNewEnabled(true);
        assertTrue(filter.isShowIsNewFilter());
        assertTrue(filter.passesFilters(fresh));
        assertFalse(filter.passesFilters(old));
    }

    @Test
    public void ratingSortPutsTheBestFirst() {
        RestaurantFilter filter = new RestaurantFilter();
        filter.setSortType(RestaurantFilter.SortType.RATING_VALUE);
        ArrayList<BriefRestaurant> list = new ArrayList<>(List.of(
                restaurant("Low", "Pizza", 3f, 5, 1), restaurant("High", "Pizza", 4.8f, 5, 1)));

        assertEquals("High", filter.sortRestaurants(list).get(0).getBusinessName());
    }
}
