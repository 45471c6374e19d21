/*
 * Holds the server's pricing and checkout status for one order, and parse is the only way to build
 * it from a JSON result object. Money amounts arrive as text and become BigDecimal through
 * PriceFormatter, IDs and flags are read with fallbacks, and nothing changes the fields
 * afterwards. The is* helpers map the numeric order type and payment type to delivery, pickup,
 * cash, card or online. getCustomerAddress resolves the stored address ID against the signed-in
 * user held by App.
 */
package com.galtadex.model;

import com.galtadex.core.App;
import com.galtadex.util.DateUtils;
import com.galtadex.util.JsonUtils;
import com.galtadex.util.PriceFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONObject;

public class OrderSummary implements Serializable
{
    private static final String TAG = OrderSummary.class.getSimpleName();
    
    private long businessEntityID;
    
    private int orderTypeID;
    
    private BigDecimal subtotal;
    
    private BigDecimal tax;
    
    private BigDecimal discount;
    
    private BigDecimal deliveryFee;
    
    private BigDecimal tip;
    
    private BigDecimal surcharge;
    
    private BigDecimal creditCardProcessingFee;
    
    private BigDecimal total;
    
    private BigDecimal discountApplicableSubtotal;
    
    private String discountName;
    
    private int customerNumber;
    
    private int paymentTypeID;
    
    private String paymentTypeName;
    
    private String paymentMessage;
    
    private boolean canCheckOut;
    
    private String canNotCheckOutMessage;
    
    private long customerAddressID;
    
    private boolean canDeliver;
    
    private String canNotDeliverMessage;
    
    private boolean isAsap;
    
    private Date orderRequestTime;
    
    
    
    private OrderSummary()
    {
    }
    
    
    
    /**
     * Returns null for a null result. Otherwise every field is filled, with -1 for missing numeric
     * IDs and false for missing flags, so a response lacking OrderTypeID counts as neither
     * delivery nor pickup.
     */
    public static OrderSummary parse(JSONObject result)
    {
        if (result != null)
        {
            OrderSummary orderInformation = new OrderSummary();
            
            orderInformation.businessEntityID = result.optLong("BusinessEntityID", -1);
            orderInformation.orderTypeID = result.optInt("OrderTypeID", -1);
            // Each amount is read as text and handed to PriceFormatter.parseDecimal, so a missing
            // or malformed value ends up as whatever that parser returns. Server keys differ from
            // the field names here: TaxAll feeds tax, DiscountAll feeds discount and AmountDue
            // feeds total.
            orderInformation.subtotal = PriceFormatter.parseDecimal(JsonUtils.getString(result, "Subtotal"));
            orderInformation.tax = PriceFormatter.parseDecimal(JsonUtils.getString(result, "TaxAll"));
            orderInformation.discount = PriceFormatter.parseDecimal(JsonUtils.getString(result, "DiscountAll"));
            orderInformation.deliveryFee = PriceFormatter.parseDecimal(JsonUtils.getString(result, "DeliveryFee"));
            orderInformation.tip = PriceFormatter.parseDecimal(JsonUtils.getString(result, "TipAmountUsed"));
            orderInformation.surcharge = PriceFormatter.parseDecimal(JsonUtils.getString(result, "SurchargeAmountUsed"));
            orderInformation.creditCardProcessingFee = PriceFormatter.parseDecimal(JsonUtils.getString(result, "CreditCardProcessingFee"));
            orderInformation.total = PriceFormatter.parseDecimal(JsonUtils.getString(result, "AmountDue"));
            orderInformation.discountApplicableSubtotal = PriceFormatter.parseDecimal(JsonUtils.getString(result, "DiscountApplicableSubtotal"));
            orderInformation.discountName = JsonUtils.getString(result, "DiscountName");
            
            orderInformation.customerNumber = result.optInt("CustomerNumber", -1);
            
            orderInformation.paymentTypeID = result.optInt("PaymentTypeID", -1);
            orderInformation.paymentTypeName = JsonUtils.getString(result, "PaymentTypeName");
            orderInformation.paymentMessage = JsonUtils.getString(result, "PaymentMessage");
            
            orderInformation.canCheckOut = result.optBoolean("CanCheckOut", false);
            orderInformation.canNotCheckOutMessage = JsonUtils.getString(result, "CanNotCheckOutMessage");
            
            // The server key is CustomerAddrID and the default is -1, which hasCustomerAddress
            // treats as no address.
            orderInformation.customerAddressID = result.optLong("CustomerAddrID", -1);
            orderInformation.canDeliver = result.optBoolean("CanDeliver", false);
            orderInformation.canNotDeliverMessage = JsonUtils.getString(result, "CanNotDeliverMessage");
            
            orderInformation.isAsap = result.optBoolean("IsAsap", false);
            // The request time is read as text and parsed by DateUtils.parseIso, so its format
            // must match what that helper accepts.
            orderInformation.orderRequestTime = DateUtils.parseIso(JsonUtils.getString(result, "OrderRequestTime"));
            
            return orderInformation;
        }
        else
        {
            return null;
        }
    }
    
    
    
    /**
     * Order type 2 counts as delivery and 1 as pickup. Any other value, including the -1 default,
     * makes both checks false.
     */
    public boolean isDelivery()
    {
        return this.orderTypeID == 2;
    }
    
    public boolean isPickup()
    {
        return this.orderTypeID == 1;
    }
    
    /**
     * Only positive IDs count, so both the -1 default and 0 mean no address is selected.
     */
    public boolean hasCustomerAddress()
    {
        return this.customerAddressID > 0;
    }
    
    /**
     * Looks the address up in the current user's addresses by ID rather than holding a copy. The
     * result is null when there is no ID or no signed-in user, and otherwise reflects the user's
     * list at call time.
     */
    public Address3 getCustomerAddress()
    {
        if (this.hasCustomerAddress() && App.getInstance().user != null)
            return App.getInstance().user.getAddressById(this.customerAddressID);
        else
            return null;
    }
    
    /**
     * Payment type 1 is cash, 2 is card and 3 is online; the -1 default matches none of them.
     */
    public boolean isCashPayment()
    {
        return this.paymentTypeID == 1;
    }
    
    public boolean isCardPayment()
    {
        return this.paymentTypeID == 2;
    }
    
    public boolean isOnlinePayment()
    {
        return this.paymentTypeID == 3;
    }
    
    
    
    public long getBusinessEntityID()
    {
        return this.businessEntityID;
    }
    
    public int getOrderTypeID()
    {
        return this.orderTypeID;
    }
    
    public BigDecimal getSubtotal()
    {
        return this.subtotal;
    }
    
    public BigDecimal getTax()
    {
        return this.tax;
    }
    
    public BigDecimal getDiscount()
    {
        return this.discount;
    }
    
    public BigDecimal getDeliveryFee()
    {
        return this.deliveryFee;
    }
    
    public BigDecimal getTip()
    {
        return this.tip;
    }
    
    public BigDecimal getSurcharge()
    {
        return this.surcharge;
    }
    
    public BigDecimal getCreditCardProcessingFee()
    {
        return this.creditCardProcessingFee;
    }
    
    public BigDecimal getTotal()
    {
        return this.total;
    }
    
    public BigDecimal getDiscountApplicableSubtotal()
    {
        return this.discountApplicableSubtotal;
    }
    
    public String getDiscountName()
    {
        return this.discountName;
    }
    
    public int getPaymentTypeID()
    {
        return this.paymentTypeID;
    }
    
    public String getPaymentTypeName()
    {
        return this.paymentTypeName;
    }
    
    public String getPaymentMessage()
    {
        return this.paymentMessage;
    }
    
    /**
     * Checkout and delivery flags default to false when absent, so a summary without them reports
     * neither as allowed. The matching message getters carry the server's reason text.
     */
    public boolean getCanCheckOut()
    {
        return this.canCheckOut;
    }
    
    public String getCanNotCheckOutMessage()
    {
        return this.canNotCheckOutMessage;
    }
    
    public long getCustomerAddressID()
    {
        return this.customerAddressID;
    }
    
    public boolean getCanDeliver()
    {
    	return this.canDeliver;
    }
    
    public String getCanNotDeliverMessage()
    {
        return this.canNotDeliverMessage;
    }
    
    public boolean isAsap()
    {
        return this.isAsap;
    }
    
    public Date getOrderRequestTime() 
    {
        return this.orderRequestTime;
    }
}
