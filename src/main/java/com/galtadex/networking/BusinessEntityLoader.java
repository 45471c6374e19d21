package com.galtadex.networking;

import android.os.AsyncTask;

import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.model.Suggestion;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.util.LoadingDialogs;

import java.util.HashMap;

/**
 * Helper to get the menu data and generate the BusinessEntity instance.
 * Check in cache, if cacheData fails - do async loading.
 */
public class BusinessEntityLoader {

    private static final String logTag = BusinessEntityLoader.class.getSimpleName();


    private BusinessEntityLoader() {
    }

    public interface EntityCallback {
        /**
         * Error - got some error and failed to get the BusinessEntity
         */
        void onError(int returnValue, String message);

        /**
         * Success - got the BusinessEntity
         */
        void onLoaded(BusinessEntity entity);

    }

    public static void loadEntity(final BaseActivity activity, final long restaurantID,
                                  final String searchName, final EntityCallback callback) {
        try {
            BusinessEntity cacheData = App.getInstance().businessEntityCache.get(restaurantID);
            if (cacheData != null) {
                callback.onLoaded(cacheData);
            } else {
                LoadEntityTask task = new LoadEntityTask(activity,
                        restaurantID, searchName, callback);
                task.execute();
            }
        } catch (Exception e) {
            // If reading the cache or starting the task throws, the callback is never called.
            e.printStackTrace();
        }
    }

    /**
     * Loads the menu group suggestions and the full restaurant info in a background thread,
     * then caches the BusinessEntity and reports it to the callback.
     */
    private static class LoadEntityTask extends AsyncTask<Void, Void, Void> {
        BaseActivity activity;
        private long restaurantID;
        private String searchName;
        private EntityCallback callback;
        private BusinessEntity entity;
        private int returnCode;
        String errorMessage;

        public LoadEntityTask(BaseActivity activity, long restaurantID,
                              String searchName, EntityCallback callback) {
            this.activity = activity;
            this.restaurantID = restaurantID;
            this.searchName = searchName;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Show short loading
            LoadingDialogs.showProgressDialog(activity, "", false);
        }


        @Override
        protected Void doInBackground(Void... params) {
            HashMap<Long, Suggestion> suggestionMap = null;
            try {
                // First call the menu groups suggestion list
                ApiCall<ResponseHandler> apiCall = ApiRequests2.getMenuGroupSuggestions(restaurantID, null);
                ApiResponse apiResponse = ApiExecutor.sendRequest(apiCall);
                if (apiResponse.getReturnValue() == 1) {
                    // The suggestions are optional: a failure leaves the map null and the entity
                    // is still built.
                    suggestionMap = Suggestion.parseSuggestionMap(apiResponse.getResponseJSON().optJSONArray("GroupSuggestionList"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Then complete menu data
                ApiCall<ResponseHandler> apiCall = ApiRequests2.getRestaurantFullInfo(restaurantID, searchName, null);
                ApiResponse apiResponse = ApiExecutor.sendRequest(apiCall);
                // Return code and message are kept for onError, even when the request succeeds but
                // parsing fails.
                returnCode = apiResponse.getReturnValue();
                errorMessage = apiResponse.getMessage();
                if (returnCode == 1) {
                    entity = BusinessEntity.fromJson(apiResponse.getResponseJSON(), suggestionMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both requests are sent one after the other through sendRequest, so either may log in
            // again on return value 2.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Get rid of the loading screen
            LoadingDialogs.dismissProgress(activity);

            if (callback != null) {
                if (entity != null) {
                    // Restaurant full info loaded
                    App.getInstance().businessEntityCache.put(entity);
                    callback.onLoaded(entity);
                } else {
                    // A parse failure after ReturnValue 1 reports onError with code 1.
                    callback.onError(returnCode, errorMessage);
                }
            }
        }
    }

}
