/*
 * Holds a modifier's id and name, parsed from JSON and copied field by field.
 * ModifierBuilderDetail attaches one of these and copies it through copy. A missing id is stored
 * as -1, and a null input to parse or copy returns null.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuModifier implements Serializable {

    private static final String TAG = MenuModifier.class.getSimpleName();

    private long id;
    private String name;

    private MenuModifier() {

    }

    public static MenuModifier copy(MenuModifier modifier) {
        if (modifier != null) {
            MenuModifier clone = new MenuModifier();

            clone.id = modifier.id;
            clone.name = modifier.name;

            return clone;
        }
        return null;
    }

    /**
     * Non-object entries are skipped, and a null array yields an empty list.
     */
    public static ArrayList<MenuModifier> parseList(JSONArray jsonList) {
        ArrayList<MenuModifier> modifierList = new ArrayList<MenuModifier>();
        if (jsonList != null) {
            for (int i = 0; i < jsonList.length(); i++) {
                MenuModifier item = parse(jsonList.optJSONObject(i));
                if (item != null) {
                    modifierList.add(item);
                }
            }
        }
        return modifierList;
    }

    private static MenuModifier parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            MenuModifier item = new MenuModifier();

            item.id = jsonObject.optLong("MenuModifierID", -1);
            item.name = JsonUtils.getString(jsonObject, "ModifierName");

            return item;
        }
        return null;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

}
