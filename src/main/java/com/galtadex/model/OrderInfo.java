/*
 * Carries one order's server-side state: type, money totals, discount, payment type, and checkout
 * and delivery eligibility, parsed by fromJson from a JSON object. The constructor is private, so
 * fromJson is the only source of instances, and it returns null for null input. Helpers turn the
 * numeric order type and payment type ids into booleans and a label. getCustomerAddress resolves
 * the stored address id against the signed-in user's address list held by the App singleton.
 */
package com.galtadex.model;

import com.galtadex.core.App;
import com.galtadex.util.PriceFormatter;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

public class OrderInfo
implements Serializable
{
    private static final String TAG = OrderInfo.class.getSimpleName();

    // ****************************************
    // *********     Creator     **************
    // ****************************************

    public static OrderInfo fromJson(final JSONObject jsonObject)
    {
        OrderInfo orderInfo = null;
        if ( jsonObject != null )
        {
            orderInfo = new OrderInfo();

            // 부가정보
            orderInfo.businessEntityId = jsonObject.optLong("BusinessEntityID", -1);
            orderInfo.orderTypeId = jsonObject.optInt("OrderTypeID", -1);
            // Money fields are read as strings and go through PriceFormatter rather than optDouble,
            // so cents are not lost to floating point.
            orderInfo.subtotal = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "Subtotal"));
            orderInfo.taxAll = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "TaxAll"));
            orderInfo.discountAll = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "DiscountAll"));
            orderInfo.deliveryFee = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "DeliveryFee"));
            orderInfo.tipAmountUsed = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "TipAmountUsed"));
            orderInfo.surchargeAmountUsed = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "SurchargeAmountUsed"));
            orderInfo.creditCardProcessingFee = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "CreditCardProcessingFee"));
            orderInfo.amountDue = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "AmountDue"));
            orderInfo.discountApplicableSubtotal = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "DiscountApplicableSubtotal"));
            orderInfo.discountName = JsonUtils.getString(jsonObject, "DiscountName");
            orderInfo.customerNumber = jsonObject.optInt("CustomerNumber", -1);

            // 결제관련
            orderInfo.paymentTypeId = jsonObject.optInt("PaymentTypeID", -1);
            orderInfo.paymentTypeName = JsonUtils.getString(jsonObject, "PaymentTypeName");
            orderInfo.paymentMessage = JsonUtils.getString(jsonObject, "PaymentMessage");

            // 주문상태
            orderInfo.canCheckOut = jsonObject.optBoolean("CanCheckOut", false);
            orderInfo.canNotCheckOutMessage = JsonUtils.getString(jsonObject, "CanNotCheckOutMessage");

            // 배달관련
            orderInfo.customerAddrId = jsonObject.optLong("CustomerAddrID", -1);
            orderInfo.canDeliver = jsonObject.optBoolean("CanDeliver", false);
            orderInfo.canNotDeliverMessage = JsonUtils.getString(jsonObject, "CanNotDeliverMessage");
        }
        return orderInfo;
    }

    // ****************************************
    // *********     Main Content     *********
    // ****************************************

    private long businessEntityId;                  // response

    private int orderTypeId;                        // response
    private BigDecimal subtotal;                    // response
    private BigDecimal taxAll;                      // response
    private BigDecimal discountAll;                 // response
    private BigDecimal deliveryFee;                 // response
    private BigDecimal tipAmountUsed;               // response
    private BigDecimal surchargeAmountUsed;         // response
    private BigDecimal creditCardProcessingFee;     // response
    private BigDecimal amountDue;                   // response

    private BigDecimal discountApplicableSubtotal;  // response
    private String discountName;                    // response
    private int customerNumber;                     // response

    private int paymentTypeId;                      // response
    private String paymentTypeName;                 // response
    private String paymentMessage;                  // response

    private boolean canCheckOut;                    // response
    private String canNotCheckOutMessage;           // response

    private long customerAddrId;                    // response
    private boolean canDeliver;                     // response
    private String canNotDeliverMessage;            // response

    // ****************************************
    // *********     Constructor     **********
    // ****************************************

    private OrderInfo()
    {

    }

    // ****************************************
    // *********     Helpers     **************
    // ****************************************

    public boolean isPickup()
    {
        // Type id 1 is pickup and 2 is delivery, matching getOrderTypeLabel; -1 from a missing key
        // makes both false.
        return orderTypeId == 1;
    }

    public boolean isDelivery()
    {
        return orderTypeId == 2;
    }

    public boolean hasCustomerAddress()
    {
        // Only positive ids count, so both the -1 default and 0 mean no address.
        return customerAddrId > 0;
    }

    /**
     * Returns the first address in the current user's list whose id equals customerAddrId, found
     * by a linear scan. It gives null when there is no address id, no signed-in user, no list or
     * no match. The result depends on the App user at call time, not at parse time.
     */
    public Address3 getCustomerAddress()
    {
        if ( hasCustomerAddress()
          && App.getInstance().user != null
          && App.getInstance().user.getAddressList() != null )
        {
            for ( Address3 address: App.getInstance().user.getAddressList() )
            {
                if ( address.getId() == customerAddrId )
                {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * isPaymentTypeOne, Two and Three test for ids 1, 2 and 3; each is false for the -1 default.
     */
    public boolean isPaymentTypeOne()
    {
        return paymentTypeId == 1;
    }

    public boolean isPaymentTypeTwo()
    {
        return paymentTypeId == 2;
    }

    public boolean isPaymentTypeThree()
    {
        return paymentTypeId == 3;
    }

    public boolean hasDiscountName()
    {
        // Names made only of whitespace count as absent, as do nulls.
        return discountName != null && discountName.trim().length() > 0;
    }

    // ****************************************
    // *********     Getters     **************
    // ****************************************

    public int getOrderTypeId()
    {
        return orderTypeId;
    }

    public BigDecimal getSubtotal()
    {
        return subtotal;
    }

    public BigDecimal getTaxAll()
    {
        return taxAll;
    }

    public BigDecimal getDiscountAll()
    {
        return discountAll;
    }

    public BigDecimal getDeliveryFee()
    {
        return deliveryFee;
    }

    public BigDecimal getTipAmountUsed()
    {
        return tipAmountUsed;
    }

    public BigDecimal getSurchargeAmountUsed()
    {
        return surchargeAmountUsed;
    }

    public BigDecimal getCreditCardProcessingFee()
    {
        return creditCardProcessingFee;
    }

    public BigDecimal getAmountDue()
    {
        return amountDue;
    }

    public BigDecimal getDiscountApplicableSubtotal()
    {
        return discountApplicableSubtotal;
    }

    public String getDiscountName()
    {
        return discountName;
    }

    public int getPaymentTypeId()
    {
        return paymentTypeId;
    }

    public String getPaymentTypeName()
    {
        return paymentTypeName;
    }

    public String getPaymentMessage()
    {
        return paymentMessage;
    }

    public boolean isCanCheckOut()
    {
        return canCheckOut;
    }

    public String getCanNotCheckOutMessage()
    {
        return canNotCheckOutMessage;
    }

    public long getCustomerAddrId()
    {
        return customerAddrId;
    }

    public boolean isCanDeliver()
    {
        return canDeliver;
    }

    public String getCanNotDeliverMessage()
    {
        return canNotDeliverMessage;
    }

    public String getOrderTypeLabel()
    {
        String label;
        // Ids other than 1 and 2, including the -1 default, show '?'.
        switch ( orderTypeId )
        {
            case 1:
                label = "Pickup";
                break;
            case 2:
                label = "Delivery";
                break;
            default:
                label = "?";
                break;
        }
        return label;
    }

    /**
     * The address is checked before delivery. customerAddrId 0 gives 'Empty' whatever canDeliver
     * says; id 42 with canDeliver false gives 'Invalid'; id 42 with canDeliver true gives 'Valid'.
     */
    public String getValidityStatus()
    {
        return !hasCustomerAddress()
                ? "Empty"
                : !isCanDeliver()
                    ? "Invalid"
                    : "Valid";
    }

}
