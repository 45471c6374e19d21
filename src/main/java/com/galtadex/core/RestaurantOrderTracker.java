/*
 * Keeps a per-restaurant order counter in the user database, keyed by the business entity ID.
 * recordOrder creates or increments it, the shortcut methods flag an existing counter as accepted
 * or declined, and findOrderCounter reads it back. Null businesses and database errors are ignored
 * after logging.
 */
package com.galtadex.core;

import com.galtadex.core.database.UserDatabaseHelper;
import com.galtadex.model.RestaurantOrderCounter;
import com.galtadex.model.businessentity.BusinessDetails;
import com.j256.ormlite.dao.Dao;

public class RestaurantOrderTracker {

    private static final String TAG = RestaurantOrderTracker.class.getSimpleName();

    public static void recordOrder(BusinessDetails bd) {

        if (bd == null) return;

        try {

            Dao<RestaurantOrderCounter, Long> dao = UserDatabaseHelper.getInstance().getRestaurantOrderCounterDao();
            RestaurantOrderCounter roc = dao.queryForId(bd.getBusinessEntityID());

            // The first order for a restaurant builds a new counter from its details; later orders
            // increment the stored one. createOrUpdate then inserts or updates by ID.
            if (roc != null) {
                roc.incrementOrderCount();
            } else {
                roc = RestaurantOrderCounter.fromRestaurant(bd);
            }

            dao.createOrUpdate(roc);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void markShortcutAccepted(BusinessDetails bd) {

        if (bd == null) return;

        try {

            Dao<RestaurantOrderCounter, Long> dao = UserDatabaseHelper.getInstance().getRestaurantOrderCounterDao();
            RestaurantOrderCounter roc = dao.queryForId(bd.getBusinessEntityID());

            // Without a prior recordOrder there is no counter, so the shortcut choice is not
            // stored.
            if (roc != null) {
                roc.setShortcutAccepted();
                dao.createOrUpdate(roc);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void markShortcutDeclined(BusinessDetails bd) {

        if (bd == null) return;

        try {

            Dao<RestaurantOrderCounter, Long> dao = UserDatabaseHelper.getInstance().getRestaurantOrderCounterDao();
            RestaurantOrderCounter roc = dao.queryForId(bd.getBusinessEntityID());

            if (roc != null) {
                roc.setShortcutDeclined();
                dao.createOrUpdate(roc);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static RestaurantOrderCounter findOrderCounter(BusinessDetails bd) {
        if (bd != null) {
            try {
                // Returns null for a null business, an unknown ID or a database error.
                return UserDatabaseHelper.getInstance().getRestaurantOrderCounterDao().queryForId(bd.getBusinessEntityID());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
