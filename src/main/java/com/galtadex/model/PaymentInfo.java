/*
 * Builds a store's accepted payment options from a JSON payment settings object and answers which
 * checkout methods can be offered. fromJson maps PaymentTypeList entries onto cash, credit card
 * and pay-driver flags with labels. It maps the CreditCardSetting block onto card-type flags for
 * plain and Android Pay use, plus card settings. The mobileReady flag is not in the JSON; it
 * starts false and is set through setMobileReady. canPayOnline and isCreditCardUsable also consult
 * the ShoppingCart singleton's current business entity, so their answers depend on what the cart
 * holds when they are called.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentInfo
implements Serializable
{
    private static final String TAG = PaymentInfo.class.getSimpleName();

    // ****************************************
    // *********     Creator     **************
    // ****************************************

    public static PaymentInfo fromJson(final JSONObject jsonObject)
    {
        // A null object gives null, and so does an object without CreditCardSetting, even when its
        // PaymentTypeList was already read.
        if ( jsonObject != null )
        {
            PaymentInfo paymentInfo = new PaymentInfo();

            // Each entry is matched on its id: 1 is cash, 2 is credit card, 3 is pay driver. Other
            // ids, including -1 for a missing id, change nothing. A repeated id sets the same flag
            // again, and its later name replaces the earlier label.
            JSONArray paymentTypeList = jsonObject.optJSONArray("PaymentTypeList");
            if ( paymentTypeList != null )
            {
                for ( int i = 0; i < paymentTypeList.length(); i++ )
                {
                    PaymentTypeEntry entry = PaymentTypeEntry.fromJson(paymentTypeList.optJSONObject(i));
                    if ( entry != null )
                    {
                        if ( entry.typeId == 1 )
                        {
                            paymentInfo.cashEnabled = true;
                            paymentInfo.cashLabel = entry.typeName;
                        }
                        else if ( entry.typeId == 2 )
                        {
                            paymentInfo.creditCardEnabled = true;
                            paymentInfo.creditCardLabel = entry.typeName;
                        }
                        else if ( entry.typeId == 3 )
                        {
                            paymentInfo.driverPaymentEnabled = true;
                            paymentInfo.driverPaymentLabel = entry.typeName;
                        }
                    }
                }
            }

            JSONObject creditCardSetting = jsonObject.optJSONObject("CreditCardSetting");
            if ( creditCardSetting != null )
            {
                // Card type ids 1, 2, 3 and 6 each set one flag, and any other id is ignored.
                // Entries that are not JSON objects become null and are skipped.
                JSONArray creditCardTypeList = creditCardSetting.optJSONArray("CreditCardTypeList");
                if ( creditCardTypeList != null )
                {
                    for ( int i = 0; i < creditCardTypeList.length(); i++ )
                    {
                        CreditCardTypeEntry entry = CreditCardTypeEntry.fromJson(creditCardTypeList.optJSONObject(i));
                        if ( entry != null )
                        {
                            if ( entry.typeId == 1 )
                            {
                                paymentInfo.acceptsCreditCard1 = true;
                            }
                            else if ( entry.typeId == 2 )
                            {
                                paymentInfo.acceptsCreditCard2 = true;
                            }
                            else if ( entry.typeId == 3 )
                            {
                                paymentInfo.acceptsCreditCard3 = true;
                            }
                            else if ( entry.typeId == 6 )
                            {
                                paymentInfo.acceptsCreditCard6 = true;
                            }
                        }
                    }
                }
                // Uses the same id mapping as CreditCardTypeList, but sets the Android Pay flags
                // that hasAnyMobileCardType reads.
                JSONArray androidPayCardTypeList = creditCardSetting.optJSONArray("AndroidPayCardTypeList");
                if ( androidPayCardTypeList != null )
                {
                    for ( int i = 0; i < androidPayCardTypeList.length(); i++ )
                    {
                        CreditCardTypeEntry entry = CreditCardTypeEntry.fromJson(androidPayCardTypeList.optJSONObject(i));
                        if ( entry != null )
                        {
                            if ( entry.typeId == 1 )
                            {
                                paymentInfo.acceptsAndroidPayCard1 = true;
                            }
                            else if ( entry.typeId == 2 )
                            {
                                paymentInfo.acceptsAndroidPayCard2 = true;
                            }
                            else if ( entry.typeId == 3 )
                            {
                                paymentInfo.acceptsAndroidPayCard3 = true;
                            }
                            else if ( entry.typeId == 6 )
                            {
                                paymentInfo.acceptsAndroidPayCard6 = true;
                            }
                        }
                    }
                }
                paymentInfo.creditCardAddressNumberRequired = creditCardSetting.optBoolean("CreditCardAddressNumberRequired", false);
                paymentInfo.creditCardProcessingMessage = JsonUtils.getString(creditCardSetting, "CreditCardProcessingMessage");
                paymentInfo.creditCardRequirement = JsonUtils.getString(creditCardSetting, "CreditCardRequirement");
            }
            else
            {
                return null;
            }

            return paymentInfo;
        }

        return null;
    }

    /**
     * Holds one PaymentTypeList entry; a missing PaymentTypeID becomes -1, which matches none of
     * the ids fromJson handles.
     */
    private static class PaymentTypeEntry
    {
        private int typeId;
        private String typeName;

        private static PaymentTypeEntry fromJson(final JSONObject jsonObject)
        {
            PaymentTypeEntry paymentTypeEntry = null;
            if ( jsonObject != null )
            {
                paymentTypeEntry = new PaymentTypeEntry();
                paymentTypeEntry.typeId = jsonObject.optInt("PaymentTypeID", -1);
                paymentTypeEntry.typeName = JsonUtils.getString(jsonObject, "PaymentTypeName");
            }
            return paymentTypeEntry;
        }
    }

    /**
     * Holds one card type entry; a missing CreditCardTypeID becomes -1, so the entry sets no flag.
     */
    private static class CreditCardTypeEntry
    {
        private int typeId;
        private String typeName;

        private static CreditCardTypeEntry fromJson(final JSONObject jsonObject)
        {
            CreditCardTypeEntry creditCardTypeEntry = null;
            if ( jsonObject != null )
            {
                creditCardTypeEntry = new CreditCardTypeEntry();
                creditCardTypeEntry.typeId = jsonObject.optInt("CreditCardTypeID", -1);
                creditCardTypeEntry.typeName = JsonUtils.getString(jsonObject, "CreditCardTypeName");
            }
            return creditCardTypeEntry;
        }
    }

    // ****************************************
    // *********     Main Content     *********
    // ****************************************

    private boolean cashEnabled;
    private boolean creditCardEnabled;
    private boolean driverPaymentEnabled;
    private String cashLabel;
    private String creditCardLabel;
    private String driverPaymentLabel;

    private boolean acceptsCreditCard1;
    private boolean acceptsCreditCard2;
    private boolean acceptsCreditCard3;
    private boolean acceptsCreditCard6;
    private boolean acceptsAndroidPayCard1;
    private boolean acceptsAndroidPayCard2;
    private boolean acceptsAndroidPayCard3;
    private boolean acceptsAndroidPayCard6;

    /**
     * Never read from JSON. It stays false until setMobileReady is called, which keeps
     * isMobileCheckoutReady false until then.
     */
    private boolean mobileReady;

    private boolean creditCardAddressNumberRequired;
    private String creditCardProcessingMessage;
    private String creditCardRequirement;

    // ****************************************
    // *********     Constructor     **********
    // ****************************************

    private PaymentInfo()
    {

    }

    // ****************************************
    // *********     Helpers     **************
    // ****************************************

    public boolean isCashEnabled()
    {
        return cashEnabled;
    }

    public boolean isCreditCardEnabled()
    {
        return creditCardEnabled;
    }

    public boolean isDriverPaymentEnabled()
    {
        return driverPaymentEnabled;
    }

    // ****************************************
    // *********     Getters     **************
    // ****************************************

    public String getCashLabel()
    {
        // A null or whitespace-only label from the server falls back to 'Cash'; a present one is
        // returned trimmed.
        return cashLabel != null && cashLabel.trim().length() > 0
                ? cashLabel.trim()
                : "Cash";
    }

    public String getCreditCardLabel()
    {
        return creditCardLabel != null && creditCardLabel.trim().length() > 0
                ? creditCardLabel.trim()
                : "Credit/Debit";
    }

    public String getDriverPaymentLabel()
    {
        // Falls back to the same default text as the credit card label when the server sends none.
        return driverPaymentLabel != null && driverPaymentLabel.trim().length() > 0
                ? driverPaymentLabel.trim()
                : "Credit/Debit";
    }

    public String getGooglePayLabel()
    {
        return "Google Pay";
    }

    public String getPayPalLabel()
    {
        return "PayPal";
    }

    public boolean hasAnyMobileCardType()
    {
        // True only when credit cards are enabled and at least one of the four Android Pay card
        // types was listed. For example, creditCardEnabled with only id 6 in
        // AndroidPayCardTypeList gives true.
        return creditCardEnabled && (acceptsAndroidPayCard1 || acceptsAndroidPayCard2 || acceptsAndroidPayCard3 || acceptsAndroidPayCard6);
    }

    public boolean isMobileReady()
    {
        return mobileReady;
    }

    public void setMobileReady(boolean mobileReady)
    {
        this.mobileReady = mobileReady;
    }

    public boolean isMobileCheckoutReady()
    {
        // Both parts must hold: a mobile card type from the server and mobileReady set by the
        // caller.
        return hasAnyMobileCardType()
                && isMobileReady();
    }

    public boolean canPayOnline()
    {
        // Credit cards must be enabled and the cart's restaurant must report PayPal enabled. The
        // && stops before the cart is touched when cards are off. Any exception from the cart
        // chain, such as a missing business entity or restaurant, is printed and gives false.
        try
        {
            return creditCardEnabled
                    && ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isPayPalEnabled();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true in every case, so isCreditCardUsable gives the same answer as canPayOnline.
     */
    public boolean isAlwaysAvailable()
    {
        return true;
    }

    public boolean isCreditCardUsable()
    {
        return canPayOnline() && isAlwaysAvailable();
    }

    public boolean isAcceptsAndroidPayCard1()
    {
        return acceptsAndroidPayCard1;
    }

    public boolean isAcceptsAndroidPayCard2()
    {
        return acceptsAndroidPayCard2;
    }

    public boolean isAcceptsAndroidPayCard3()
    {
        return acceptsAndroidPayCard3;
    }

    public boolean isAcceptsAndroidPayCard6()
    {
        return acceptsAndroidPayCard6;
    }

}
