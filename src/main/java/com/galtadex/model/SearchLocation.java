/*
 * Represents one place the user can search from: the device's current coordinates, one of the
 * signed-in user's saved addresses, or a geocoding result. It is stored in the search_locations
 * table through ORMLite annotations. The private make seeds each instance with id 0, a type code
 * and customerAddressID -1, and each factory then fills coordinates and address parts from its
 * source: Address3, an Android Address list, or a JSON response with results, geometry and
 * address_components. Country IDs become 1 or 2 from the country code, or keep Country's default.
 * writeToJSONString and readFromJSONString round-trip the persisted fields plus the transient
 * isConfirmed flag as a JSON string.
 */
package com.galtadex.model;

import android.location.Address;
import android.location.Location;
import android.text.SpannableString;

import com.galtadex.core.AppStyles;
import com.galtadex.util.AddressFormatter;
import com.galtadex.util.DateUtils;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.JsonUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = "search_locations")
public class SearchLocation
{
    private static final String TAG = SearchLocation.class.getSimpleName();
    
    /**
     * Type codes stored in typeID; isCurrentLocation, isUserAddress and isGeocodeResult compare
     * against them.
     */
    public static final int TYPE_CURRENT_LOCATION = 1;
    public static final int TYPE_USER_ADDRESS = 2;
    public static final int TYPE_GEOCODE_RESULT = 3;
    
    /**
     * ORMLite assigns the id on insert; instances built by make start at 0.
     */
    @DatabaseField(generatedId = true)
    private long id;
    
    @DatabaseField
    private int typeID;
    
    /**
     * make sets this to -1, and only fromUserAddress replaces it with the saved address's ID.
     */
    @DatabaseField
    private long customerAddressID;
    
    @DatabaseField
    private String placeID;
    
    @DatabaseField
    private int countryID;
    
    @DatabaseField
    private String street;
    
    @DatabaseField
    private String aptUnitSuite;
    
    @DatabaseField
    private String crossStreet;
    
    @DatabaseField
    private String city;
    
    @DatabaseField
    private String state;
    
    @DatabaseField
    private String zipcode;
    
    @DatabaseField
    private double latitude;
    
    @DatabaseField
    private double longitude;
    
    @DatabaseField
    private String formattedAddress;
    
    /**
     * Only updateDate and readFromJSONString assign this, so a freshly built location has a null
     * date.
     */
    @DatabaseField
    private Date date;
    
    /**
     * Has no DatabaseField annotation, so it is not kept in the table; it starts false and
     * survives only through the JSON string form.
     */
    private boolean isConfirmed = false;
    
    
    
    private SearchLocation()
    {
    }
    
    
    
    /**
     * Shared by every factory except readFromJSONString. That method fills fields straight from
     * JSON, where a missing customerAddressID reads as 0 rather than -1.
     */
    private static SearchLocation make(int typeID)
    {
        SearchLocation searchLocation = new SearchLocation();
        
        searchLocation.id = 0;
        searchLocation.typeID = typeID;
        searchLocation.customerAddressID = -1;
        
        return searchLocation;
    }
    
    
    
    /**
     * Only the coordinates and a fixed display label are set. Street, city and the other text
     * fields stay null, so getShortFormattedAddress falls back to that label.
     */
    public static SearchLocation fromCurrentLocation(double latitude, double longitude)
    {
        SearchLocation searchLocation = SearchLocation.make(SearchLocation.TYPE_CURRENT_LOCATION);
        
        searchLocation.latitude = latitude;
        searchLocation.longitude = longitude;
        
        searchLocation.formattedAddress = "Current location"; 
        
        return searchLocation;
    }
    
    /**
     * Copies every address part and coordinate from the saved address and formats the display text
     * with AddressFormatter. Returns null for a null address.
     */
    public static SearchLocation fromUserAddress(Address3 userAddress)
    {
        if (userAddress != null)
        {
            SearchLocation searchLocation = SearchLocation.make(SearchLocation.TYPE_USER_ADDRESS);
            
            searchLocation.customerAddressID = userAddress.getId();
            searchLocation.countryID = userAddress.getCountryId();
            searchLocation.street = userAddress.getStreet();
            searchLocation.aptUnitSuite = userAddress.getAptUnitSuite();
            searchLocation.crossStreet = userAddress.getCrossStreet();
            searchLocation.city = userAddress.getCity();
            searchLocation.state = userAddress.getState();
            searchLocation.zipcode = userAddress.getZipcode();
            searchLocation.latitude = userAddress.getLatitude();
            searchLocation.longitude = userAddress.getLongitude();
            
            searchLocation.formattedAddress = AddressFormatter.formatAddress(userAddress, false);
            
            return searchLocation;
        }
        
        return null;
    }
    
    
    
    /**
     * Scans geocoder results in order and converts the first one whose lower-cased country code is
     * us or ca. Results without a country code are skipped, and the method returns null for a null
     * or empty list or when none match.
     */
    public static SearchLocation parseFirstUSAOrCanadaResultFromList(List<Address> addressList)
    {
        if (addressList != null && addressList.size() > 0)
        {
            for (Address geocodeResult : addressList)
            {
                if (geocodeResult.getCountryCode() != null)
                {
                    
                    String countryCodeLow = geocodeResult.getCountryCode().toLowerCase(Locale.US);
                    
                    if (countryCodeLow.equals("us") || countryCodeLow.equals("ca"))
                    {
                        return parse(geocodeResult);
                    }
                    
                }
            }
        }
        
        return null;
    }
    
    private static SearchLocation parse(Address geocodeResult)
    {
        if (geocodeResult != null)
        {
            SearchLocation searchLocation = SearchLocation.make(SearchLocation.TYPE_GEOCODE_RESULT);
            StringBuilder builder;
            
            builder = new StringBuilder();
            int addressLinesCount = geocodeResult.getMaxAddressLineIndex();
            // The bound adds one because the max index is inclusive. An address with no lines
            // reports -1, so the loop runs zero times.
            for (int i = 0; i < addressLinesCount + 1; i++)
            {
                builder.append(geocodeResult.getAddressLine(i));
                if (i < addressLinesCount)
                    builder.append(", ");
            }
            String formattedAddressFromAddressLines = builder.toString();
            if (formattedAddressFromAddressLines.trim().length() > 0)
                searchLocation.formattedAddress = formattedAddressFromAddressLines;
            
            searchLocation.latitude = geocodeResult.getLatitude();
            searchLocation.longitude = geocodeResult.getLongitude();
            
            // Street is house number plus road, each added only when present, then trimmed. A
            // missing road leaves just the number, and both missing give an empty string.
            builder = new StringBuilder();
            if (geocodeResult.getSubThoroughfare() != null)
                builder.append(geocodeResult.getSubThoroughfare()).append(" ");
            if (geocodeResult.getThoroughfare() != null)
                builder.append(geocodeResult.getThoroughfare());
            searchLocation.street = builder.toString().trim();
            searchLocation.city = geocodeResult.getLocality();
            searchLocation.state = geocodeResult.getAdminArea();
            searchLocation.zipcode = geocodeResult.getPostalCode();
            
            // country ID 1 is USA, 2 is Canada
            searchLocation.countryID = Country.getDefaultCountryID();
            // The default from the previous line stays when there is no country code or it
            // contains neither us nor ca. Because the check uses contains, us is tested before ca.
            if (geocodeResult.getCountryCode() != null)
            {
                String country = geocodeResult.getCountryCode().toLowerCase(Locale.US);
                if (country.contains("us"))
                    searchLocation.countryID = 1;
                else if (country.contains("ca"))
                    searchLocation.countryID = 2;
            }
            
            return searchLocation;
        }
        
        return null;
    }
    
    
    
    /**
     * Parses the whole response through parseList, then returns the first entry whose countryID
     * came out as 1 or 2, or null when none does. Entries without address_components never have
     * countryID assigned, keep the int default 0, and are skipped.
     */
    public static SearchLocation parseFirstUSAOrCanadaResultFromList(JSONObject json)
    {
        ArrayList<SearchLocation> searchLocationList = parseList(json);
        
        if (searchLocationList != null && searchLocationList.size() > 0)
        {
            for (SearchLocation searchLocation : searchLocationList)
            {
                if (searchLocation.countryID == 1 || searchLocation.countryID == 2)
                    return searchLocation;
            }
        }
        
        return null;
    }
    
    /**
     * Never returns null. A null object, a missing results array, or entries that are not JSON
     * objects just leave the list shorter or empty.
     */
    public static ArrayList<SearchLocation> parseList(JSONObject json)
    {
        ArrayList<SearchLocation> searchLocationList = new ArrayList<SearchLocation>();
        
        if (json != null)
        {
            JSONArray resultsArray = json.optJSONArray("results");
            
            if (resultsArray != null)
            {
                for (int i = 0; i < resultsArray.length(); i++)
                {
                    SearchLocation searchLocation = parseResultObject(resultsArray.optJSONObject(i));
                    
                    if (searchLocation != null)
                        searchLocationList.add(searchLocation);
                }
            }
        }
        
        return searchLocationList;
    }
    
    /**
     * Reads one geocoding result object. Coordinates come from geometry.location, with 0 for a
     * missing lat or lng. Address parts come from address_components through findAddressComponent,
     * using long names except for state and country, which take short names.
     */
    public static SearchLocation parseResultObject(JSONObject json)
    {
        if (json != null)
        {
            SearchLocation searchLocation = SearchLocation.make(SearchLocation.TYPE_GEOCODE_RESULT);
            
            {
                JSONObject geometryObject = json.optJSONObject("geometry");
                if (geometryObject != null)
                {
                    JSONObject locationObject = geometryObject.optJSONObject("location");
                    if (locationObject != null)
                    {
                        searchLocation.latitude = locationObject.optDouble("lat", 0);
                        searchLocation.longitude = locationObject.optDouble("lng", 0);
                    }
                }
            }
            
            {
                JSONArray addressComponentsArray = json.optJSONArray("address_components");
                if (addressComponentsArray != null)
                {
                    StringBuilder builder = new StringBuilder();
                    
                    String streetNumber = findAddressComponent(addressComponentsArray, "street_number", true);
                    if (streetNumber != null)
                        builder.append(streetNumber).append(" ");
                    
                    String route = findAddressComponent(addressComponentsArray, "route", true);
                    if (route != null)
                        builder.append(route);
                    
                    searchLocation.street = builder.toString().trim();
                    searchLocation.city = findAddressComponent(addressComponentsArray, "locality", true);
                    searchLocation.state = findAddressComponent(addressComponentsArray, "administrative_area_level_1", false);
                    searchLocation.zipcode = findAddressComponent(addressComponentsArray, "postal_code", true);
                    
                    searchLocation.countryID = Country.getDefaultCountryID();
                    // The country's short name is lower-cased and matched with contains. A code
                    // holding us maps to 1, otherwise one holding ca maps to 2, and anything else
                    // keeps the Country default.
                    String country = findAddressComponent(addressComponentsArray, "country", false);
                    if (country != null)
                    {
                        country = country.toLowerCase(Locale.US);
                        if (country.contains("us"))
                            searchLocation.countryID = 1;
                        else if (country.contains("ca"))
                            searchLocation.countryID = 2;
                    }
                }
            }
            
            {
                // A non-blank formatted_address wins. Otherwise the text is rebuilt from street,
                // city, state and zipcode with an empty apartment part, so this block has to run
                // after the address components are read.
                String formattedAddressString = JsonUtils.getStringOrDefault(json, "formatted_address", null);
                if (formattedAddressString != null && formattedAddressString.trim().length() != 0)
                    searchLocation.formattedAddress = formattedAddressString;
                else
                    searchLocation.formattedAddress = AddressFormatter.formatAddress(
                        searchLocation.street, "",
                        searchLocation.city, searchLocation.state, searchLocation.zipcode,
                        false);
            }
            
            searchLocation.placeID = JsonUtils.getString(json, "place_id");
            
            return searchLocation;
        }
        
        return null;
    }
    
    /**
     * Returns the long or short name of the first component, in array order, whose types array
     * contains the requested type. It returns null when the array or type is null, when nothing
     * matches, or when the matching component lacks the chosen name key.
     */
    private static String findAddressComponent(JSONArray addressComponentsArray, String addressComponentType, boolean useLongName)
    {
        if (addressComponentsArray != null && addressComponentType != null)
        {
            for (int i = 0; i < addressComponentsArray.length(); i++)
            {
                JSONObject addressComponentObject = addressComponentsArray.optJSONObject(i);
                
                JSONArray types = addressComponentObject.optJSONArray("types");
                if (types != null)
                {
                    for (int j = 0; j < types.length(); j++)
                    {
                        String type = types.optString(j);
                        if (type != null && type.equals(addressComponentType))
                        {
                            return JsonUtils.getStringOrDefault(addressComponentObject, useLongName ? "long_name" : "short_name", null);
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    
    
    public boolean isConfirmed()
    {
        return this.isConfirmed;
    }
    
    public void setConfirmed(boolean isConfirmed)
    {
        this.isConfirmed = isConfirmed;
    }
    
    
    
    public boolean isCurrentLocation()
    {
        return this.typeID == SearchLocation.TYPE_CURRENT_LOCATION;
    }
    
    public boolean isUserAddress()
    {
        return this.typeID == SearchLocation.TYPE_USER_ADDRESS;
    }
    
    public boolean isGeocodeResult()
    {
        return this.typeID == SearchLocation.TYPE_GEOCODE_RESULT;
    }
    
    
    
    public long getId()
    {
        return this.id;
    }
    
    public int getTypeID()
    {
        return this.typeID;
    }
    
    public long getCustomerAddressID()
    {
        return this.customerAddressID;
    }
    
    public String getPlaceID()
    {
        return this.placeID;
    }
    
    public int getCountryID()
    {
        return this.countryID;
    }
    
    public String getStreet()
    {
        return this.street;
    }
    
    public String getAptUnitSuite()
    {
        return this.aptUnitSuite;
    }
    
    public String getCrossStreet()
    {
        return this.crossStreet;
    }
    
    public String getCity()
    {
        return this.city;
    }
    
    public String getState()
    {
        return this.state;
    }
    
    public String getZipcode()
    {
        return this.zipcode;
    }
    
    public double getLatitude()
    {
        return this.latitude;
    }
    
    public double getLongitude()
    {
        return this.longitude;
    }
    
    public String getFormattedAddress()
    {
        return this.formattedAddress;
    }
    
    public Date getDate()
    {
        return this.date;
    }
    
    /**
     * Builds a new Location with an empty provider name on every call, carrying only the stored
     * latitude and longitude.
     */
    public Location getCoordinates()
    {
        Location coordinates = new Location("");
        coordinates.setLatitude(this.latitude);
        coordinates.setLongitude(this.longitude);
        return coordinates;
    }
    
    /**
     * Prefers the trimmed street. When the street is null or blank, it falls back to
     * formattedAddress, which may itself be null, as for a geocoder result without address lines.
     */
    public String getShortFormattedAddress()
    {
        if (this.street != null && this.street.trim().length() > 0)
            return this.street.trim();
        else
            return this.formattedAddress;
    }
    
    /**
     * Prefixes the short address with Delivery or Pickup and a bullet, chosen by
     * OrderTypeSettings.isDefaultOrderType. The whole text is styled with the regular typeface,
     * then the prefix string is passed to applyStyle so that part gets the medium typeface.
     */
    public SpannableString getShortFormattedAddressSpannableString()
    {
        String orderTypeText;
        if (OrderTypeSettings.isDefaultOrderType())
            orderTypeText = "Delivery \u2022 ";
        else
            orderTypeText = "Pickup \u2022 ";
        
        SpannableString spannableString = EmailValidator.createStyledText(
            orderTypeText + this.getShortFormattedAddress(),
            AppStyles.TYPEFACE_REGULAR, -1);
        
        EmailValidator.applyStyle(spannableString, orderTypeText, AppStyles.TYPEFACE_MEDIUM, -1);
        
        return spannableString;
    }
    
    
    
    /**
     * Sets date to the current time; outside JSON reading, this is the only place the class
     * assigns date.
     */
    public void updateDate()
    {
        this.date = new Date();
    }
    
    
    
    /**
     * Writes every persisted field plus isConfirmed under camel-case keys that readFromJSONString
     * reads back, with the date formatted by DateUtils.formatIso. Any failure is printed and the
     * method returns null instead of throwing.
     */
    public String writeToJSONString()
    {
        String jsonString = null;
        
        try
        {
            JSONObject json = new JSONObject();
            
            json.put("id", this.id);
            json.put("typeID", this.typeID);
            json.put("customerAddressID", this.customerAddressID);
            json.put("placeID", this.placeID);
            json.put("countryID", this.countryID);
            json.put("street", this.street);
            json.put("aptUnitSuite", this.aptUnitSuite);
            json.put("crossStreet", this.crossStreet);
            json.put("city", this.city);
            json.put("state", this.state);
            json.put("zipcode", this.zipcode);
            json.put("latitude", this.latitude);
            json.put("longitude", this.longitude);
            json.put("formattedAddress", this.formattedAddress);
            json.put("date", DateUtils.formatIso(this.date));
        	json.put("isConfirmed", this.isConfirmed);
            
            jsonString = json.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return jsonString;
    }
    
    
    
    /**
     * Rebuilds an instance from writeToJSONString output without going through make. Missing keys
     * fall back to the opt defaults: 0 for numbers, empty text for strings, NaN for coordinates
     * and false for isConfirmed. Because put drops null values, a null street written out reads
     * back as an empty string. Text that is not valid JSON prints the error and returns null.
     */
    public static SearchLocation readFromJSONString(String jsonString)
    {
        SearchLocation searchLocation = null;
        
        try
        {
            JSONObject json = new JSONObject(jsonString);
            
            searchLocation = new SearchLocation();
            
            searchLocation.id = json.optLong("id");
            searchLocation.typeID = json.optInt("typeID");
            searchLocation.customerAddressID = json.optLong("customerAddressID");
            searchLocation.placeID = json.optString("placeID");
            searchLocation.countryID = json.optInt("countryID");
            searchLocation.street = json.optString("street");
            searchLocation.aptUnitSuite = json.optString("aptUnitSuite");
            searchLocation.crossStreet = json.optString("crossStreet");
            searchLocation.city = json.optString("city");
            searchLocation.state = json.optString("state");
            searchLocation.zipcode = json.optString("zipcode");
            searchLocation.latitude = json.optDouble("latitude");
            searchLocation.longitude = json.optDouble("longitude");
            searchLocation.formattedAddress = json.optString("formattedAddress");
            searchLocation.date = DateUtils.parseIso(json.optString("date"));
            searchLocation.isConfirmed = json.optBoolean("isConfirmed");
            
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return searchLocation;
    }
}
