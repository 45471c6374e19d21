/*
 * Turns the server's payment configuration into flags that say which payment methods and card
 * brands are offered, then derives from them whether each method is usable. fromJson reads the
 * payment type list and three card type lists: typed-in cards, the Android wallet and SRC. It sets
 * one flag for each recognised ID. The is...Usable methods combine these flags with client-side
 * checks. The Google payment client flag is not parsed and stays false until
 * setGooglePaymentAvailableOnClientSide is called, so that call must come before anything reads
 * isGooglePaymentUsable.
 */
package com.galtadex.model;

import com.galtadex.util.CardTypes;
import com.galtadex.util.DeviceSupport;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentSettings implements Serializable
{
    private static final String TAG = PaymentSettings.class.getSimpleName();

    private boolean isCashAvailable;
    private String nameForCash;
    private boolean isCreditCardAvailable;
    private String nameForCreditCard;
    private boolean isCreditCardPayDriverAvailable;
    private String nameForCreditCardPayDriver;

    /**
     * Brand flags for typed-in cards, set from CreditCardTypeList and read by isCreditCardUsable,
     * isCreditCardAllowed and isCreditCardTypeAllowed.
     */
    private boolean creditCardAllowVisa;
    private boolean creditCardAllowMasterCard;
    private boolean creditCardAllowAmericanExpress;
    private boolean creditCardAllowDiscover;
    private boolean androidPayAllowVisa;
    private boolean androidPayAllowMasterCard;
    private boolean androidPayAllowAmericanExpress;
    private boolean androidPayAllowDiscover;
    private boolean srcAllowVisa;
    private boolean srcAllowMasterCard;
    private boolean srcAllowAmericanExpress;
    private boolean srcAllowDiscover;
    private boolean creditCardAddressNumberRequired;
    private String creditCardProcessingMessage;
    private String creditCardRequirement;

    /**
     * Returns null for null input, and also when CreditCardSetting is missing, even if
     * PaymentTypeList was present. Otherwise, every flag that the lists do not switch on stays
     * false.
     */
    @SuppressWarnings("ConstantConditions")
    public static PaymentSettings fromJson(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            PaymentSettings paymentSettings = new PaymentSettings();

            // A missing PaymentTypeList leaves cash, credit and pay-driver all unavailable.
            JSONArray paymentTypeArray = jsonObject.optJSONArray("PaymentTypeList");
            if (paymentTypeArray != null)
            {
                for (int i = 0; i < paymentTypeArray.length(); i++)
                {
                    PaymentType paymentType = PaymentType.fromJson(paymentTypeArray.optJSONObject(i));
                    if (paymentType != null)
                    {
                        // IDs outside 1 to 3 match no branch and are ignored; this includes the -1
                        // that PaymentType.fromJson gives for a missing ID. A repeated ID keeps
                        // its flag on and takes the last name read.
                        if (paymentType.typeId == 1) // 1: Cash
                        {
                            paymentSettings.isCashAvailable = true;
                            paymentSettings.nameForCash = paymentType.typeName;
                        }
                        else if (paymentType.typeId == 2) // 2: Credit
                        {
                            paymentSettings.isCreditCardAvailable = true;
                            paymentSettings.nameForCreditCard = paymentType.typeName;
                        }
                        else if (paymentType.typeId == 3) // 3: Credit Pay Driver
                        {
                            paymentSettings.isCreditCardPayDriverAvailable = true;
                            paymentSettings.nameForCreditCardPayDriver = paymentType.typeName;
                        }
                    }
                }
            }

            JSONObject creditCardSetting = jsonObject.optJSONObject("CreditCardSetting");
            if (creditCardSetting != null)
            {
                JSONArray creditCardTypeArray = creditCardSetting.optJSONArray("CreditCardTypeList");
                if (creditCardTypeArray != null)
                {
                    for (int i = 0; i < creditCardTypeArray.length(); i++)
                    {
                        CreditCardType creditCardType = CreditCardType.fromJson(creditCardTypeArray.optJSONObject(i));
                        if (creditCardType != null)
                        {
                            // Only card type IDs 1, 2, 3 and 6 are recognised; any other ID leaves
                            // every flag unchanged. The wallet and SRC lists below use the same
                            // mapping, and so does isCreditCardTypeAllowed.
                            if (creditCardType.typeId == 1) // Visa
                            {
                                paymentSettings.creditCardAllowVisa = true;
                            }
                            else if (creditCardType.typeId == 2) // Master Card
                            {
                                paymentSettings.creditCardAllowMasterCard = true;
                            }
                            else if (creditCardType.typeId == 3) // American Express
                            {
                                paymentSettings.creditCardAllowAmericanExpress = true;
                            }
                            else if (creditCardType.typeId == 6) // Discover
                            {
                                paymentSettings.creditCardAllowDiscover = true;
                            }
                        }
                    }
                }

                // Wallet card types only take effect through isAndroidPayUsable, which also needs
                // the credit payment type to be on.
                JSONArray androidPayCardTypeArray = creditCardSetting.optJSONArray("AndroidPayCardTypeList");
                if (androidPayCardTypeArray != null)
                {
                    for (int i = 0; i < androidPayCardTypeArray.length(); ++i)
                    {
                        CreditCardType creditCardType = CreditCardType.fromJson(androidPayCardTypeArray.optJSONObject(i));
                        if (creditCardType != null)
                        {
                            if (creditCardType.typeId == 1) // Visa
                            {
                                paymentSettings.androidPayAllowVisa = true;
                            }
                            else if (creditCardType.typeId == 2) // Master Card
                            {
                                paymentSettings.androidPayAllowMasterCard = true;
                            }
                            else if (creditCardType.typeId == 3) // American Express
                            {
                                paymentSettings.androidPayAllowAmericanExpress = true;
                            }
                            else if (creditCardType.typeId == 6) // Discover
                            {
                                paymentSettings.androidPayAllowDiscover = true;
                            }
                        }
                    }
                }

                // SRC brands feed isSrcUsable and, through isSrcEnabled, the SRC entry in the
                // payment list.
                JSONArray srcCardTypeArray = creditCardSetting.optJSONArray("SRCCardTypeList");
                if (srcCardTypeArray != null) {
                  for (int i = 0; i < srcCardTypeArray.length(); ++i) {
                      CreditCardType creditCardType = CreditCardType.fromJson(srcCardTypeArray.optJSONObject(i));
                      if (creditCardType != null) {
                          if (creditCardType.typeId == 1) // Visa
                          {
                              paymentSettings.srcAllowVisa = true;
                          }
                          else if (creditCardType.typeId == 2) // Master Card
                          {
                              paymentSettings.srcAllowMasterCard = true;
                          }
                          else if (creditCardType.typeId == 3) // American Express
                          {
                              paymentSettings.srcAllowAmericanExpress = true;
                          }
                          else if (creditCardType.typeId == 6) // Discover
                          {
                              paymentSettings.srcAllowDiscover = true;
                          }
                      }
                  }
                }

                // Defaults to false when the key is absent or is not a boolean.
                paymentSettings.creditCardAddressNumberRequired = creditCardSetting.optBoolean("CreditCardAddressNumberRequired", false);

                paymentSettings.creditCardProcessingMessage = JsonUtils.getString(creditCardSetting, "CreditCardProcessingMessage");

                paymentSettings.creditCardRequirement = JsonUtils.getString(creditCardSetting, "CreditCardRequirement");

                return paymentSettings;
            }
        }

        return null;
    }

    private PaymentSettings()
    {

    }

    public boolean isCashAvailable()
    {
        return isCashAvailable;
    }

    /**
     * Needs the credit payment type and at least one allowed card brand. A store that lists credit
     * but no recognised card type gets false.
     */
    public boolean isCreditCardUsable()
    {
        return isCreditCardAvailable &&
                (creditCardAllowVisa ||
                        creditCardAllowMasterCard ||
                        creditCardAllowAmericanExpress ||
                        creditCardAllowDiscover);
    }

    public boolean isCreditCardPayDriverAvailable()
    {
        return isCreditCardPayDriverAvailable;
    }

    /**
     * Returns the configured name trimmed, or a built-in fallback when the name is null or blank.
     * For example, "  Cash on pickup " becomes "Cash on pickup" and "   " becomes "Cash". The
     * other two display-name getters follow the same rule.
     */
    public String getCashDisplayName()
    {
        if (nameForCash != null && nameForCash.trim().length() > 0)
        {
            return nameForCash.trim();
        }
        return "Cash";
    }

    public String getCreditCardDisplayName()
    {
        if (nameForCreditCard != null && nameForCreditCard.trim().length() > 0)
        {
            return nameForCreditCard.trim();
        }
        return "Credit/Debit";
    }

    public String getPayDriverDisplayName()
    {
        if (nameForCreditCardPayDriver != null && nameForCreditCardPayDriver.trim().length() > 0)
        {
            return nameForCreditCardPayDriver.trim();
        }
        // Uses the same fallback label as getCreditCardDisplayName, so both options read alike
        // when no names are configured.
        return "Credit/Debit";
    }

    /**
     * Relies on the same credit availability flag as typed-in cards, so wallet brands alone are
     * not enough.
     */
    public boolean isAndroidPayUsable()
    {
        return isCreditCardAvailable &&
                (androidPayAllowVisa ||
                        androidPayAllowMasterCard ||
                        androidPayAllowAmericanExpress ||
                        androidPayAllowDiscover);

    }

    /**
     * Not read from JSON. It defaults to false and changes only through the setter below.
     */
    private boolean isGooglePaymentAvailableOnClientSide;
    public boolean isGooglePaymentAvailableOnClientSide() {
        return isGooglePaymentAvailableOnClientSide;
    }

    public void setGooglePaymentAvailableOnClientSide(boolean googlePaymentAvailableOnClientSide) {
        isGooglePaymentAvailableOnClientSide = googlePaymentAvailableOnClientSide;
    }

    /**
     * Needs both server-side wallet support and the client flag; before the setter runs, this is
     * always false.
     */
    public boolean isGooglePaymentUsable() {
        return isAndroidPayUsable() && isGooglePaymentAvailableOnClientSide();
    }

    public boolean isSrcUsable() {
        return isCreditCardAvailable &&
                (srcAllowVisa ||
                        srcAllowMasterCard ||
                        srcAllowAmericanExpress ||
                        srcAllowDiscover);
    }

    /**
     * Depends only on the state of DeviceSupport, not on anything parsed.
     */
    public boolean isSrcDeviceSupported() {
        return DeviceSupport.isInitialized();
    }

    /**
     * SRC also needs DeviceSupport to report initialisation; without it, the result is false
     * whatever brands are allowed.
     */
    public boolean isSrcEnabled() {
        if (isSrcUsable()) {
            return isSrcDeviceSupported();
        }
        return false;
    }

    /**
     * Reads the restaurant of the shopping cart singleton's business entity. Any exception while
     * walking that chain, such as a null link, is printed and gives false.
     */
    public boolean isCreditCardUsableByUser()
    {
        try
        {
            return isCreditCardAvailable && ShoppingCart.getInstance().getBusinessEntity().getRestaurant().isPayPalEnabled();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * isAvailableOnDevice returns true, so the result equals isCreditCardUsableByUser.
     */
    public boolean isPayPalUsable()
    {
        return isCreditCardUsableByUser() && isAvailableOnDevice();
    }

    public boolean isAndroidPayAllowVisa()
    {
        return androidPayAllowVisa;
    }

    public boolean isAndroidPayAllowMasterCard()
    {
        return androidPayAllowMasterCard;
    }

    public boolean isAndroidPayAllowAmericanExpress()
    {
        return androidPayAllowAmericanExpress;
    }

    public boolean isAndroidPayAllowDiscover()
    {
        return androidPayAllowDiscover;
    }

    public boolean isSrcAllowVisa() {
        return srcAllowVisa;
    }

    public boolean isSrcAllowMasterCard() {
        return srcAllowMasterCard;
    }

    public boolean isSrcAllowAmericanExpress() {
        return srcAllowAmericanExpress;
    }

    public boolean isSrcAllowDiscover() {
        return srcAllowDiscover;
    }

    /**
     * Tests the name against the CardTypes brand checks in turn and returns the flag of the first
     * match. A name that matches no brand gives false.
     */
    public boolean isCreditCardAllowed(String cardTypeName)
    {
        if (CardTypes.isVisa(cardTypeName))
        {
            return creditCardAllowVisa;
        }
        else if (CardTypes.isMasterCard(cardTypeName))
        {
            return creditCardAllowMasterCard;
        }
        else if (CardTypes.isAmericanExpress(cardTypeName))
        {
            return creditCardAllowAmericanExpress;
        }
        else if (CardTypes.isDiscover(cardTypeName))
        {
            return creditCardAllowDiscover;
        }
        return false;
    }

    /**
     * Uses the same ID mapping as parsing (1, 2, 3 and 6); any other ID gives false.
     */
    public boolean isCreditCardTypeAllowed(int cardTypeID)
    {
        if (cardTypeID == 1)
        {
            return creditCardAllowVisa;
        }
        else if (cardTypeID == 2)
        {
            return creditCardAllowMasterCard;
        }
        else if (cardTypeID == 3)
        {
            return creditCardAllowAmericanExpress;
        }
        else if (cardTypeID == 6)
        {
            return creditCardAllowDiscover;
        }
        return false;
    }

    public String getGooglePayLabel() {
        return "Google Pay";
    }

    public String getPayPalLabel() {
        return "PayPal";
    }

    public String getCreditCardProcessingMessage() {
        return creditCardProcessingMessage;
    }

    public String getClickToPayLabel() {
        return "Click to Pay";
    }

    public boolean isAvailableOnDevice()
    {
        return true;
    }

    /**
     * One PaymentTypeList entry. typeId is -1 when PaymentTypeID is missing, which matches no
     * branch in the outer fromJson.
     */
    private static class PaymentType
    {
        private int typeId;
        private String typeName;

        private static PaymentType fromJson(JSONObject jsonObject)
        {
            if (jsonObject != null)
            {
                PaymentType paymentType = new PaymentType();

                paymentType.typeId = jsonObject.optInt("PaymentTypeID", -1);
                paymentType.typeName = JsonUtils.getString(jsonObject, "PaymentTypeName");

                return paymentType;
            }

            return null;
        }
    }

    /**
     * One entry from any of the three card type lists. A missing CreditCardTypeID gives -1, which
     * sets no flag.
     */
    private static class CreditCardType
    {
        private int typeId;
        private String typeName;

        private static CreditCardType fromJson(JSONObject jsonObject)
        {
            if (jsonObject != null)
            {
                CreditCardType creditCardType = new CreditCardType();

                creditCardType.typeId = jsonObject.optInt("CreditCardTypeID", -1);
                creditCardType.typeName = JsonUtils.getString(jsonObject, "CreditCardTypeName");

                return creditCardType;
            }

            return null;
        }
    }

}
