/*
 * Holds a customer's contact details, linked social logins, consent state and lists of addresses
 * and restaurants, read from a server response and written back as JSON. fromJson reads the
 * CustomerInfo object through parseUser, which builds each phone number from three JSON parts. It
 * then attaches the address and favorite lists and moves any cached card into the card store. The
 * validate methods return an empty string when a field passes and a message otherwise. copy gives
 * fresh lists of element copies, and setCurrent swaps the static current user while carrying over
 * its lists.
 */
package com.galtadex.model;

import com.galtadex.util.EmailValidator;
import com.galtadex.util.JsonUtils;
import com.galtadex.core.CreditCardStore;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galtadex.util.PhoneUtils;

public class User implements Serializable {

    private static final String TAG = User.class.getSimpleName();

    private String email;
    private String firstName;
    private String lastName;
    private String phone1;
    private String phone2;

    private String orderNote;
    /**
     * Both flags are derived in parseUser from the IDs in ConnectedSocialPlatformTypeIDList.
     */
    private boolean facebookLinked;
    private boolean googleLinked;

    private ConsentInfo consentInfo;

    /**
     * addresses and favoriteRestaurants are filled by fromJson but left null by parseUser alone;
     * recentRestaurants is not read by either parser and only gets a value through its setter,
     * copy or setCurrent.
     */
    private ArrayList<UserAddress> addresses;
    private ArrayList<BriefFavoriteRestaurant> favoriteRestaurants;
    private ArrayList<BriefRestaurant> recentRestaurants;


    /**
     * Instances are only made inside this class, through copy and parseUser.
     */
    private User(){

    }

    /**
     * Returns null for null input. Strings and flags are shared, consent info goes through
     * ConsentInfo.copy, and each list is rebuilt as a new ArrayList of element copies, dropping
     * elements whose copy is null. A null source list stays null rather than becoming empty, and
     * changing the copy's lists leaves the source's lists untouched.
     */
    public static User copy(User user){
        User copy = null;
        if(user != null){
            copy = new User();
            copy.email = user.email;
            copy.firstName = user.firstName;
            copy.lastName = user.lastName;
            copy.phone1 = user.phone1;
            copy.phone2 = user.phone2;
            copy.orderNote = user.orderNote;
            copy.facebookLinked = user.facebookLinked;
            copy.googleLinked = user.googleLinked;
            copy.consentInfo = ConsentInfo.copy(user.getConsentInfo());

            if(user.addresses != null) {
                ArrayList<UserAddress> addresses = new ArrayList<>();
                for(UserAddress userAddress : user.addresses){
                    UserAddress userAddress2 = UserAddress.copy(userAddress);
                    if(userAddress2 != null){
                        addresses.add(userAddress2);
                    }
                }
                copy.addresses = addresses;
            }

            if(user.favoriteRestaurants != null){
                ArrayList<BriefFavoriteRestaurant> favoriteRestaurants = new ArrayList<>();
                for(BriefFavoriteRestaurant briefFavoriteRestaurant : user.favoriteRestaurants){
                    BriefFavoriteRestaurant briefFavoriteRestaurant2 = BriefFavoriteRestaurant.copy(briefFavoriteRestaurant);
                    if(briefFavoriteRestaurant2 != null){
                        favoriteRestaurants.add(briefFavoriteRestaurant2);
                    }
                }
                copy.favoriteRestaurants = favoriteRestaurants;
            }

            if(user.recentRestaurants != null){
                ArrayList<BriefRestaurant> recentRestaurants = new ArrayList<>();
                for(BriefRestaurant briefRestaurant : user.recentRestaurants){
                    BriefRestaurant briefRestaurant2 = BriefRestaurant.copyOf(briefRestaurant);
                    if(briefRestaurant2 != null){
                        recentRestaurants.add(briefRestaurant2);
                    }
                }
                copy.recentRestaurants = recentRestaurants;
            }
        }
        return copy;
    }


    /**
     * Returns null when the argument, its CustomerInfo object or the parsed user is missing. The
     * address and favorite arrays are read from the top-level object beside CustomerInfo, not from
     * inside it, and listFromJson turns a missing address array into an empty list.
     */
    public static User fromJson(JSONObject jsonObject){
        if (jsonObject == null){
            return null;
        }

        JSONObject customerInfo = jsonObject.optJSONObject("CustomerInfo");
        if (customerInfo == null) {
            return null;
        }

        User user = parseUser(customerInfo);
        if (user == null) {
            return null;
        }

        user.addresses = UserAddress.listFromJson(jsonObject.optJSONArray("CustomerAddressList"));
        user.favoriteRestaurants = BriefFavoriteRestaurant.fromJsonArray(jsonObject.optJSONArray("CustomerBriefFavoriteRestaurantList"));

        // Any cached card is moved into the card store under this user's email, skipping
        // duplicates; failures are only printed so the parsed user is still returned.
        try {
            CachedCreditCard cachedCreditCard = CachedCreditCard.getInstance();
            if (cachedCreditCard!= null && user.getEmail() != null && user.getEmail().trim().length() > 0) {
                UserCreditCard userCreditCard = UserCreditCard.fromCachedCreditCard(cachedCreditCard, user.getEmail());
                if (userCreditCard != null) {
                    if (!CreditCardStore.hasCard(userCreditCard)) {
                        CreditCardStore.saveCard(userCreditCard);
                    }
                }
            }
            CachedCreditCard.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return user;
    }


    /**
     * Reads only the flat customer fields and leaves the lists null, which is why fromJson
     * attaches them afterwards.
     */
    public static User parseUser(JSONObject jsonObject) {
        if (jsonObject ==null) {
            return null;
        }

        int i;
        User user = new User();
        user.email = JsonUtils.getString(jsonObject, "Email");
        user.firstName = JsonUtils.getString(jsonObject, "FirstName");
        user.lastName = JsonUtils.getString(jsonObject, "LastName");
        user.phone1 = parsePhone1(jsonObject);
        user.phone2 = parsePhone2(jsonObject);
        user.orderNote = JsonUtils.getString(jsonObject, "OrderNote");
        // Both flags start false so only IDs present in the list turn them on: a list of 2 and 4
        // sets both, and an entry that is not an int reads as -1 and matches neither.
        user.facebookLinked = false;
        user.googleLinked = false;
        JSONArray platforms = jsonObject.optJSONArray("ConnectedSocialPlatformTypeIDList");
        if (platforms != null) {
            for (i = 0; i < platforms.length(); i++) {
                int platform = platforms.optInt(i, -1);
                if (platform == 2) {
                    user.facebookLinked = true;
                } else if (platform == 4) {
                    user.googleLinked = true;
                }
            }
        }

        user.consentInfo = ConsentInfo.fromJson(jsonObject.optJSONObject("ConsentInfo"));

        return user;
    }


    /**
     * Joins the parts only when their lengths are exactly 3, 3 and 4, so "212", "555", "0147"
     * becomes "2125550147"; only lengths are checked, not characters. A null object or any part
     * missing or of another length gives an empty string, which validatePhone1 accepts as no
     * phone.
     */
    public static String parsePhone1(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }

        String phoneNumber = "";

        String areaString = JsonUtils.getStringOrDefault(jsonObject, "Phone1AreaCode", "");
        String switchString = JsonUtils.getStringOrDefault(jsonObject, "Phone1SwitchCode", "");
        String phoneString = JsonUtils.getStringOrDefault(jsonObject, "Phone1PhoneCode", "");

        if ((areaString.length() == 3) && (switchString.length() == 3) && (phoneString.length() == 4)){
            phoneNumber = "" + areaString + "" + switchString + "" + phoneString;
        }

        return phoneNumber;
    }


    /**
     * Same rule as parsePhone1, applied to the Phone2 keys.
     */
    public static String parsePhone2(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }

        String phoneNumber = "";

        String areaString = JsonUtils.getStringOrDefault(jsonObject, "Phone2AreaCode", "");
        String switchString = JsonUtils.getStringOrDefault(jsonObject, "Phone2SwitchCode", "");
        String phoneString = JsonUtils.getStringOrDefault(jsonObject, "Phone2PhoneCode", "");

        if ((areaString.length() == 3) && (switchString.length() == 3) && (phoneString.length() == 4)){
            phoneNumber = "" + areaString + "" + switchString + "" + phoneString;
        }

        return phoneNumber;
    }


    /**
     * Linear scan comparing ids with ==; false when the list was never set.
     */
    public boolean hasFavoriteRestaurant(long businessEntityId) {
        if (favoriteRestaurants == null) {
            return false;
        }


        for (BriefFavoriteRestaurant favoriteRestaurant : favoriteRestaurants) {
            if (favoriteRestaurant.getBusinessEntityId() == businessEntityId) {
                return true;
            }
        }

        return false;
    }


    /**
     * Empty if either name is null; otherwise both are trimmed and joined by one space, so " Ann "
     * and "Lee" give "Ann Lee", and two empty names give a single space.
     */
    public String getFullName() {
        if ((firstName == null) || (lastName == null)) {
            return "";
        }

        return "" + firstName.trim() + " " + lastName.trim();
    }


    /**
     * A name made only of whitespace counts as empty.
     */
    public String validateFirstName() {
        String errorMessage = "";

        if ((firstName == null) || (firstName.trim().length() == 0)) {
            errorMessage = "First Name must not be empty";
        }

        return errorMessage;
    }


    public String validateLastName() {
        String errorMessage = "";

        if ((lastName == null) || (lastName.trim().length() == 0)) {
            errorMessage = "Last Name must not be empty";
        }

        return errorMessage;
    }


    /**
     * The blank check runs first, so EmailValidator only sees a non-blank value.
     */
    public String validateEmail() {
        String errorMessage = "";

        if ((email == null) || (email.trim().length() == 0)) {
            errorMessage = "Email must not be empty";
        } else {
            if (!EmailValidator.isValidEmail(email)) {
                errorMessage = "Email has invalid format";
            }
        }

        return errorMessage;
    }


    /**
     * The phone is optional: null or empty gives no error, and only a non-empty value goes through
     * PhoneUtils.isValidPhone.
     */
    public String validatePhone1() {
        String errorMessage = "";

        if ((phone1 != null) && (phone1.length() > 0)) {
            if (!PhoneUtils.isValidPhone(phone1)) {
                errorMessage = "Phone # 1 has invalid format";
            }
        }

        return errorMessage;
    }


    public String validatePhone2() {
        String errorMessage = "";

        if ((phone2 != null) && (phone2.length() > 0)) {
            if (!PhoneUtils.isValidPhone(phone2)) {
                errorMessage = "Phone # 2 has invalid format";
            }
        }

        return errorMessage;
    }


    /**
     * All five contact fields on this side must be non-null and equal to the other user's; a null
     * field here gives false even when the other side is null too.
     */
    public boolean isSameContact(User user) {
        boolean sameContact = ((user != null) && (firstName != null) && (firstName.equals(user.firstName))
                && (lastName != null) && (lastName.equals(user.lastName))
                && (email != null) && (email.equals(user.email))
                && (phone1 != null) && (phone1.equals(user.phone1))
                && (phone2 != null) && (phone2.equals(user.phone2)));
        return sameContact;
    }


    /**
     * Names and email are written as stored, each phone is split back into its three parts by
     * PhoneUtils, and PreferOrderTypeID is always 2. An exception is printed and the partly filled
     * object is still returned.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Email", email);
            jsonObject.put("FirstName", firstName);
            jsonObject.put("LastName", lastName);
            jsonObject.put("Phone1AreaCode", PhoneUtils.getAreaCode(this.phone1));
            jsonObject.put("Phone1SwitchCode", PhoneUtils.getPrefix(this.phone1));
            jsonObject.put("Phone1PhoneCode", PhoneUtils.getLineNumber(this.phone1));
            jsonObject.put("Phone2AreaCode", PhoneUtils.getAreaCode(this.phone2));
            jsonObject.put("Phone2SwitchCode", PhoneUtils.getPrefix(this.phone2));
            jsonObject.put("Phone2PhoneCode", PhoneUtils.getLineNumber(this.phone2));
            jsonObject.put("PreferOrderTypeID", 2);

        } catch (Exception he) {
            he.printStackTrace();
        }
        return jsonObject;
    }


    // The current user of this older model; the app itself keeps its customer in App.user.
    private static User current;

    /**
     * The old user's lists are read before current is replaced so they can be handed on; the same
     * list objects are passed, not copies. A list counts as missing when null or empty, so a new
     * user with one address and no favorites keeps that address and inherits the previous
     * favorites and recents.
     */
    public static void setCurrent(User user) {
        try {
            if ((current != null) && (user != null)) {
                ArrayList<BriefFavoriteRestaurant> favoriteRestaurants = current.getFavoriteRestaurants();
                ArrayList<BriefRestaurant> recentRestaurants = current.getRecentRestaurants();
                ArrayList<UserAddress> addresses = current.getAddresses();

                current = user;

                // keep the previous user's lists where the new user has none
                if ((current.getFavoriteRestaurants() == null) || (current.getFavoriteRestaurants().size() == 0)) {
                    current.setFavoriteRestaurants(favoriteRestaurants);
                }
                if ((current.getRecentRestaurants() == null) || (current.getRecentRestaurants().size() == 0)) {
                    current.setRecentRestaurants(recentRestaurants);
                }
                if ((current.getAddresses() == null) || (current.getAddresses().size() == 0)) {
                    current.setAddresses(addresses);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True when consent info is absent or either SMS value is 0; both must be non-zero for consent
     * to count as present.
     */
    public boolean isConsentMissing() {
        return consentInfo == null
                || consentInfo.getSmsOrderStatusUpdatesValue() == 0
                || consentInfo.getSmsLocalRestaurantOffersValue() == 0;
    }


    public void setEmail(String email) {
        this.email = email;
    }
    public String getEmail() {
        return email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    public String getLastName() {
        return lastName;
    }

    public void setPhone1(String phoneNumber) {
        this.phone1 = phoneNumber;
    }
    public String getPhone1() {
        return phone1;
    }

    public void setPhone2(String phoneNumber) {
        this.phone2 = phoneNumber;
    }
    public String getPhone2() {
        return phone2;
    }

    public boolean isFacebookLinked() {
        return facebookLinked;
    }
    public void setFacebookLinked(boolean facebookLinked) {
        this.facebookLinked = facebookLinked;
    }

    public boolean isGoogleLinked() {
        return googleLinked;
    }
    public void setGoogleLinked(boolean googleLinked) {
        this.googleLinked = googleLinked;
    }

    public ArrayList<UserAddress> getAddresses() {
        return addresses;
    }
    public void setAddresses(ArrayList<UserAddress> addresses) {
        this.addresses = addresses;
    }

    public void setFavoriteRestaurants(ArrayList<BriefFavoriteRestaurant> favoriteRestaurants) {
        this.favoriteRestaurants = favoriteRestaurants;
    }
    public ArrayList<BriefFavoriteRestaurant> getFavoriteRestaurants() {
        return favoriteRestaurants;
    }

    public void setRecentRestaurants(ArrayList<BriefRestaurant> recentRestaurants) {
        this.recentRestaurants = recentRestaurants;
    }
    public ArrayList<BriefRestaurant> getRecentRestaurants() {
        return recentRestaurants;
    }

    public ConsentInfo getConsentInfo(){
        return consentInfo;
    }
}
