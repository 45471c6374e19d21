/*
 * Lists the menu items of one flash sale, chosen by an id that must be set before the fragment
 * resumes. Each resume shows or hides the cart button by cart contents. It then fetches the
 * current restaurant's full info, finds the flash sale whose id matches, and hands it to the
 * adapter. With no restaurant in session or no id set, it shows an error toast and finishes the
 * activity. Tapping an item opens its details screen, and the cart button opens the flash sale
 * cart.
 */
package com.galtadex.fragment;

import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.FlashSaleItemAdapter;
import com.galtadex.activity.FlashSaleShoppingCartActivity;
import com.galtadex.activity.MenuItemDetailsActivity;
import com.galtadex.util.ToastUtils;
import com.galtadex.core.App;
import com.galtadex.core.BaseFragment;
import com.galtadex.core.AppStyles;
import com.galtadex.model.RestaurantStatus;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.menu.FlashSale;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests2;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.view.FlashSaleCartButton;
import com.galtadex.view.MenuItemCell;

import java.util.ArrayList;

import org.json.JSONObject;

public class FlashSaleItemListFragment extends BaseFragment {

    private static final String TAG = FlashSaleItemListFragment.class.getSimpleName();

    private ViewGroup backgroundView;
    private RecyclerView itemsRecyclerView;
    private FlashSaleCartButton cartButton;

    private FlashSaleItemAdapter adapter;

    private FlashSale selectedFlashSale;

    /**
     * -1 means no id was set; onResume treats any negative id as an error and finishes.
     */
    private long flashSaleId = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_flash_sale_item_list, container, false);

        backgroundView = view.findViewById(R.id.tiledBackgroundVG);
        itemsRecyclerView = view.findViewById(R.id.recyclerView);
        cartButton = view.findViewById(R.id.flashSaleCartBTN);

        // A failure to load the tiled background is only logged, and the screen still builds.
        try {
            backgroundView.setBackgroundDrawable(AppStyles.getTiledBackground());
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new FlashSaleItemAdapter(getContext(), itemClickListener);

        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        itemsRecyclerView.setAdapter(adapter);

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FlashSaleShoppingCartActivity.launch(getBaseActivity());

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // update cart button status
        if (!ShoppingCart.getInstance().isCartEmpty()) {
            cartButton.setVisibility(View.VISIBLE);
            cartButton.refreshItemCount();
        } else {
            cartButton.setVisibility(View.GONE);
        }

        // check session status
        if (App.getInstance().businessEntity != null && App.getInstance().businessEntity.getRestaurant() != null && flashSaleId >= 0) {

            ApiExecutor.executeAsync(ApiRequests2.getRestaurantFullInfo(App.getInstance().businessEntity.getRestaurant().getBusinessEntityID(),
                    App.getInstance().businessEntity.getRestaurant().getBusinessEntityGUID(), new DefaultResponseHandler(getBaseActivity()) {
                @Override
                protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> apiResponse) {

                    try {
                        // If BusinessEntityMenuInfo is missing, optJSONObject returns null and the
                        // next call throws. The catch below logs that, and the adapter keeps what
                        // it showed before.
                        ArrayList<FlashSale> flashSales = FlashSale.fromJsonArray(json.optJSONObject("BusinessEntityMenuInfo").optJSONArray("FlashSaleList"), App.getInstance().businessEntity);

                        if (flashSales != null) {

                            for (FlashSale flashSale : flashSales) {
                                // The first sale with a matching id wins. If none matches,
                                // selectedFlashSale and the adapter stay as they were.
                                if (flashSale.getId() == flashSaleId) {
                                    selectedFlashSale = flashSale;

                                    adapter.setFlashSale(selectedFlashSale);
                                    break;
                                }
                            }
                        }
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

    /**
     * Must be called before onResume runs, or the default -1 makes the screen close with an error.
     */
    public void setFlashSaleId(long id) {
        flashSaleId = id;
    }

    private MenuItemCell.OnItemClickListener itemClickListener = new MenuItemCell.OnItemClickListener() {
        @Override
        public void onItemClick(MenuItem2 menuItem, ActivityOptions options) {
            try {
                // The selection state is built from the tapped item and the app's current business
                // entity. Any failure here or in the launch only logs and shows a toast.
                RestaurantStatus menuItemSelection = RestaurantStatus.fromBusinessEntity(menuItem, App.getInstance().businessEntity);

                MenuItemDetailsActivity.launchNewItemWithOptions(getBaseActivity(), menuItem, menuItemSelection, options, 824);

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(getContext(), "Oops, error!");
            }

        }
    };
}
