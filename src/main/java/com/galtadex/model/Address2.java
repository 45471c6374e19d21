/*
 * Parses address objects from a JSON array into read-only values and caches a display string for
 * each one. fromJsonArray walks the array and hands each element to fromJson, which reads the
 * fields and then calls getFormattedAddress once, so the formatted text is built as soon as the
 * fields are set. The getters only return what parsing stored.
 */
package com.galtadex.model;

import com.galtadex.util.AddressFormatter;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Address2 implements Serializable
{
    private static final String TAG = Address2.class.getSimpleName();

    private String street;
    private String city;
    private String state;
    private String zipcode;
    private String formattedAddress;

    private Address2()
    {

    }

    /**
     * Always returns a list, which is empty for a null array. An element that is not a JSON object
     * comes back null from optJSONObject and is skipped, so the result can be shorter than the
     * input.
     */
    public static ArrayList<Address2> fromJsonArray(JSONArray jsonArray)
    {
        ArrayList<Address2> addresses = new ArrayList<>();
        if (jsonArray != null)
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                Address2 address2 = Address2.fromJson(jsonArray.optJSONObject(i));
                if (address2 != null)
                {
                    addresses.add(address2);
                }
            }
        }

        return addresses;
    }

    private static Address2 fromJson(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            Address2 address = new Address2();

            address.street = JsonUtils.getString(jsonObject, "Address");
            address.city = JsonUtils.getString(jsonObject, "City");
            address.state = JsonUtils.getString(jsonObject, "State");

            // Accepts both "ZipCode" and "Zipcode" keys
            address.zipcode = JsonUtils.getStringOrDefault(jsonObject, "ZipCode", null);
            if (address.zipcode == null)
            {
                address.zipcode = JsonUtils.getString(jsonObject, "Zipcode");
            }

            // Builds and caches the formatted address during parsing; the return value is not
            // needed here.
            address.getFormattedAddress();

            return address;
        }

        return null;
    }

    public String getFormattedAddress()
    {
        // The text is built on the first call and reused after that. If the formatter returns
        // null, it is rebuilt on every later call.
        if (formattedAddress == null)
        {
            formattedAddress = AddressFormatter.formatBillingAddress(this);
        }

        return formattedAddress;
    }

    public String getStreet()
    {
        return street;
    }

    public String getCity()
    {
        return city;
    }

    public String getState()
    {
        return state;
    }

    public String getZipcode()
    {
        return zipcode;
    }

}
