/*
 * Builds a settings snapshot from a server JSON object through fromJson, which is the only way to
 * create one because the constructor is private. Country and contact-message lists come from
 * top-level arrays. The image domain, announcement text, links and feature flags come from a
 * nested "GeneralSettings" object. Getters expose the parsed values, and getCountryById searches
 * the parsed country list with a built-in fallback for id 1.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;
import org.apache.commons.lang3.StringUtils;

public class AppSettings implements Serializable {

    private static final String TAG = AppSettings.class.getSimpleName();

    private List<Country> countryList;
    private List<ContactUsMessageType> contactUsMessageTypeList;
    private String previewImageURL;
    private String appLinkURL;
    private String holidayAnnouncement;
    private String imageDownloadDomain;
    private boolean isFeatureOnBoardingEnabled;
    private boolean isFeatureDrinksSuggestionEnabled;
    private boolean isFeatureCouponsAutoAddEnabled;
    private boolean isFeatureCouponsSuggestionEnabled;
    private boolean isFeatureAndroidSystemDialogRateAppEnabled;

    private AppSettings() {
    }

    /**
     * Returns null for null input. If "GeneralSettings" is missing, every string stays null and
     * every flag stays false, including the rate-app flag. That flag's default of true applies
     * only when the object exists but lacks the key.
     */
    public static AppSettings fromJson(JSONObject json) {
        if (json != null) {
            AppSettings result = new AppSettings();
            result.countryList = Country.parseList(json.optJSONArray("CountryList"));
            result.contactUsMessageTypeList = ContactUsMessageType.parseList(json.optJSONArray("ContactUsMessageTypeList"));
            JSONObject jsonGeneralSettings = json.optJSONObject("GeneralSettings");
            if (jsonGeneralSettings != null) {
                String imageDownloadDomain = JsonUtils.getString(jsonGeneralSettings, "ImageDownloadDomain");
                if (imageDownloadDomain != null) {
                    // Strips one trailing slash so callers can append "/path" without doubling it;
                    // for example "host/images/" becomes "host/images". A value ending in "//"
                    // keeps one slash.
                    result.imageDownloadDomain = StringUtils.removeEnd(imageDownloadDomain, "/");
                }
                result.holidayAnnouncement = JsonUtils.getString(jsonGeneralSettings, "HolidayAnnouncement");
                result.appLinkURL = JsonUtils.getString(jsonGeneralSettings, "AppLinkUrl");
                result.previewImageURL = JsonUtils.getString(jsonGeneralSettings, "PreviewImageUrl");
                result.isFeatureOnBoardingEnabled = jsonGeneralSettings.optBoolean("FeatureOnBoardingEnable", false);
                result.isFeatureDrinksSuggestionEnabled = jsonGeneralSettings.optBoolean("FeatureDrinksSuggestionEnable", false);
                result.isFeatureCouponsAutoAddEnabled = jsonGeneralSettings.optBoolean("FeatureCouponsAutoAddEnable", false);
                result.isFeatureCouponsSuggestionEnabled = jsonGeneralSettings.optBoolean("FeatureCouponsSuggestionEnable", false);
                result.isFeatureAndroidSystemDialogRateAppEnabled = jsonGeneralSettings.optBoolean("FeatureAndroidSystemDialogRateAppEnable", true);
            }
            return result;
        }
        return null;
    }

    /**
     * Returns the first country whose id matches. If the list is null or has no match, id 1 still
     * resolves to Country.unitedStates(), and any other id gives null.
     */
    public Country getCountryById(int countryId) {
        if (countryList != null) {
            for (Country country : countryList) {
                if (country.getCountryID() == countryId) {
                    return country;
                }
            }
        }
        if (countryId == 1) {
            return Country.unitedStates();
        }
        return null;
    }

    public List<Country> getCountryList() {
        return countryList;
    }

    public List<ContactUsMessageType> getContactUsMessageTypeList() {
        return contactUsMessageTypeList;
    }

    public String getImageDownloadDomain() {
        return imageDownloadDomain;
    }

    public boolean isOnBoardingEnabled() {
        return isFeatureOnBoardingEnabled;
    }

    public boolean isDrinksSuggestionEnabled() {
        return isFeatureDrinksSuggestionEnabled;
    }

    public boolean isCouponsAutoAddEnabled() {
        return isFeatureCouponsAutoAddEnabled;
    }

    public boolean isCouponsSuggestionEnabled() {
        return isFeatureCouponsSuggestionEnabled;
    }

    public boolean isRateAppDialogEnabled() {
        return isFeatureAndroidSystemDialogRateAppEnabled;
    }
}
