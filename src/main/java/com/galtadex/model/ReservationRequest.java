/*
 * Holds the details of a table reservation request and turns them into the JSON body sent for it.
 * create fills the business fields, the chosen day and hour, a party size starting at the
 * business's minimum, and contact fields taken from the signed-in user or left as empty strings.
 * The setters let the form change these values, refreshName picks up later name changes, toJson
 * adds device and install source fields to the request, and loadReceiptInfo stores the receipt
 * returned in a response.
 */
package com.galtadex.model;

import com.galtadex.core.App;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.core.ChannelStorage;
import com.galtadex.core.InstallSource;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.PhoneUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ReservationRequest implements Serializable {
    private static final String TAG = ReservationRequest.class.getSimpleName();

    private long businessEntityID;
    private String businessName;
    private ServiceDay chosenDay;
    private int chosenHour;
    private int partySize;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String specialInstructions;

    private OrderSummary2 receiptInfo;

    private ReservationRequest() {
    }

    /**
     * Returns null when there is no business; day and hour are stored as given, even if null or
     * out of range.
     */
    public static ReservationRequest create(BusinessDetails business, ServiceDay day, int hour) {
        if (business == null) {
            return null;
        }
        ReservationRequest inst = new ReservationRequest();
        inst.businessEntityID = business.getBusinessEntityID();
        inst.businessName = business.getBusinessName();
        inst.chosenDay = day;
        inst.chosenHour = hour;
        // The party size starts at the business's minimum customer number, so for a minimum of 2
        // the form opens at 2.
        inst.partySize = business.getReservationMinimumCustomerNumber();

        inst.firstName = "";
        inst.lastName = "";
        // A user name is used only when it is non-blank; otherwise the field stays as an empty
        // string, never null.
        if (App.getInstance().user != null && App.getInstance().user.getFirstName() != null && App.getInstance().user.getFirstName().trim().length() > 0) {
            inst.firstName = App.getInstance().user.getFirstName();
        }
        if (App.getInstance().user != null && App.getInstance().user.getLastName() != null && App.getInstance().user.getLastName().trim().length() > 0) {
            inst.lastName = App.getInstance().user.getLastName();
        }

        inst.phoneNumber = "";
        if (App.getInstance().user != null) {
            String countryCodePhone = App.getInstance().user.getPhoneNumber1();
            String phone = App.getInstance().user.getPhoneNumber1();
            // A number is copied only when PhoneUtils accepts it, so an invalid stored number
            // leaves the phone field empty.
            if (countryCodePhone != null && PhoneUtils.isValidPhone(countryCodePhone)) {
                inst.phoneNumber = countryCodePhone;
            } else if (phone != null && PhoneUtils.isValidPhone(phone)) {
                inst.phoneNumber = phone;
            }
        }

        inst.specialInstructions = "";
        return inst;
    }

    /**
     * Overwrites each name only with a non-blank value from the current user, so blank user names
     * keep whatever the form already holds.
     */
    public void refreshName() {
        try {
            if (App.getInstance().user != null) {
                if (App.getInstance().user.getFirstName() != null && App.getInstance().user.getFirstName().trim().length() > 0) {
                    this.firstName = App.getInstance().user.getFirstName();
                }
                if (App.getInstance().user.getLastName() != null && App.getInstance().user.getLastName().trim().length() > 0) {
                    this.lastName = App.getInstance().user.getLastName();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public JSONObject toJson() {
        // The object is created before the try, so if a put fails, for example because chosenDay
        // is null, the keys written before the failure are still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("BusinessEntityID", businessEntityID);
            json.put("OrderNote", specialInstructions);
            // The day is sent as its index, and the hour is sent unchanged as the request time.
            json.put("OrderRequestDayIndex", chosenDay.getIndex());
            json.put("OrderRequestTime", chosenHour);
            json.put("CustomerNumber", partySize);
            json.put("PhoneNumber", phoneNumber);
            json.put("FirstName", firstName);
            json.put("LastName", lastName);

            json.put("AppTypeID", DeviceInfo.getAppTypeId());
            json.put("MobileDeviceID", BusinessEntityUtils.getMobileDeviceId());
            String channel = ChannelStorage.loadChannel();
            // A missing channel is sent as an empty string.
            json.put("SourceName", channel != null ? channel : "");
            json.put("RegisterSource", InstallSource.getInstallationSource());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null data leaves any earlier receipt in place; otherwise the "ReceiptInfo" object, which
     * optJSONObject returns as null when absent, is passed to OrderSummary2.fromJson.
     */
    public void loadReceiptInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject receiptInfoData = data.optJSONObject("ReceiptInfo");
            receiptInfo = OrderSummary2.fromJson(receiptInfoData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getBusinessEntityID() {
        return businessEntityID;
    }

    public String getBusinessName() {
        return businessName;
    }

    public ServiceDay getChosenDay() {
        return chosenDay;
    }

    public void setChosenDay(ServiceDay chosenDay) {
        this.chosenDay = chosenDay;
    }

    public int getChosenHour() {
        return chosenHour;
    }

    public void setChosenHour(int chosenHour) {
        this.chosenHour = chosenHour;
    }

    public int getPartySize() {
        return partySize;
    }

    public void setPartySize(int partySize) {
        this.partySize = partySize;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public OrderSummary2 getReceiptInfo() {
        return receiptInfo;
    }
}
