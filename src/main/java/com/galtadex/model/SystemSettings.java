/*
 * Parses the server's settings response into a country list, a few URLs and four feature toggles,
 * and looks up countries by id. fromJson is the only way to build an instance. When
 * GeneralSettings is missing, the URLs stay null and every toggle stays false.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.apache.commons.lang3.StringUtils;

public class SystemSettings implements Serializable {

    private final static String TAG = SystemSettings.class.getSimpleName();

    private List<Country> countries;
    private String imageDownloadDomain;
    private String appLinkUrl;
    private String previewImageUrl;

    //feature toggles
    private boolean onBoardingEnabled;
    private boolean drinksSuggestionEnabled;
    private boolean couponsAutoAddEnabled;
    private boolean couponsSuggestionEnabled;


    private SystemSettings() {
    }

    /**
     * A null json gives null settings. The country list is parsed even when GeneralSettings is
     * absent.
     */
    public static SystemSettings fromJson(JSONObject json) {
        SystemSettings settings = null;

        if (json != null) {
            settings = new SystemSettings();

            JSONArray countryList = json.optJSONArray("CountryList");
            settings.countries = Country.parseList(countryList);

            JSONObject generalSettings = json.optJSONObject("GeneralSettings");
            if (generalSettings != null) {
                String url = JsonUtils.getString(generalSettings, "ImageDownloadDomain");
                if (url != null) {
                    // Only one trailing slash is removed, so "a/b/" becomes "a/b" and "a//"
                    // becomes "a/". Callers can then append "/path" without doubling the slash.
                    settings.imageDownloadDomain = StringUtils.removeEnd(url, "/");
                }

                settings.appLinkUrl = JsonUtils.getString(generalSettings, "AppLinkUrl");
                settings.previewImageUrl = JsonUtils.getString(generalSettings, "PreviewImageUrl");

                // optBoolean returns false when a key is missing or can't be read as a boolean, so
                // a toggle is off unless the server turns it on.
                settings.onBoardingEnabled = generalSettings.optBoolean("FeatureOnBoardingEnable", false);
                settings.drinksSuggestionEnabled = generalSettings.optBoolean("FeatureDrinksSuggestionEnable", false);
                settings.couponsAutoAddEnabled = generalSettings.optBoolean("FeatureCouponsAutoAddEnable", false);
                settings.couponsSuggestionEnabled = generalSettings.optBoolean("FeatureCouponsSuggestionEnable", false);
            }
        }

        return settings;
    }

    /**
     * Returns the first country whose id matches. Id 1 falls back to Country.unitedStates() when
     * the list is null or lacks it, and any other missing id gives null.
     */
    public Country getCountryById(int countryId) {
        Country country = null;

        if (countries != null) {
            for (Country countryInfo : countries) {
                if (countryInfo.getCountryID() == countryId) {
                    country = countryInfo;
                    break;
                }
            }
        }

        if (country == null && countryId == 1) {
            country = Country.unitedStates();
        }

        return country;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public String getImageDownloadDomain() {
        return imageDownloadDomain;
    }

    public boolean isOnBoardingEnabled() {
        return onBoardingEnabled;
    }

    public boolean isDrinksSuggestionEnabled() {
        return drinksSuggestionEnabled;
    }

    public boolean isCouponsAutoAddEnabled() {
        return couponsAutoAddEnabled;
    }

    public boolean isCouponsSuggestionEnabled() {
        return couponsSuggestionEnabled;
    }
}
