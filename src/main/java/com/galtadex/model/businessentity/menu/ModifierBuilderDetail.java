/*
 * Describes one selectable modifier option within a group, with its type id, modifier id, price
 * and a selection flag. parse reads the ids and the price text from JSON, while the MenuModifier
 * object is attached separately through setModifier. copy duplicates everything, including the
 * selection state, and deep-copies the attached modifier through MenuModifier.copy. getId supplies
 * the values that MenuItemSize.getModifierKey joins into a key.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.util.JsonUtils;
import com.galtadex.util.PriceFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModifierBuilderDetail implements Serializable {

    private static final String TAG = ModifierBuilderDetail.class.getSimpleName();

    private long modifierTypeID;
    private long id;
    private long modifierID;
    private BigDecimal price;
    private MenuModifier modifier;

    /**
     * Selection flag for this option. It starts false after parse and is preserved by copy.
     */
    private boolean isChecked;

    private ModifierBuilderDetail() {

    }

    public static ModifierBuilderDetail copy(ModifierBuilderDetail item) {
        if (item != null) {
            ModifierBuilderDetail clone = new ModifierBuilderDetail();

            clone.id = item.id;
            clone.modifierTypeID = item.modifierTypeID;
            clone.modifierID = item.modifierID;
            clone.price = item.price;
            // A null modifier stays null in the clone because MenuModifier.copy returns null for
            // null input.
            clone.modifier = MenuModifier.copy(item.getModifier());

            clone.isChecked = item.isChecked;

            return clone;
        }
        return null;
    }

    public static ArrayList<ModifierBuilderDetail> parseList(JSONArray jsonList) {
        ArrayList<ModifierBuilderDetail> detailList = new ArrayList<ModifierBuilderDetail>();
        if (jsonList != null) {
            for (int i = 0; i < jsonList.length(); i++) {
                ModifierBuilderDetail item = parse(jsonList.optJSONObject(i));
                if (item != null) {
                    detailList.add(item);
                }
            }
        }
        return detailList;
    }

    private static ModifierBuilderDetail parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            ModifierBuilderDetail item = new ModifierBuilderDetail();

            // Missing ids default to -1.
            item.id = jsonObject.optLong("ModifierBuilderDetailID", -1);
            item.modifierTypeID = jsonObject.optLong("ModifierBuilderTypeID", -1);
            item.modifierID = jsonObject.optLong("MenuModifierID", -1);
            // The price is read as text and converted by PriceFormatter.parseDecimal.
            item.price = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "UnitPrice"));

            return item;
        }
        return null;
    }

    public long getId() {
        return id;
    }

    public long getModifierTypeID() {
        return modifierTypeID;
    }

    public long getModifierID() {
        return modifierID;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public MenuModifier getModifier() {
        return modifier;
    }

    public void setModifier(MenuModifier modifier) {
        this.modifier = modifier;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

}
