/*
 * Turns the shared shopping cart into the ordered rows of a RecyclerView checkout screen, each row
 * tagged with a small integer view type. The constructor and refresh both call buildItems, which
 * reads the ShoppingCart singleton and rebuilds the row list from scratch. getItemViewType hands
 * each row's type to RecyclerView, onCreateViewHolder makes the matching cell with the listener
 * passed to the constructor, and onBindViewHolder fills it from the row or from the cart again.
 * The discount suggestion picked during a build is kept in a field so that binding can read it
 * later.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.core.ActivityResultHandler;
import com.galtadex.core.MenuUtils;
import com.galtadex.model.OrderLineItem;
import com.galtadex.model.ShoppingCart;
import com.galtadex.model.businessentity.DiscountApplication;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.CartBeverageCell;
import com.galtadex.view.CartContinueCell;
import com.galtadex.view.CartCouponGreenCell;
import com.galtadex.view.CartDiscountSuggestionCell;
import com.galtadex.view.CartItemCell;
import com.galtadex.view.CartOrderSettingsCell;
import com.galtadex.view.CartTallyCell;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.HolidayAnnouncementCell;

import java.util.ArrayList;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final static String TAG = CartAdapter.class.getSimpleName();

    // Members
    private Context context;

    /**
     * Rows in display order, rebuilt whole by buildItems; an empty cart leaves it empty, so
     * nothing is shown.
     */
    private ArrayList<CartRowBase> items;

    private CartOrderSettingsCell.SettingsClickListener orderSettingsListener;

    private CartItemCell.OnCartItemClickListener itemListener;

    private CartBeverageCell.OnBeverageClickListener beverageListener;

    private CartCouponGreenCell.OnCouponActionListener couponListener;

    private CartDiscountSuggestionCell.OnSuggestionClickListener discountListener;

    private CartTallyCell.DeleteListener tallyListener;

    private CartContinueCell.OnContinueClickListener continueListener;

    /**
     * Coupon chosen by the most recent build and read when the DiscountSuggestion row is bound; a
     * build that skips the coupon block leaves the earlier value here.
     */
    private DiscountApplication discountSuggestion;

    // Constructor
    public CartAdapter(Context aContext, CartOrderSettingsCell.SettingsClickListener orderSettingsListener,
                       CartItemCell.OnCartItemClickListener itemListener,
                       CartBeverageCell.OnBeverageClickListener beverageListener,
                       CartCouponGreenCell.OnCouponActionListener couponListener,
                       CartDiscountSuggestionCell.OnSuggestionClickListener discountListener,
                       CartTallyCell.DeleteListener tallyListener,
                       CartContinueCell.OnContinueClickListener continueListener) {
        super();
        context = aContext;
        this.orderSettingsListener = orderSettingsListener;
        this.itemListener = itemListener;
        this.beverageListener = beverageListener;
        this.couponListener = couponListener;
        this.discountListener = discountListener;
        this.tallyListener = tallyListener;
        this.continueListener = continueListener;
        buildItems();
    }

    // RecyclerView
    @Override
    public int getItemCount() {
        if(items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            if(items != null) {
                // A position outside the list throws, and the catch turns it into -1, which
                // matches no CartRowType and so gets the blank holder in onCreateViewHolder.
                return items.get(position).type;
            }
        } catch (Exception e) {
            e.printStackTrace();;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own cell class, and the listener that cell needs comes from the
        // constructor; a new row type must be added here and in onBindViewHolder.
        if(viewType == CartRowType.HolidayEntry) {
            return HolidayAnnouncementCell.HolidayAnnouncementViewHolder.create(context);
        } else if(viewType == CartRowType.Settings) {
            return CartOrderSettingsCell.SettingsViewHolder.create(context, orderSettingsListener);
        } else if(viewType == CartRowType.Header) {
            return CellHeaderView.HeaderViewHolder.create(context);
        } else if(viewType == CartRowType.Item) {
            return CartItemCell.CartItemViewHolder.createWithListener(context, itemListener);
        } else if(viewType == CartRowType.Beverage) {
            return CartBeverageCell.CartBeverageViewHolder.create(context, beverageListener);
        } else if(viewType == CartRowType.CouponGreen) {
            return CartCouponGreenCell.CartCouponGreenViewHolder.create(context, couponListener);
        } else if(viewType == CartRowType.DiscountSuggestion) {
            return CartDiscountSuggestionCell.CartDiscountSuggestionViewHolder.create(context, discountListener);
        } else if(viewType == CartRowType.Tally) {
            return CartTallyCell.TallyViewHolder.create(context, tallyListener);
        } else if(viewType == CartRowType.Continue) {
            return CartContinueCell.CartContinueViewHolder.create(context, continueListener);
        }
        // Fallback for unknown types such as the -1 from getItemViewType: an empty plain View, so
        // RecyclerView never gets a null holder.
        return new RecyclerView.ViewHolder(new View(context)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast below assumes the holder was made by onCreateViewHolder for the same type; a
        // mismatch throws ClassCastException, which the catch prints, leaving that row unbound.
        // Continue rows match no branch and keep the state set when their holder was created.
        try {
            CartRowBase item = items.get(position);

            if(item.type == CartRowType.HolidayEntry) {
                ((HolidayAnnouncementCell.HolidayAnnouncementViewHolder)holder)
                        .bind(ShoppingCart.getInstance().getBusinessEntity().getRestaurant());

            } else if(item.type == CartRowType.Settings) {
                ((CartOrderSettingsCell.SettingsViewHolder)holder).bind();

            } else if(item.type == CartRowType.Header) {
                CellHeaderView.HeaderViewHolder holder1 = (CellHeaderView.HeaderViewHolder)holder;
                // The header gets 20dp above and 8dp below, turned into pixels for the device,
                // before its title is set.
                holder1.getHeaderView().setMarginTop(DeviceInfo.dpToPx(20));
                holder1.getHeaderView().setMarginBottom(DeviceInfo.dpToPx(8));
                holder1.bindHeader("Items");

            } else if(item.type == CartRowType.Item) {
                CartItemRow cartItemRow = (CartItemRow)item;
                ((CartItemCell.CartItemViewHolder)holder).bind(cartItemRow.cartLine, true);

            } else if(item.type == CartRowType.Beverage) {
                CartBeverageCell.CartBeverageViewHolder holder1 = (CartBeverageCell.CartBeverageViewHolder)holder;
                // The beverage cell gets no data from this adapter; it only has unbind called on
                // it each time it is shown.
                holder1.unbind();

            } else if(item.type == CartRowType.CouponGreen) {
                ((CartCouponGreenCell.CartCouponGreenViewHolder)holder).bind(ShoppingCart.getInstance());

            } else if(item.type == CartRowType.DiscountSuggestion) {
                ((CartDiscountSuggestionCell.CartDiscountSuggestionViewHolder)holder).bind(discountSuggestion);

            } else if(item.type == CartRowType.Tally) {
                CartTallyCell.TallyViewHolder holder1 = (CartTallyCell.TallyViewHolder)holder;
                holder1.setDeleteVisible(true);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Build items
     */
    private void buildItems() {
        // items points at the new list before any rows are added; the object is shared, so every
        // row added below lands in items.
        ArrayList<CartRowBase> itemList = new ArrayList<>();
        items = itemList;

        // Rows are only added when the cart has items
        if(!ShoppingCart.getInstance().isCartEmpty()) {
            // For a cart with two lines where the beverage row and discounts both apply and a
            // suggestion exists, the list is HolidayEntry, Settings, Header, Item, Item, Beverage,
            // CouponGreen, DiscountSuggestion, Tally, Continue: ten rows.
            itemList.add(new CartRowBase(CartRowType.HolidayEntry));
            itemList.add(new CartRowBase(CartRowType.Settings));
            itemList.add(new CartRowBase(CartRowType.Header));

            // Cart items
            ArrayList<OrderLineItem> cartItems = ShoppingCart.getInstance().getCartItemList();
            if(cartItems != null) {
                for(OrderLineItem cartLineItem : cartItems) {
                    itemList.add(new CartItemRow(cartLineItem));
                }
            }

            // MenuUtils decides from the whole cart whether the beverage row shows.
            if(MenuUtils.shouldShowBeverage(ShoppingCart.getInstance())) {
                itemList.add(new CartRowBase(CartRowType.Beverage));
            }

            // Green
            try {
                // Coupon rows appear when the restaurant reports discounts or the business entity
                // has at least one discount in its list. If the chain of getters throws, for
                // example on a missing business entity, the catch skips both coupon rows and the
                // build goes on to Tally and Continue.
                if(ShoppingCart.getInstance().getBusinessEntity().getRestaurant().hasDiscounts() ||
                        (ShoppingCart.getInstance().getBusinessEntity().getDiscountList() != null &&
                                ShoppingCart.getInstance().getBusinessEntity().getDiscountList().size() > 0)) {
                    itemList.add(new CartRowBase(CartRowType.CouponGreen));

                    // The suggestion row is added only when selectCouponToApply returns a coupon.
                    discountSuggestion = ActivityResultHandler.selectCouponToApply();
                    if(discountSuggestion != null) {
                        itemList.add(new CartRowBase(CartRowType.DiscountSuggestion));
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            // Tally and Continue always close a non-empty cart, whatever the coupon block did.
            itemList.add(new CartRowBase(CartRowType.Tally));
            itemList.add(new CartRowBase(CartRowType.Continue));
        }
    }

    // Refresh
    public void refresh() {
        // Rebuilds from the current cart, then notifyDataSetChanged makes RecyclerView re-query
        // the count and rebind every visible row.
        buildItems();
        notifyDataSetChanged();
    }

    /*
     * Classes
     */
    // View types
    private static class CartRowType {
        /**
         * Values 1 to 9 must stay distinct and must not be -1, which getItemViewType uses for bad
         * positions.
         */
        private static final int HolidayEntry = 1;
        private static final int Settings = 2;
        private static final int Header = 3;
        private static final int Item = 4;
        private static final int Beverage = 5;
        private static final int CouponGreen = 6;
        private static final int DiscountSuggestion = 7;
        private static final int Tally = 8;
        private static final int Continue = 9;
    }

    private static class CartRowBase {

        /**
         * One of the CartRowType values; it is what getItemViewType returns for this row.
         */
        private int type;

        private CartRowBase(int aType) {
            type = aType;
        }
    }

    private static class CartItemRow extends CartRowBase {

        /**
         * The cart line that the Item cell shows for this row.
         */
        private OrderLineItem cartLine;

        private CartItemRow(OrderLineItem aCartLine) {
            super(CartRowType.Item);
            cartLine = aCartLine;
        }
    }
}
