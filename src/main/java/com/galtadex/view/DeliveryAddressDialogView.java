/*
 * Hosts a ListView backed by DeliveryAddressAdapter and turns taps on its rows into three typed
 * callbacks. The adapter's AddressSelectionListener is installed as the list's item click listener
 * and decides which kind of row was tapped. Each override here forwards to the
 * DeliveryAddressListener given through setOnDeliveryAddressClickListener.
 */
package com.galtadex.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtadex.R;
import com.galtadex.adapter.DeliveryAddressAdapter;
import com.galtadex.model.Address3;
import com.galtadex.model.SearchLocation;

public class DeliveryAddressDialogView extends LinearLayout {

    private static final String TAG = DeliveryAddressDialogView.class.getSimpleName();

    private ListView listView;
    private DeliveryAddressAdapter adapter;

    private DeliveryAddressListener listener;


    public DeliveryAddressDialogView(Context context) {
        super(context);
        inflate(context, R.layout.delivery_address_dialog_view, this);
        listView = findViewById(R.id.listLV);

        adapter = new DeliveryAddressAdapter(context);
        listView.setAdapter(adapter);

        // The listener field is read at tap time, so it can be set or replaced after construction.
        // While it is null, taps are dropped.
        listView.setOnItemClickListener(new DeliveryAddressAdapter.AddressSelectionListener() {
            @Override
            protected void onUserAddressSelected(Address3 address) {
                if (listener != null) {
                    listener.onUserAddressSelected(address);
                }
            }

            @Override
            protected void onSearchLocationSelected(SearchLocation searchLocation) {
                if (listener != null) {
                    listener.onSearchLocationSelected(searchLocation);
                }
            }

            @Override
            protected void onAddNewAddress() {
                if (listener != null) {
                    listener.onAddNewAddress();
                }
            }
        });
    }


    /**
     * Passing null stops further callbacks.
     */
    public void setOnDeliveryAddressClickListener(DeliveryAddressListener listener) {
        this.listener = listener;
    }

    public interface DeliveryAddressListener {
        void onUserAddressSelected(Address3 address);
        void onSearchLocationSelected(SearchLocation searchLocation);
        void onAddNewAddress();
    }

}
