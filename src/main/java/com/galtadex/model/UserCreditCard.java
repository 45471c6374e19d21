/*
 * Holds a payment card tied to a user email and stored in the user_credit_cards table through
 * ORMLite. Factories build an empty card or one from checkout form data, both using the signed-in
 * user's email read from App. Other factories build one from a CachedCreditCard with an explicit
 * email, make a field-by-field copy, or parse a JSON array. parseList and prepareJSONArray convert
 * lists to and from JSON under the Email, Number, Holder and BillingZipcode keys; the id and
 * address number are not part of that form.
 */
package com.galtadex.model;

import com.galtadex.core.App;
import com.galtadex.core.DebugLog;
import com.galtadex.util.CardTypes;
import com.galtadex.util.JsonUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = "user_credit_cards")
public class UserCreditCard implements Serializable
{
    private static final String TAG = UserCreditCard.class.getSimpleName();
    
    /**
     * Generated by ORMLite on insert. Every factory here starts at 0, and isEmpty treats 0 or
     * below as not yet stored.
     */
    @DatabaseField(generatedId = true)
    private long id;
    
    @DatabaseField
    private String email;
    
    @DatabaseField
    private String number;
    
    @DatabaseField
    private String holder;
    
    @DatabaseField
    private String addressNumber;
    
    @DatabaseField
    private String billingZipcode;
    
    
    
    private UserCreditCard()
    {
    }
    
    
    
    /**
     * Returns a card with empty text fields under the signed-in user's trimmed email. It logs and
     * returns null when there is no user or the email is null or blank.
     */
    public static UserCreditCard createEmpty()
    {
        if (App.getInstance().user != null && App.getInstance().user.getEmail() != null && App.getInstance().user.getEmail().trim().length() > 0)
        {
            UserCreditCard creditCard = new UserCreditCard();
            
            creditCard.id = 0;
            creditCard.email = App.getInstance().user.getEmail().trim();
            creditCard.number = "";
            creditCard.holder = "";
            creditCard.addressNumber = "";
            creditCard.billingZipcode = "";
            
            return creditCard;
        }
        else
        {
            DebugLog.log(UserCreditCard.TAG, "createNew(): cannot get user email; returning null!");
            return null;
        }
    }
    
    /** The card cached before sign-in, stored for the given email; null without card or email. */
    public static UserCreditCard fromCachedCreditCard(CachedCreditCard cachedCreditCard, String email)
    {
        // A whitespace-only email also counts as missing, and the stored email is trimmed.
        if (cachedCreditCard != null && email != null && email.trim().length() > 0)
        {
            UserCreditCard creditCard = new UserCreditCard();
            
            creditCard.id = 0;
            creditCard.email = email.trim();
            creditCard.number = cachedCreditCard.getCardNumber();
            creditCard.holder = cachedCreditCard.getCardHolder();
            creditCard.addressNumber = cachedCreditCard.getAddressNumber();
            creditCard.billingZipcode = cachedCreditCard.getBillingZipcode();
            
            return creditCard;
        }
        return null;
    }
    
    /**
     * Copies number, holder and billing zipcode from the checkout form under the signed-in user's
     * trimmed email. The form supplies no address number, so that field is set to an empty string.
     * Two separate logged null returns cover a null form and a missing or blank user email.
     */
    public static UserCreditCard fromCheckoutCreditCard(PaymentCardForm savedCreditCardFormData)
    {
        if (savedCreditCardFormData != null)
        {
            if (App.getInstance().user != null && App.getInstance().user.getEmail() != null && App.getInstance().user.getEmail().trim().length() > 0)
            {
                UserCreditCard creditCard = new UserCreditCard();
                
                creditCard.id = 0;
                creditCard.email = App.getInstance().user.getEmail().trim();
                creditCard.number = savedCreditCardFormData.getNumber();
                creditCard.holder = savedCreditCardFormData.getHolder();
                creditCard.addressNumber = "";
                creditCard.billingZipcode = savedCreditCardFormData.getBillingZipcode();
                
                return creditCard;
            }
            else
            {
                DebugLog.log(UserCreditCard.TAG, "fromCheckoutCreditCard(): cannot get user email; returning null!");
                return null;
            }
        }
        else
        {
            DebugLog.log(UserCreditCard.TAG, "fromCheckoutCreditCard(): creditCard is null; returning null!");
            return null;
        }
    }
    
    /**
     * Copies all six fields including id, so the copy refers to the same stored row as the
     * original. Null in gives null out.
     */
    public static UserCreditCard copy(UserCreditCard userCreditCard)
    {
        if (userCreditCard != null)
        {
            UserCreditCard creditCard = new UserCreditCard();
            
            creditCard.id = userCreditCard.id;
            creditCard.email = userCreditCard.email;
            creditCard.number = userCreditCard.number;
            creditCard.holder = userCreditCard.holder;
            creditCard.addressNumber = userCreditCard.addressNumber;
            creditCard.billingZipcode = userCreditCard.billingZipcode;
            
            return creditCard;
        }
        else
        {
            return null;
        }
    }
    
    
    
    /**
     * Judged by id alone, not by the text fields. A card from createEmpty, the other factories or
     * parseList reports empty until setId gives it a positive id.
     */
    public boolean isEmpty()
    {
        return (this.id <= 0);
    }
    
    /**
     * Masking is delegated to CardTypes.maskCardNumber, which receives the full number.
     */
    public String redactedNumber()
    {
        return CardTypes.maskCardNumber(this.number);
    }
    
    
    
    /**
     * JSON keys shared by parse and prepareJSON, so both directions use the same names.
     */
    private static final String KEY_EMAIL = "Email";
    private static final String KEY_NUMBER = "Number";
    private static final String KEY_HOLDER = "Holder";
    private static final String KEY_BILLING_ZIPCODE = "BillingZipcode";
    
    /**
     * Reads only email, number, holder and billing zipcode. The id stays 0 and addressNumber stays
     * null because neither is in the JSON form.
     */
    private static UserCreditCard parse(JSONObject json)
    {
        if (json != null)
        {
            UserCreditCard creditCard = new UserCreditCard();
            
            creditCard.email = JsonUtils.getString(json, KEY_EMAIL);
            creditCard.number = JsonUtils.getString(json, KEY_NUMBER);
            creditCard.holder = JsonUtils.getString(json, KEY_HOLDER);
            creditCard.billingZipcode = JsonUtils.getString(json, KEY_BILLING_ZIPCODE);
            
            return creditCard;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Never returns null. A null array gives an empty list, and entries that are not JSON objects
     * are skipped because optJSONObject yields null for them and parse returns null.
     */
    public static ArrayList<UserCreditCard> parseList(JSONArray jsonArray)
    {
        ArrayList<UserCreditCard> creditCards = new ArrayList<UserCreditCard>();
        
        if (jsonArray != null)
        {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++)
            {
                JSONObject json = jsonArray.optJSONObject(i);
                
                UserCreditCard creditCard = parse(json);
                if (creditCard != null)
                    creditCards.add(creditCard);
            }
        }
        
        return creditCards;
    }
    
    
    
    /**
     * Writes the four keyed fields. A null card, or a failure while building the object, gives
     * null, which prepareJSONArray skips.
     */
    private static JSONObject prepareJSON(UserCreditCard creditCard)
    {
        if (creditCard != null)
        {
            try
            {
                JSONObject json = new JSONObject();
                
                json.put(KEY_EMAIL, creditCard.email);
                json.put(KEY_NUMBER, creditCard.number);
                json.put(KEY_HOLDER, creditCard.holder);
                json.put(KEY_BILLING_ZIPCODE, creditCard.billingZipcode);
                
                return json;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * Null cards and cards whose JSON could not be built are left out. A null list or an exception
     * yields an empty array, never null.
     */
    public static JSONArray prepareJSONArray(List<UserCreditCard> creditCards)
    {
        if (creditCards != null)
        {
            try
            {
                JSONArray jsonArray = new JSONArray();
                
                for (UserCreditCard creditCard : creditCards)
                {
                    JSONObject json = prepareJSON(creditCard);
                    
                    if (json != null)
                    {
                        jsonArray.put(json);
                    }
                }
                
                return jsonArray;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        
        return new JSONArray();
    }
    
    
    
    public long getId()
    {
        return this.id;
    }
    
    /**
     * Assigning a positive id here is what moves a card out of the empty state reported by
     * isEmpty.
     */
    public void setId(long id)
    {
        this.id = id;
    }
    
    public String getEmail()
    {
        return this.email;
    }
    
    public void setEmail(String email)
    {
        this.email = email;
    }
    
    public String getNumber()
    {
        return this.number;
    }
    
    public void setNumber(String number)
    {
        this.number = number;
    }
    
    public String getHolder()
    {
        return this.holder;
    }

    public String getAddressNumber()
    {
        return this.addressNumber;
    }
    
    public void setHolder(String holder)
    {
        this.holder = holder;
    }
    
    public String getBillingZipcode()
    {
        return this.billingZipcode;
    }
    
    public void setBillingZipcode(String billingZipcode)
    {
        this.billingZipcode = billingZipcode;
    }
}
