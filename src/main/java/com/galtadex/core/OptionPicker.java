package com.galtadex.core;

import com.galtadex.model.CheckableItem;
import com.galtadex.model.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * The state options of a country, as offered by the address forms' state picker.
 */
public class OptionPicker {

    public interface OptionSelectedCallback {
        void onOptionSelected(String option);
    }

    private static List<String> getOptions(int countryID) {
        for (Country country : Country.getCountries()) {
            if (country.getCountryID() == countryID && country.getStateList() != null) {
                return country.getStateList();
            }
        }
        return new ArrayList<>();
    }

    /** Whether the value is one of the country's state options, ignoring case. */
    public static boolean hasOption(int countryID, String value) {
        return value != null && findMatch(getOptions(countryID), value.trim()) != null;
    }

    /**
     * The option that stands for the value: the option itself, or the code of a U.S. state name
     * when that code is an option. Null when none is found.
     */
    public static String findOptionName(int countryID, String value) {
        if (value == null) {
            return null;
        }
        List<String> options = getOptions(countryID);
        String option = findMatch(options, value.trim());
        if (option == null) {
            option = findMatch(options, UsStates.findCode(value));
        }
        return option;
    }

    /** One item per state option, the selected one checked. */
    public static ArrayList<CheckableItem> buildStateItems(int countryID, String selectedState) {
        ArrayList<CheckableItem> items = new ArrayList<>();
        for (String option : getOptions(countryID)) {
            items.add(new CheckableItem(option, option.equalsIgnoreCase(selectedState)));
        }
        return items;
    }

    private static String findMatch(List<String> options, String value) {
        if (value != null) {
            for (String option : options) {
                if (option.equalsIgnoreCase(value)) {
                    return option;
                }
            }
        }
        return null;
    }
}
