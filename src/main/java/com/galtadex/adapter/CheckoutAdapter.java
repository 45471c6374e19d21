/*
 * Drives a RecyclerView of checkout rows from a list of small items that carry only an integer
 * view type. buildItems assembles that list from the ShoppingCart singleton's order info and
 * business entity, then notifies the view, so nothing shows until buildItems or hideCartTally has
 * run. onCreateViewHolder maps each type from 1 to 8 to a cell's holder and wires in the listener
 * the constructor received for that cell. onBindViewHolder casts the holder back to the same class
 * and refreshes it, so the types used in both dispatch chains and in buildItems must stay in step.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.ShoppingCart;
import com.galtadex.view.CartTallyCell;
import com.galtadex.view.checkout.CheckoutContactInfoCell;
import com.galtadex.view.checkout.CheckoutOrderSettingsCell;
import com.galtadex.view.checkout.CheckoutPaymentCell;
import com.galtadex.view.checkout.CheckoutPlaceOrderCell;
import com.galtadex.view.checkout.CheckoutSpecialInstructionsCell;
import com.galtadex.view.checkout.CheckoutTipCell;
import com.galtadex.view.checkout.CheckoutTipCellV2;

import java.util.ArrayList;

public class CheckoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CheckoutAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<CheckoutItem> items;
    /**
     * Starts true so the tally row is included; only hideCartTally clears it, and nothing here
     * sets it back.
     */
    private boolean cartTallyVisible = true;
    private CheckoutContactInfoCell.ClickListener contactInfoListener;
    private CheckoutPaymentCell.ClickListener paymentListener;
    private CheckoutTipCell.TipListener tipListener;
    private CheckoutTipCellV2.TipSelectionListener tipV2Listener;
    private CheckoutSpecialInstructionsCell.ClickListener instructionsListener;
    private CheckoutPlaceOrderCell.PlaceOrderListener placeOrderListener;
    private com.pelvinex.checkout.CheckoutManager.ConfirmCallback visaCheckout;


    public CheckoutAdapter(Context context,
                           CheckoutContactInfoCell.ClickListener contactInfoListener,
                           CheckoutPaymentCell.ClickListener paymentListener,
                           CheckoutTipCell.TipListener tipListener,
                           CheckoutTipCellV2.TipSelectionListener tipV2Listener,
                           CheckoutSpecialInstructionsCell.ClickListener instructionsListener,
                           CheckoutPlaceOrderCell.PlaceOrderListener placeOrderListener,
                           com.pelvinex.checkout.CheckoutManager.ConfirmCallback visaCheckout) {
        this.context = context;
        this.contactInfoListener = contactInfoListener;
        this.paymentListener = paymentListener;
        this.tipListener = tipListener;
        this.tipV2Listener = tipV2Listener;
        this.instructionsListener = instructionsListener;
        this.placeOrderListener = placeOrderListener;
        this.visaCheckout = visaCheckout;
    }

    @Override
    public int getItemCount() {
        // Zero until buildItems first runs, because items starts out null.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position is caught and reported as -1, which
        // onCreateViewHolder turns into an empty placeholder view.
        try {
            CheckoutItem item = items.get(position);
            return item.viewType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each type here must match the holder class that onBindViewHolder casts to for the same
        // type; a mismatch throws a ClassCastException there, which is only printed.
        if(viewType == 1) {
            return CheckoutOrderSettingsCell.ViewHolder.create(context);
        } else if(viewType == 2) {
            return CheckoutContactInfoCell.ViewHolder.create(context, contactInfoListener);
        } else if(viewType == 3) {
            return CheckoutPaymentCell.ViewHolder.create(context, paymentListener);
        } else if(viewType == 4) {
            return CheckoutTipCell.ViewHolder.create(context, tipListener);
        } else if(viewType == 5) {
            return CheckoutTipCellV2.TipCellViewHolder.create(context, tipV2Listener);
        } else if(viewType == 6) {
            return CheckoutSpecialInstructionsCell.ViewHolder.create(context, instructionsListener);
        } else if(viewType == 7) {
            // The tally cell gets no listener; onBindViewHolder only hides its delete control.
            return CartTallyCell.TallyViewHolder.create(context, null);
        } else if(viewType == 8) {
            return CheckoutPlaceOrderCell.ViewHolder.create(context, placeOrderListener, visaCheckout);
        }

        // Any other type, including -1 from getItemViewType, gets a bare empty View so the
        // RecyclerView still receives a holder.
        return new RecyclerView.ViewHolder(new View(context)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            CheckoutItem item = items.get(position);
            // Dispatches on the item's own type; type 5 is refreshed rather than bound, and type 7
            // only has its delete control hidden.
            if(item.viewType == 1) {
                ((CheckoutOrderSettingsCell.ViewHolder) viewHolder).bind();
            } else if(item.viewType == 2) {
                ((CheckoutContactInfoCell.ViewHolder) viewHolder).bind();
            } else if(item.viewType == 3) {
                ((CheckoutPaymentCell.ViewHolder) viewHolder).bind();
            } else if(item.viewType == 4) {
                ((CheckoutTipCell.ViewHolder) viewHolder).bind();
            } else if(item.viewType == 5) {
                ((CheckoutTipCellV2.TipCellViewHolder) viewHolder).refresh();
            } else if(item.viewType == 6) {
                ((CheckoutSpecialInstructionsCell.ViewHolder) viewHolder).bind();
            } else if(item.viewType == 7) {
                ((CartTallyCell.TallyViewHolder) viewHolder).setDeleteVisible(false);
            } else if(item.viewType == 8) {
                ((CheckoutPlaceOrderCell.ViewHolder) viewHolder).bind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag and rebuilds at once, so the tally row goes away without a separate
     * buildItems call.
     */
    public void hideCartTally() {
        this.cartTallyVisible = false;
        buildItems();
    }

    public void buildItems() {
        // The list is built locally and swapped in whole at the end, so the view never sees a
        // half-filled list.
        ArrayList<CheckoutItem> items = new ArrayList<>();
        try {
            // Order settings, contact info and payment rows always lead, in that order.
            items.add(new CheckoutItem(1));
            items.add(new CheckoutItem(2));
            items.add(new CheckoutItem(3));

            // A tip row is added only for card payments, and none when there is no order info.
            // CheckoutTipCellV2.hasTipOptions picks the option-based cell (type 5) over the
            // original tip cell (type 4).
            if(ShoppingCart.getInstance().getOrderInfo() != null
                    && ShoppingCart.getInstance().getOrderInfo().isCardPayment()) {
                if(CheckoutTipCellV2.hasTipOptions()) {
                    items.add(new CheckoutItem(5));
                } else {
                    items.add(new CheckoutItem(4));
                }
            }

            // Instructions show unless the business entity and its restaurant are both present and
            // the restaurant disables order instructions. For example, a null business entity
            // makes the inner condition false and showInstructions true.
            boolean showInstructions = !(ShoppingCart.getInstance().getBusinessEntity() != null
                    && ShoppingCart.getInstance().getBusinessEntity().getRestaurant() != null
                    && ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isDisableOrderInstructions());

            if(showInstructions) {
                items.add(new CheckoutItem(6));
            }

            if(cartTallyVisible) {
                items.add(new CheckoutItem(7));
            }

            // The place-order row is always added last.
            items.add(new CheckoutItem(8));


        } catch (Exception e) {
            // If a cart lookup throws, the rows added so far are still published, so the list can
            // stop before the place-order row.
            e.printStackTrace();
        }

        this.items = items;
        // The old and new lists are not compared; every row is redrawn.
        notifyDataSetChanged();
    }

    /**
     * Carries no data of its own; the bind calls above take nothing from the item beyond its type.
     */
    private static class CheckoutItem {
        private int viewType;

        private CheckoutItem(int viewType) {
            this.viewType = viewType;
        }
    }
}
