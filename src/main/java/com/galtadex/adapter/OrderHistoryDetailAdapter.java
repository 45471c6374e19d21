/*
 * Builds the read-only detail screen for one past order as a single RecyclerView list: a feedback
 * cell, a receipt block, the ordered items, a price tally and a help cell. buildRows turns the
 * order and its details into a list of row type codes. Rows are present only when the data behind
 * them exists, and the whole list stays empty unless the order, its details, the item list and the
 * order info are all non-null. onBindViewHolder then reads the matching field for each code.
 * headerCount, set while the rows are built, maps item rows back to indexes in the details' item
 * list. setOrder swaps in new details and redraws everything.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.Address3;
import com.galtadex.model.Order;
import com.galtadex.model.OrderDetails;
import com.galtadex.model.OrderLineItem;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.util.DateUtils;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.CartItemCell;
import com.galtadex.view.CartTallyCell;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.OrderHistoryDetailFeedbackCell;
import com.galtadex.view.OrderHistoryDetailHelp2Cell;
import com.galtadex.view.ReceiptRowLargeView;
import com.galtadex.view.ReceiptRowView;

import java.util.ArrayList;
import java.util.Locale;

public class OrderHistoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Several receipt codes share the same holder class; separate codes let the binder know which
     * field a row shows.
     */
    private static final int TYPE_ORDER_FEEDBACK = 1;
    private static final int TYPE_HEADER_INFO = 2;
    private static final int TYPE_RECEIPT_ROW_ORDER = 3;
    private static final int TYPE_RECEIPT_ROW_PLACED = 4;
    private static final int TYPE_RECEIPT_ROW_REQUEST = 5;
    private static final int TYPE_RECEIPT_ROW_ESTIMATE = 6;
    private static final int TYPE_RECEIPT_ROW_PAYMENT_METHOD = 7;
    private static final int TYPE_RECEIPT_ROW_DELIVERY_ADDRESS = 8;
    private static final int TYPE_HEADER_ROW_ITEMS = 9;
    private static final int TYPE_MENU_ITEM = 10;
    private static final int TYPE_TALLY_ROW = 11;
    private static final int TYPE_MENU_HELP_CELL = 12;

    private static final String TAG = OrderHistoryDetailAdapter.class.getSimpleName();

    private Context context;
    private Order order;
    private OrderDetails orderDetails;
    /**
     * Only its restaurant is used, as input to the tally row.
     */
    private BusinessEntity cart;

    private ArrayList<Integer> cellTypes;
    private OrderHistoryDetailHelp2Cell.ActionListener helpListener;
    private OrderHistoryDetailFeedbackCell.RateListener feedbackListener;

    /**
     * Number of rows before the first item row. With feedback, info header, order, placed,
     * estimate, payment and items header it is 7, so position 7 binds item 0; a delivery address
     * row makes it 8.
     */
    private int headerCount;

    public OrderHistoryDetailAdapter(Context context,
                                     Order order,
                                     OrderDetails orderDetails,
                                     BusinessEntity cart,
                                     OrderHistoryDetailFeedbackCell.RateListener feedbackListener,
                                     OrderHistoryDetailHelp2Cell.ActionListener helpListener) {

        this.context = context;
        this.order = order;
        this.orderDetails = orderDetails;
        this.cart = cart;
        this.feedbackListener = feedbackListener;
        this.helpListener = helpListener;

        buildRows();
    }

    @Override
    public int getItemCount() {
        if (cellTypes != null) {
            return cellTypes.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            if(cellTypes != null) {
                return cellTypes.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ORDER_FEEDBACK) {
            holder = OrderHistoryDetailFeedbackCell.ViewHolder.create(context, feedbackListener);
        }
        else if (viewType == TYPE_HEADER_INFO) {
            holder = CellHeaderView.HeaderViewHolder.create(context);
        }
        else if (viewType == TYPE_RECEIPT_ROW_ORDER) {
            holder = ReceiptRowView.ReceiptRowViewHolder.create(context);
        }
        else if (viewType == TYPE_RECEIPT_ROW_PLACED) {
            holder = ReceiptRowView.ReceiptRowViewHolder.create(context);
        }
        else if (viewType == TYPE_RECEIPT_ROW_REQUEST) {
            holder = ReceiptRowView.ReceiptRowViewHolder.create(context);
        }
        else if (viewType == TYPE_RECEIPT_ROW_ESTIMATE) {
            holder = ReceiptRowView.ReceiptRowViewHolder.create(context);
        }
        else if (viewType == TYPE_RECEIPT_ROW_PAYMENT_METHOD) {
            holder = ReceiptRowView.ReceiptRowViewHolder.create(context);
        }
        else if (viewType == TYPE_RECEIPT_ROW_DELIVERY_ADDRESS) {
            holder = ReceiptRowLargeView.ReceiptRowLargeViewHolder.create(context);
        }
        else if (viewType == TYPE_HEADER_ROW_ITEMS) {
            holder = CellHeaderView.HeaderViewHolder.create(context);
        }
        else if (viewType == TYPE_MENU_ITEM) {
            holder = CartItemCell.CartItemViewHolder.create(context);
        }
        else if (viewType == TYPE_TALLY_ROW) {
            holder = CartTallyCell.TallyViewHolder.create(context, null);
        }
        else if (viewType == TYPE_MENU_HELP_CELL) {
            holder = OrderHistoryDetailHelp2Cell.ViewHolder.create(context);
        }
        else {
            // Catches unknown codes such as the -1 from getItemViewType, returning a blank view so
            // RecyclerView still receives a holder.
            holder = new RecyclerView.ViewHolder(new View(context)) {};
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_ORDER_FEEDBACK) {
                OrderHistoryDetailFeedbackCell.ViewHolder h = (OrderHistoryDetailFeedbackCell.ViewHolder) holder;
                // Passes both the stored feedback and the flag saying whether feedback can be
                // given.
                h.bind(orderDetails.getOrderFeedbackInfo(), orderDetails.isEnableOrderFeedback());
            }
            else if (viewType == TYPE_HEADER_INFO) {
                String headerText = "";
                // Stays empty when the order is neither delivery nor pickup.
                if (orderDetails.getOrderInfo().isDelivery()) headerText = "Delivery Order Details";
                else if (orderDetails.getOrderInfo().isPickup()) headerText = "Pickup Order Details";
                CellHeaderView.HeaderViewHolder h = (CellHeaderView.HeaderViewHolder) holder;
                // Margins are given in dp and converted to pixels; the info header gets 20 dp on
                // top, while the items header below gets 30 dp.
                h.getHeaderView().setMarginTop(DeviceInfo.dpToPx(20));
                h.getHeaderView().setMarginBottom(DeviceInfo.dpToPx(8));
                h.bindHeader(headerText);
            }
            else if (viewType == TYPE_RECEIPT_ROW_ORDER) {
                ReceiptRowView.ReceiptRowViewHolder h = (ReceiptRowView.ReceiptRowViewHolder) holder;
                // Locale.US keeps the order number in ASCII digits whatever the device locale is.
                h.bind("Order #", String.format(Locale.US, "%d", order.getOrderID()));
            }
            else if (viewType == TYPE_RECEIPT_ROW_PLACED) {
                ReceiptRowView.ReceiptRowViewHolder h = (ReceiptRowView.ReceiptRowViewHolder) holder;
                // This row exists only when receipt info was present at build time.
                h.bind("Placed Time", orderDetails.getReceiptInfo().getOrderSubmittedTimeText());
            }
            else if (viewType == TYPE_RECEIPT_ROW_REQUEST) {
                ReceiptRowView.ReceiptRowViewHolder h = (ReceiptRowView.ReceiptRowViewHolder) holder;
                // Added only when there is no estimate time but receipt info exists, so the
                // estimate and request rows are never both shown.
                h.bind("Request Time", orderDetails.getReceiptInfo().getOrderRequestTimeText());
            }
            else if (viewType == TYPE_RECEIPT_ROW_ESTIMATE) {
                String key = "";
                // Like the header, the label is empty for an order that is neither delivery nor
                // pickup.
                if (orderDetails.getOrderInfo().isDelivery()) key = "Estimated Delivery Time";
                else if (orderDetails.getOrderInfo().isPickup()) key = "Estimated Pickup Time";
                ReceiptRowView.ReceiptRowViewHolder h = (ReceiptRowView.ReceiptRowViewHolder) holder;
                // The estimate row is added only when this date was non-null when the rows were
                // built.
                h.bind(key, DateUtils.formatDateAndTime(orderDetails.getOrderEstimateDateTime()));
            }
            else if (viewType == TYPE_RECEIPT_ROW_PAYMENT_METHOD) {
                String paymentMethod = "";
                // A non-blank payment type name wins, trimmed, so "  Visa " shows "Visa". A name
                // of only spaces falls through to the flags: cash gives "Cash", card or online
                // gives "Credit Card", and otherwise the value is empty.
                if (orderDetails.getOrderInfo().getPaymentTypeName() != null && orderDetails.getOrderInfo().getPaymentTypeName().trim().length() > 0) {
                    paymentMethod = orderDetails.getOrderInfo().getPaymentTypeName().trim();
                }
                else if (orderDetails.getOrderInfo().isCashPayment()) paymentMethod = "Cash";
                else if (orderDetails.getOrderInfo().isCardPayment() || orderDetails.getOrderInfo().isOnlinePayment()) paymentMethod = "Credit Card";
                ReceiptRowView.ReceiptRowViewHolder h = (ReceiptRowView.ReceiptRowViewHolder) holder;
                h.bind("Payment Method", paymentMethod);
            }
            else if (viewType == TYPE_RECEIPT_ROW_DELIVERY_ADDRESS) {
                String addressFormatted = "";
                Address3 address = orderDetails.getDeliveryAddress();
                // The address row is built only for a non-null address, but a null here still
                // binds an empty value.
                if (address != null) {
                    addressFormatted = address.getFormattedAddress();
                }
                ReceiptRowLargeView.ReceiptRowLargeViewHolder h = (ReceiptRowLargeView.ReceiptRowLargeViewHolder) holder;
                h.bind("Delivery Address", addressFormatted);
            }
            else if (viewType == TYPE_HEADER_ROW_ITEMS) {
                CellHeaderView.HeaderViewHolder h = (CellHeaderView.HeaderViewHolder) holder;
                h.getHeaderView().setMarginTop(DeviceInfo.dpToPx(30));
                h.getHeaderView().setMarginBottom(DeviceInfo.dpToPx(8));
                h.bindHeader("Items");
            }
            else if (viewType == TYPE_MENU_ITEM) {
                // Subtracts the rows above the items, as counted in headerCount.
                int dataPosition = position - headerCount;
                OrderLineItem lineItem = orderDetails.getCartItemList().get(dataPosition);
                CartItemCell.CartItemViewHolder h = (CartItemCell.CartItemViewHolder) holder;
                h.bind(lineItem, false);
            }
            else if (viewType == TYPE_TALLY_ROW) {
                CartTallyCell.TallyViewHolder h = (CartTallyCell.TallyViewHolder) holder;
                // The final false is passed to bindTally as given, matching the false passed to
                // item rows.
                h.bindTally(cart.getRestaurant(), orderDetails.getOrderInfo(), orderDetails.getCommissionDisclosure(), false);
            }
            else if (viewType == TYPE_MENU_HELP_CELL) {
                OrderHistoryDetailHelp2Cell.ViewHolder h = (OrderHistoryDetailHelp2Cell.ViewHolder) holder;
                h.bind(orderDetails, helpListener);
            }
        } catch (Exception e) {
            // Any failure while binding, such as a null field or a failed cast, is printed and the
            // holder is left as it was.
            e.printStackTrace();
        }
    }

    private void buildRows() {
        // A new list each time, so no rows from a previous build survive.
        cellTypes = new ArrayList<>();
        try {
            // If any of these is missing the list stays empty and the screen shows no rows.
            if (order != null
                && orderDetails != null
                && orderDetails.getCartItemList() != null
                && orderDetails.getOrderInfo() != null) {
                // Feedback
                cellTypes.add(TYPE_ORDER_FEEDBACK);
                // Receipt
                cellTypes.add(TYPE_HEADER_INFO);
                // The order number row needs only the order, so it is always present once the
                // guard passes.
                cellTypes.add(TYPE_RECEIPT_ROW_ORDER);
                if (orderDetails.getReceiptInfo() != null) {
                    cellTypes.add(TYPE_RECEIPT_ROW_PLACED);
                }
                // The estimate takes precedence; the request time is the fallback when no estimate
                // exists.
                if (orderDetails.getOrderEstimateDateTime() != null) {
                    cellTypes.add(TYPE_RECEIPT_ROW_ESTIMATE);
                }
                else if (orderDetails.getReceiptInfo() != null) {
                    cellTypes.add(TYPE_RECEIPT_ROW_REQUEST);
                }
                cellTypes.add(TYPE_RECEIPT_ROW_PAYMENT_METHOD);
                // The address row needs both a delivery order and an address.
                if (orderDetails.getOrderInfo().isDelivery()
                    && orderDetails.getDeliveryAddress() != null) {
                    cellTypes.add(TYPE_RECEIPT_ROW_DELIVERY_ADDRESS);
                }
                // Items
                cellTypes.add(TYPE_HEADER_ROW_ITEMS);
                // Taken after the items header is added and before any item, so it equals the
                // first item row's position.
                headerCount = cellTypes.size();
                int itemCount = orderDetails.getCartItemList().size();
                for (int i = 0; i < itemCount; i++)
                    cellTypes.add(TYPE_MENU_ITEM);
                // Tally
                cellTypes.add(TYPE_TALLY_ROW);
                // Help
                cellTypes.add(TYPE_MENU_HELP_CELL);
            }
        } catch (Exception e) {
            // An exception here leaves whatever rows were already added.
            e.printStackTrace();
        }
    }

    /**
     * Only the details are replaced; the order and cart given to the constructor are kept, and all
     * rows are rebuilt and redrawn.
     */
    public void setOrder(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
        buildRows();
        notifyDataSetChanged();
    }

}
