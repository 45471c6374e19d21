/*
 * Lists the signed-in user's saved addresses and lets the user add, edit, or delete them. Adding
 * and editing go to AddressActivity. The list is reloaded on each resume, so changes made there
 * appear on return. Deletion asks for confirmation, calls the API by the address id, and reloads
 * when it succeeds. A user who is not logged in gets a toast and the screen closes.
 */
package com.galtadex.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.AddressAdapter;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.model.Address3;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.view.AddressCell;
import com.galtadex.view.BMButton;
import com.galtadex.view.PermanentMessageView;

import java.util.Locale;

import org.json.JSONObject;

public class ManageAddressesActivity extends BaseActivity {
    private static final String TAG = ManageAddressesActivity.class.getSimpleName();

    private RecyclerView addressesList;
    private PermanentMessageView emptyMessageView;
    private BMButton addAddressButton;

    private AddressAdapter addressesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_addresses);
        addressesList = findViewById(R.id.recyclerView);
        emptyMessageView = findViewById(R.id.permanentMessageView);
        addAddressButton = findViewById(R.id.addAddressBTN);

        setScreenTitle("Manage Addresses");

        // The adapter is not set here; loadAddresses creates it on the first resume.
        addressesList.setLayoutManager(new LinearLayoutManager(this));

        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 70 is passed to AddressActivity. The list is refreshed on return by
                // onResume, whatever the result.
                AddressActivity.startAddAddress(ManageAddressesActivity.this, 70);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadAddresses();
    }

    private void loadAddresses() {
        // The first call creates the adapter and attaches it; later calls ask the existing adapter
        // to load again.
        if(App.getInstance().isLoggedIn()) {
            if(addressesAdapter != null) {
                addressesAdapter.loadAddresses();
            } else {
                addressesAdapter = new AddressAdapter(this, addressCallback);
                addressesList.setAdapter(addressesAdapter);
            }

            // Whether the list or the "No addresses found" message is shown is decided from the
            // adapter's item count right after that call.
            if(addressesAdapter.getItemCount() > 0) {
                addressesList.setVisibility(View.VISIBLE);
                emptyMessageView.setVisibility(View.GONE);
            } else {
                addressesList.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);

                emptyMessageView.setMessage(
                        "No addresses found",
                        R.drawable.ic_pin_thick);
            }
        } else {
            // A logged-out user never sees the list; the screen closes after the toast.
            showToast("Oops, you are not logged in!");
            finish();
        }
    }

    //region --- ADDRESS ADAPTER CALLBACK

    private AddressCell.AddressCellListener addressCallback = new AddressCell.AddressCellListener() {
        @Override
        public void onAddressClick(Address3 address) {
            AddressActivity.startEditAddress(ManageAddressesActivity.this, address, 70);
        }

        @Override
        public void onDeleteClick(Address3 address) {
            confirmDeleteAddress(address);
        }
    };

    //endregion

    //region --- DELETE ADDRESS

    private void confirmDeleteAddress(final Address3 address) {
        // A null address is ignored. The dialog shows the formatted address, and "Cancel" has no
        // listener, so it only closes the dialog.
        if(address != null) {
            showConfirmDialog(
                    "Delete Address",
                    String.format(Locale.US, "Are you sure you want to delete the following Address?\n\n%s", address.getFormattedAddress()),
                    "Cancel",
                    null,
                    "OK",
                    new BmDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            deleteAddress(address);
                        }
                    });
        }
    }

    private void deleteAddress(final Address3 address) {
        if(address != null) {
            // The server deletes the address by its id. Only on success is the list reloaded,
            // through the same path as onResume; failures go to the default handler.
            ApiRequests.deleteAddress(address.getId(), new DefaultResponseHandler(this) {
                @Override
                protected void handleSuccess(JSONObject responseData, ApiCall<ResponseHandler> sender) {
                    loadAddresses();
                }
            });
        }
    }

    //endregion

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
