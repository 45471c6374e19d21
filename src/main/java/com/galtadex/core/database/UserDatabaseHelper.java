/*
 * Keeps one ORMLite SQLite helper for the app, which owns a four-table schema and hands out a DAO
 * for each table. A new database gets all four tables in onCreate. An existing one is brought up
 * to the version passed to super by onUpgrade, which creates only the tables its old version
 * lacked. SQL errors in either path are printed and not rethrown.
 */
package com.galtadex.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.model.RecentRestaurant;
import com.galtadex.model.RestaurantOrderCounter;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.UserCreditCard;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static volatile UserDatabaseHelper instance = null;

    /**
     * Double-checked locking on the volatile field means that concurrent first calls build a
     * single helper from the application context.
     */
    public static UserDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (UserDatabaseHelper.class) {
                if (instance == null) {
                    instance = new UserDatabaseHelper(App.getInstance());
                }
            }
        }
        return instance;
    }

    private UserDatabaseHelper(Context context) {
        // Raising this version number is what makes the framework call onUpgrade on existing
        // databases, passing the stored version as oldVersion.
        super(context, "user_credit_cards", null, 4, R.raw.bm_ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UserCreditCard.class);
            TableUtils.createTable(connectionSource, RecentRestaurant.class);
            TableUtils.createTable(connectionSource, RestaurantOrderCounter.class);
            TableUtils.createTable(connectionSource, SearchLocation.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The branch is chosen by newVersion and then filled in by oldVersion: going from 1 to
            // 4 creates RecentRestaurant, RestaurantOrderCounter and SearchLocation, while going
            // from 3 to 4 creates only SearchLocation.
            if (newVersion == 2) {
                TableUtils.createTable(connectionSource, RecentRestaurant.class);
            } else if (newVersion == 3) {
                // A version 1 database also lacks RecentRestaurant, which only the version 2
                // branch would have created.
                if (oldVersion == 1) {
                    TableUtils.createTable(connectionSource, RecentRestaurant.class);
                }
                TableUtils.createTable(connectionSource, RestaurantOrderCounter.class);
            } else if (newVersion == 4) {
                if (oldVersion < 2) {
                    TableUtils.createTable(connectionSource, RecentRestaurant.class);
                }
                if (oldVersion < 3) {
                    TableUtils.createTable(connectionSource, RestaurantOrderCounter.class);
                }
                if (oldVersion < 4) {
                    TableUtils.createTable(connectionSource, SearchLocation.class);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getter returns ORMLite's DAO for one entity with a Long id and may throw SQLException.
     */
    public Dao<UserCreditCard, Long> getUserCreditCardDao() throws SQLException {
        return getDao(UserCreditCard.class);
    }

    public Dao<RecentRestaurant, Long> getRecentRestaurantDao() throws SQLException {
        return getDao(RecentRestaurant.class);
    }

    public Dao<RestaurantOrderCounter, Long> getRestaurantOrderCounterDao() throws SQLException {
        return getDao(RestaurantOrderCounter.class);
    }

    public Dao<SearchLocation, Long> getSearchLocationDao() throws SQLException {
        return getDao(SearchLocation.class);
    }
}
