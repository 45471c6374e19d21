/*
 * Describes one size of a menu item, with its price and its required and optional modifier groups.
 * Whether the size is selected is tracked in a mutable isChecked flag. parse reads the id, name,
 * price and template id from JSON, and the modifier group lists are attached later through
 * setters. isValid and getModifierKey read the selection state of those groups.
 * MenuItem2.isSameItem compares two sizes by that key.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.util.JsonUtils;
import com.galtadex.util.PriceFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.apache.commons.lang3.StringUtils;

public class MenuItemSize implements Serializable {

    private static final String TAG = MenuItemSize.class.getSimpleName();

    private long menuItemID;
    private long id;
    private String name;
    private BigDecimal price;
    private long templateID;
    private ArrayList<ModifierGroup> requiredModifierTypeList;
    private ArrayList<ModifierGroup> optionalModifierTypeList;

    /**
     * Marks the size the user has selected. copy preserves it, and getCheckedSize in MenuItem2
     * looks for it.
     */
    private boolean isChecked;//当前选项中的item是否选中

    private MenuItemSize() {

    }

    /**
     * Both modifier lists are deep-copied through ModifierGroup.copy, with null results dropped.
     * The BigDecimal price is immutable, so sharing it between the original and the clone is
     * harmless.
     */
    public static MenuItemSize copy(MenuItemSize size) {
        if (size != null) {
            MenuItemSize clone = new MenuItemSize();

            clone.id = size.id;
            clone.menuItemID = size.menuItemID;
            clone.name = size.name;
            clone.price = size.price;
            clone.templateID = size.templateID;

            if (size.requiredModifierTypeList != null) {
                ArrayList<ModifierGroup> clonedList = new ArrayList<ModifierGroup>();
                for (ModifierGroup group : size.requiredModifierTypeList) {
                    if ((group = ModifierGroup.copy(group)) == null) {
                        continue;
                    }
                    clonedList.add(group);
                }
                clone.requiredModifierTypeList = clonedList;
            }

            if (size.optionalModifierTypeList != null) {
                ArrayList<ModifierGroup> clonedList = new ArrayList<ModifierGroup>();
                for (ModifierGroup group : size.optionalModifierTypeList) {
                    if ((group = ModifierGroup.copy(group)) == null) {
                        continue;
                    }
                    clonedList.add(group);
                }
                clone.optionalModifierTypeList = clonedList;
            }

            clone.isChecked = size.isChecked;

            return clone;
        }
        return null;
    }

    public static ArrayList<MenuItemSize> parseList(JSONArray jsonList) {
        ArrayList<MenuItemSize> sizeList = new ArrayList<MenuItemSize>();
        if (jsonList != null) {
            for (int i = 0; i < jsonList.length(); i++) {
                MenuItemSize item = parse(jsonList.optJSONObject(i));
                if (item != null) {
                    sizeList.add(item);
                }
            }
        }
        return sizeList;
    }

    private static MenuItemSize parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            MenuItemSize item = new MenuItemSize();

            item.id = jsonObject.optLong("MenuItemSizeID", -1);
            item.menuItemID = jsonObject.optLong("MenuItemID", -1);
            item.name = JsonUtils.getString(jsonObject, "MenuItemSizeDesc");
            // The price arrives as a string and is converted by PriceFormatter.parseDecimal.
            item.price = PriceFormatter.parseDecimal(JsonUtils.getString(jsonObject, "DefaultUnitPrice"));
            item.templateID = jsonObject.optLong("ModifierBuilderTemplateID", -1);

            return item;
        }
        return null;
    }

    public long getId() {
        return this.id;
    }

    public long getMenuItemID() {
        return this.menuItemID;
    }

    public String getName() {
        return this.name;
    }

    public BigDecimal getPrice() {
        return this.price;
    }

    public long getTemplateID() {
        return this.templateID;
    }

    public ArrayList<ModifierGroup> getRequiredModifierTypeList() {
        return this.requiredModifierTypeList;
    }

    public void setRequiredModifierTypeList(ArrayList<ModifierGroup> requiredModifierTypeList) {
        this.requiredModifierTypeList = requiredModifierTypeList;
    }

    public ArrayList<ModifierGroup> getOptionalModifierTypeList() {
        return this.optionalModifierTypeList;
    }

    public void setOptionalModifierTypeList(ArrayList<ModifierGroup> optionalModifierTypeList) {
        this.optionalModifierTypeList = optionalModifierTypeList;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    // 获取有效性
    public boolean isValid() {
        // An unchecked size is always valid. A checked one is valid only if every required group
        // reports hasEnoughSelections, and optional groups are never checked.
        if (!this.isChecked) return true;

        if (this.requiredModifierTypeList != null) {
            for (ModifierGroup group : this.requiredModifierTypeList) {
                if (!group.hasEnoughSelections()) return false;
            }
        }
        return true;
    }

//    获取修改键，检查后返回按照逗号组合的id
    public String getModifierKey() {
        StringBuilder sb = new StringBuilder();

        final ArrayList<ModifierGroup> modifierGroupList = new ArrayList<ModifierGroup>();

        if (this.requiredModifierTypeList != null) {
            for (ModifierGroup group : this.requiredModifierTypeList) {
                modifierGroupList.add(group);
            }
        }

        if (this.optionalModifierTypeList != null) {
            for (ModifierGroup group : this.optionalModifierTypeList) {
                modifierGroupList.add(group);
            }
        }

        for (ModifierGroup group : modifierGroupList) {
            ArrayList<ModifierBuilderDetail> detailList = group.getSelectedModifierDetails();
            // Groups that return no selected-detail list add nothing to the key.
            if (detailList == null) {
                continue;
            }
            for (ModifierBuilderDetail detail : detailList) {
//                在sb中 添加每一项的id,在添加一个逗号
                sb.append(detail.getId());
                sb.append(",");
            }
        }

//        去除最后一个逗号
        String key = sb.toString();//a,b,
        key = StringUtils.removeEnd(key, ",");//a,b
        return key;
    }

}
