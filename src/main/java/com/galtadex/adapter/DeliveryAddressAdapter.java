/*
 * Fills a BaseAdapter with delivery address choices once, at construction: each saved address of
 * the current user, then an unconfirmed geocoded search location if there is one, then an
 * add-new-address row. getView uses each item's class to pick which DeliveryAddressCell setter to
 * call. AddressSelectionListener reads the same items back through the AdapterView and routes a
 * tap to one of three callbacks. The list is never reloaded, so app state that changes after
 * construction is not reflected.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.galtadex.core.App;
import com.galtadex.model.SearchLocation;
import com.galtadex.model.Address3;
import com.galtadex.view.DeliveryAddressCell;

import java.util.ArrayList;

public class DeliveryAddressAdapter extends BaseAdapter {
    private static final String TAG = DeliveryAddressAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<AddressItem> addresses;

    public DeliveryAddressAdapter(Context context) {
        this.context = context;
       loadAddresses();
    }

    private void loadAddresses() {
        try {
            // Built locally and assigned only when complete, so a failure partway leaves the
            // earlier list in place.
            ArrayList<AddressItem> addresses = new ArrayList<>();
            if(App.getInstance().user != null && App.getInstance().user.getAddressList() != null) {
                for (Address3 address : App.getInstance().user.getAddressList()) {
                    addresses.add(new UserAddressItem(address));
                }
            }

            // an unconfirmed geocoded search location is offered as well
            if(App.getInstance().searchResults != null && App.getInstance().searchResults.getLocation() != null
                    && App.getInstance().searchResults.getLocation().isGeocodeResult()
                    && !App.getInstance().searchResults.getLocation().isConfirmed()) {
                addresses.add(new SearchLocationItem(App.getInstance().searchResults.getLocation()));
            }

            // The add-new row is a plain item of type 3 and is always last.
            addresses.add(new AddressItem(3));

            this.addresses = addresses;
        } catch (Exception e) {
            // If anything above throws, addresses keeps its earlier value, which at construction
            // is null, so getCount returns 0.
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        try {
            if(addresses != null) {
                return addresses.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so selection goes by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            DeliveryAddressCell cell;
            // A recycled view is cast straight to DeliveryAddressCell, since every row this
            // adapter makes is that cell.
            if(convertView == null) {
                cell = new DeliveryAddressCell(context);
            } else {
                cell = (DeliveryAddressCell) convertView;
            }

            AddressItem item = addresses.get(position);
            // Subclass checks come first; the type 3 check is reached only by plain AddressItem
            // instances, because the subclasses carry types 1 and 2.
            if(item instanceof UserAddressItem) {
                cell.setUserAddress(((UserAddressItem) item).address);
            } else if(item instanceof SearchLocationItem) {
                cell.setSearchLocation(((SearchLocationItem) item).location);
            } else if(item.viewType == 3) {
                cell.setAddNewAddress();
            }

            return cell;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above, such as a position outside the list.
        return new View(context);
    }

    /**
     * Base item; plain instances mark the add-new-address row (type 3), and subclasses add the
     * data for types 1 and 2.
     */
    private static class AddressItem {
        private int viewType;
        private AddressItem(int viewType) {
            this.viewType = viewType;
        }
    }

    private static class UserAddressItem extends AddressItem {
        private Address3 address;
        private UserAddressItem(Address3 address) {
            super(1);
            this.address = address;
        }
    }

    private static class SearchLocationItem extends AddressItem {
        private SearchLocation location;
        private SearchLocationItem(SearchLocation location) {
            super(2);
            this.location = location;
        }
    }


    /**
     * Lets callers react to taps without seeing the private item classes: subclasses implement the
     * three callbacks, and the final onItemClick decides which one fires.
     */
    public static abstract class AddressSelectionListener  implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // getItemAtPosition returns the adapter's getItem value, so this cast holds only
                // for a list backed by DeliveryAddressAdapter; any other item type fails and is
                // caught.
                AddressItem item = (AddressItem) (parent.getItemAtPosition(position));
                if(item instanceof UserAddressItem) {
                    onUserAddressSelected(((UserAddressItem) item).address);
                } else if(item instanceof SearchLocationItem) {
                    onSearchLocationSelected(((SearchLocationItem) item).location);
                } else if(item.viewType == 3) {
                    onAddNewAddress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        protected abstract void onUserAddressSelected(Address3 address);
        protected abstract void onSearchLocationSelected(SearchLocation location);
        protected abstract void onAddNewAddress();

    }
}
