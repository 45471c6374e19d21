/*
 * Keeps one process-wide cart, reached through getInstance, holding the business, the server's
 * order lines and summary, address, tip options and checkout state. resetForBusiness starts a
 * fresh cart for a business. updateFromJson replaces the server-derived fields from a response and
 * then asks OrderCart to restore from the session. clear drops everything tied to the business.
 * Item counts, coupon validity and the applied discount are derived from these fields, while
 * needsRestore and isOrderPlaced are caller-set flags that resetForBusiness and updateFromJson
 * clear.
 */
package com.galtadex.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import com.galtadex.model.businessentity.BusinessEntity;
import com.galtadex.model.businessentity.Discount;
import com.galtadex.util.DateUtils;
import com.galtadex.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingCart implements Serializable {

    private static final String TAG = ShoppingCart.class.getSimpleName();

    /**
     * volatile so a cart assigned on one thread is visible to others calling getInstance.
     */
    private static volatile ShoppingCart instance = null;

    private BusinessEntity businessEntity;
    private ArrayList<OrderLineItem> cartItemList;
    private OrderSummary orderInfo;
    private Address3 anonymousAddress;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String specialInstructions;
    private String commissionDisclosure;
    private Date orderEstimateDateTime;
    private ArrayList<Integer> showTipFlatTuple;
    private ArrayList<Integer> showTipPercTuple;

    /**
     * Changed only through its setter: resetForBusiness, clear and updateFromJson leave it as is.
     */
    private BigDecimal tipAmountChosenByCustomer = null;

    private OrderPayment checkoutHelper;

    private boolean needsRestore = false;

    private boolean isOrderPlaced = false;

    public static ShoppingCart getInstance() {
        if (instance == null) {
            synchronized (ShoppingCart.class) {
                instance = new ShoppingCart();
            }
        }
        return instance;
    }

    /**
     * Unlike clear, this stores the given business and also clears needsRestore and isOrderPlaced.
     * Names, phone, instructions and the chosen tip are untouched, and checkoutHelper gets a new
     * default OrderPayment.
     */
    public void resetForBusiness(BusinessEntity businessEntity) {
        this.businessEntity = businessEntity;
        this.cartItemList = null;
        this.orderInfo = null;
        this.anonymousAddress = null;
        this.commissionDisclosure = "";
        this.orderEstimateDateTime = null;
        this.showTipFlatTuple = null;
        this.showTipPercTuple = null;
        this.checkoutHelper = OrderPayment.createDefault();
        this.needsRestore = false;
        this.isOrderPlaced = false;
    }

    /**
     * Does nothing unless both arguments are non-null. The business is passed to
     * OrderLineItem.buildOrderItems but is not stored, so businessEntity keeps its earlier value.
     */
    public void updateFromJson(JSONObject response, BusinessEntity businessEntityToVerify) {
        if (response != null && businessEntityToVerify != null) {
            orderInfo = OrderSummary.parse(response.optJSONObject("OrderInfo"));
            cartItemList = OrderLineItem.buildOrderItems(response, businessEntityToVerify);
            anonymousAddress = Address3.fromJson(response.optJSONObject("AddressInfo"));
            commissionDisclosure = JsonUtils.getString(response, "CommissionDisclosure");
            orderEstimateDateTime = DateUtils.parseIso(JsonUtils.getString(response, "OrderEstimateDateTime"));
            // Reset first so that a response without tips, or with only negative or non-numeric
            // entries, leaves null rather than a stale list. For example, [10, -1, "x", 15] keeps
            // [10, 15], because optInt turns "x" into -1, which is dropped.
            showTipFlatTuple = null;
            JSONArray jsonArrayFlat = response.optJSONArray("ShowTipFlatTuple");
            if (jsonArrayFlat != null && jsonArrayFlat.length() > 0) {
                ArrayList<Integer> flatList = new ArrayList<>();
                for (int i = 0; i < jsonArrayFlat.length(); i++) {
                    int val = jsonArrayFlat.optInt(i, -1);
                    if (val >= 0) {
                        flatList.add(val);
                    }
                }
                if (flatList.size() > 0) {
                    showTipFlatTuple = flatList;
                }
            }
            showTipPercTuple = null;
            JSONArray jsonArrayPerc = response.optJSONArray("ShowTipPercTuple");
            if (jsonArrayPerc != null && jsonArrayPerc.length() > 0) {
                ArrayList<Integer> percList = new ArrayList<>();
                for (int i = 0; i < jsonArrayPerc.length(); i++) {
                    int val = jsonArrayPerc.optInt(i, -1);
                    if (val >= 0) {
                        percList.add(val);
                    }
                }
                if (percList.size() > 0) {
                    showTipPercTuple = percList;
                }
            }
            needsRestore = false;
            isOrderPlaced = false;
            OrderCart.restoreFromSession();
        }
    }

    /**
     * Sums quantities, not lines: two lines with quantities 3 and 1 give 4. A null or empty list
     * gives 0.
     */
    public int getCartItemCount() {
        int cartItemCount = 0;
        if(cartItemList != null && cartItemList.size() > 0) {
            for(OrderLineItem li : cartItemList) {
                cartItemCount += li.getQuantity();
            }
        }
        return cartItemCount;
    }

    public BusinessEntity getBusinessEntity() {
        return businessEntity;
    }

    public ArrayList<OrderLineItem> getCartItemList() {
        return cartItemList;
    }

    public OrderSummary getOrderInfo() {
        return orderInfo;
    }

    public Address3 getAnonymousAddress() {
        return anonymousAddress;
    }

    public String getCommissionDisclosure() {
        return commissionDisclosure;
    }

    public ArrayList<Integer> getShowTipFlatTuple() {
        return showTipFlatTuple;
    }

    public ArrayList<Integer> getShowTipPercTuple() {
        return showTipPercTuple;
    }

    public OrderPayment getCheckoutHelper() {
        return checkoutHelper;
    }

    public BigDecimal getTipAmountChosenByCustomer() {
        return tipAmountChosenByCustomer;
    }

    public void setTipAmountChosenByCustomer(BigDecimal tipAmountChosenByCustomer) {
        this.tipAmountChosenByCustomer = tipAmountChosenByCustomer;
    }

    /**
     * False when the business, its menu or the shared coupon collection is missing, or when
     * matching throws. Otherwise the collection decides, given the current list, which may be
     * null.
     */
    public boolean isCartValidForBusiness() {
        try {
            if (businessEntity != null && businessEntity.getMenu() != null && businessEntity.getMenu().getSharedCouponCollection() != null) {
                return businessEntity.getMenu().getSharedCouponCollection().hasMatchingCoupon(cartItemList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the summary's discount name with each business discount's name, trimmed and
     * case-insensitive, so " Lunch10 " matches "lunch10". The first match wins. Returns null for
     * no name, no discounts, no match or an exception.
     */
    public Discount findAppliedDiscount() {
        try {
            if (orderInfo != null && orderInfo.getDiscountName() != null && orderInfo.getDiscountName().trim().length() > 0 && businessEntity != null && businessEntity.getDiscountList() != null && businessEntity.getDiscountList().size() > 0) {
                for (Discount discount : businessEntity.getDiscountList()) {
                    if (discount.getName().trim().equalsIgnoreCase(orderInfo.getDiscountName().trim())) {
                        return discount;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Also counts as empty when no business is set, even if items exist.
     */
    public boolean isCartEmpty(){
        if(businessEntity == null || cartItemList == null || cartItemList.size() == 0){
            return true;
        }
        return false;
    }

    /**
     * Leaves the tip amount, contact fields and both flags unchanged.
     */
    public void clear() {
        this.businessEntity = null;
        this.cartItemList = null;
        this.orderInfo = null;
        this.anonymousAddress = null;
        this.commissionDisclosure = "";
        this.orderEstimateDateTime = null;
        this.showTipFlatTuple = null;
        this.showTipPercTuple = null;
        this.checkoutHelper = OrderPayment.createDefault();
    }

    public void requestRestore() {
        needsRestore = true;
    }

    public boolean isNeedsRestore() {
        return needsRestore;
    }

    public boolean isOrderPlaced() {
        return isOrderPlaced;
    }

    public void setOrderPlaced(boolean orderPlaced) {
        isOrderPlaced = orderPlaced;
    }
}
