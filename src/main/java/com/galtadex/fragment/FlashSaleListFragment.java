/*
 * Lists the current restaurant's flash sales and opens the item list of the one that is tapped.
 * Each resume sets the restaurant name header and fetches the restaurant's full info. It parses
 * the FlashSaleList array from that info and passes it to the adapter. If the session has no
 * business entity or restaurant, it shows an error toast and finishes the activity.
 */
package com.galtadex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.FlashSaleListAdapter;
import com.galtadex.activity.FlashSaleItemListActivity;
import com.galtadex.util.ToastUtils;
import com.galtadex.core.App;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.AppStyles;
import com.galtadex.model.businessentity.menu.FlashSale;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests2;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.view.FlashSaleCell;
import com.galtadex.view.RestaurantNameHeaderView;

import java.util.ArrayList;

import org.json.JSONObject;

public class FlashSaleListFragment extends BaseFragment {

    private static final String TAG = FlashSaleListFragment.class.getSimpleName();

    private RestaurantNameHeaderView headerView;

    private ViewGroup backgroundView;

    private RecyclerView recyclerView;

    private FlashSaleListAdapter adapter;

    /**
     * Holds the list from the latest successful fetch; it stays null until one arrives.
     */
    private ArrayList<FlashSale> flashSales;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_flash_sale_list, container, false);

        headerView = view.findViewById(R.id.restaurantNameHeaderView);
        backgroundView = view.findViewById(R.id.tiledBackgroundVG);
        recyclerView = view.findViewById(R.id.recyclerView);

        try {
            // A background failure is only logged, so the list still shows on a plain background.
            backgroundView.setBackgroundDrawable(AppStyles.getTiledBackground());
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new FlashSaleListAdapter(getContext(), flashSaleClickListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // check session status
        if (App.getInstance().businessEntity != null && App.getInstance().businessEntity.getRestaurant() != null) {

            // set up restaurant header
            headerView.setRestaurantName(App.getInstance().businessEntity.getRestaurant().getBusinessName());

            // The request is repeated on every resume, so coming back from a sale's item list
            // reloads the sales.
            ApiExecutor.executeAsync(ApiRequests2.getRestaurantFullInfo(App.getInstance().businessEntity.getRestaurant().getBusinessEntityID(),
                    App.getInstance().businessEntity.getRestaurant().getBusinessEntityGUID(), new DefaultResponseHandler(getBaseActivity()) {
                @Override
                protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> apiResponse) {

                    try {
                        // If the response has no BusinessEntityMenuInfo, this throws and the catch
                        // logs it. flashSales and the adapter then keep their previous contents.
                        flashSales = FlashSale.fromJsonArray(json.optJSONObject("BusinessEntityMenuInfo").optJSONArray("FlashSaleList"), App.getInstance().businessEntity);

                        // Whatever fromJsonArray returns, null included, is passed to the adapter
                        // unchecked.
                        adapter.setFlashSales(flashSales);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }));

        } else {
            // show error message
            ToastUtils.showToast(getContext(), "Oops, error!");

            finishActivity();
        }
    }

    private FlashSaleCell.FlashSaleClickListener flashSaleClickListener = new FlashSaleCell.FlashSaleClickListener() {
        @Override
        public void onFlashSaleClicked(FlashSale flashSale) {

            // Null clicks are ignored; otherwise only the sale's id is passed to the next screen,
            // which loads the sale itself.
            if (flashSale != null) {
                FlashSaleItemListActivity.launch(getBaseActivity(), flashSale.getId());
            }
        }
    };
}
