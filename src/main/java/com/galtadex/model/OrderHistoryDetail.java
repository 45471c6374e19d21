/*
 * Holds the full detail of one past order, combining a copy of its OrderHistory summary with cart
 * items, order info, receipt, phone number and delivery address parsed from a detail JSON
 * response. createFromJson builds the full form, and createBasicFromJson builds a reduced one with
 * only phone and receipt. Instances act as cache entries through Keyed, keyed by the order id of
 * the held summary.
 */
package com.galtadex.model;

import com.galtadex.core.cache.Keyed;
import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class OrderHistoryDetail
implements Keyed<Object>, Serializable
{
    private static final String TAG = OrderHistoryDetail.class.getSimpleName();

    /**
     * The key is the boxed order id, or null when no summary is held, which can happen when
     * createBasicFromJson is given a null OrderHistory.
     */
    @Override
    public Object getKey()
    {
        return getOrderIdAsLong();
    }

    // ****************************************
    // *********     Creator     **************
    // ****************************************

    public static OrderHistoryDetail createFromJson(final JSONObject jsonObject, final BusinessEntity businessEntity, final OrderHistory orderHistory)
    {
        OrderHistoryDetail orderHistoryDetail = null;
        // Returns null unless the JSON, the business entity with both its menu and restaurant, and
        // the summary are all present.
        if ( jsonObject != null && businessEntity != null && businessEntity.getMenu() != null && businessEntity.getRestaurant() != null && orderHistory != null )
        {
            orderHistoryDetail = new OrderHistoryDetail();
            // The summary is copied, so this detail holds its own instance rather than the
            // caller's.
            orderHistoryDetail.orderHistory = OrderHistory.copy(orderHistory);
            orderHistoryDetail.cartItems = CartItem.build(jsonObject, businessEntity);
            orderHistoryDetail.orderInfo = OrderInfo.fromJson(jsonObject.optJSONObject("OrderInfo"));
            orderHistoryDetail.phoneNumber = JsonUtils.getString(jsonObject, "PhoneNumber");
            orderHistoryDetail.enableOrderFeedback = jsonObject.optBoolean("EnableOrderFeedback", false);
            orderHistoryDetail.receiptInfo = ReceiptInfo.fromJson(jsonObject.optJSONObject("ReceiptInfo"));

            // AddressInfo is tried first. DeliveryAddressInfo is read only when that yields null,
            // and the address stays null if both do.
            UserAddress userAddress = UserAddress.fromJson(jsonObject.optJSONObject("AddressInfo"));
            if ( userAddress == null )
            {
                userAddress = UserAddress.fromJson(jsonObject.optJSONObject("DeliveryAddressInfo"));
            }
            orderHistoryDetail.deliveryAddress = userAddress;
        }
        return orderHistoryDetail;
    }

    /**
     * Only the JSON must be present: cart items, order info and delivery address stay null and
     * enableOrderFeedback stays false, so callers of those getters must handle the nulls.
     */
    public static OrderHistoryDetail createBasicFromJson(final JSONObject jsonObject, final OrderHistory orderHistory)
    {
        OrderHistoryDetail orderHistoryDetail = null;
        if ( jsonObject != null )
        {
            orderHistoryDetail = new OrderHistoryDetail();
            orderHistoryDetail.orderHistory = OrderHistory.copy(orderHistory);
            orderHistoryDetail.phoneNumber = JsonUtils.getString(jsonObject, "PhoneNumber");
            orderHistoryDetail.receiptInfo = ReceiptInfo.fromJson(jsonObject.optJSONObject("ReceiptInfo"));
        }
        return orderHistoryDetail;
    }

    // ****************************************
    // *********     Main Content     *********
    // ****************************************

    private OrderHistory orderHistory;
    private ArrayList<CartItem> cartItems;
    private OrderInfo orderInfo;
    private String phoneNumber;
    private boolean enableOrderFeedback;
    private ReceiptInfo receiptInfo;
    private UserAddress deliveryAddress;

    // ****************************************
    // *********     Constructor     **********
    // ****************************************

    private OrderHistoryDetail()
    {

    }

    // ****************************************
    // *********     Getters     **************
    // ****************************************

    public OrderHistory getOrderHistory()
    {
        return orderHistory;
    }

    public ArrayList<CartItem> getCartItems()
    {
        return cartItems;
    }

    public OrderInfo getOrderInfo()
    {
        return orderInfo;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public boolean isEnableOrderFeedback()
    {
        return enableOrderFeedback;
    }

    public void setEnableOrderFeedback(boolean enableOrderFeedback)
    {
        this.enableOrderFeedback = enableOrderFeedback;
    }

    public ReceiptInfo getReceiptInfo()
    {
        return receiptInfo;
    }

    public UserAddress getDeliveryAddress()
    {
        return deliveryAddress;
    }

    /**
     * The conditional has a long operand and a null operand, so its type is Long and a missing
     * summary returns null instead of throwing.
     */
    public Long getOrderIdAsLong()
    {
        return orderHistory != null ? orderHistory.getOrderId() : null;
    }

}
