/*
 * Parses the menu category JSON list into categories holding an ID, a name, a description and the
 * IDs of recommended items. The group list stays null until Menu.parse assigns the groups whose
 * category ID matches. Menu.parse later reads the recommended IDs to put a recommended group at
 * the front of that list.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuCategory implements Serializable {

    private static final String TAG = MenuCategory.class.getSimpleName();

    private long id;
    private String name;
    private String description;
    private ArrayList<Long> recommendedItemIDList;
    private ArrayList<MenuGroup> menuGroupList;

    private MenuCategory() {
    }

    /**
     * A null array gives an empty list, and entries that are not JSON objects are skipped.
     */
    public static ArrayList<MenuCategory> parseList(JSONArray jsonArray) {
        ArrayList<MenuCategory> menuCategoryList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                MenuCategory menuCategory = parse(jsonArray.optJSONObject(i));
                if (menuCategory != null) {
                    menuCategoryList.add(menuCategory);
                }
            }
        }
        return menuCategoryList;
    }

    private static MenuCategory parse(JSONObject jsonObject) {
        MenuCategory result = null;
        if (jsonObject != null) {
            MenuCategory menuCategory = new MenuCategory();
            // A missing ID becomes -1, and Menu.parse gives a category with a negative ID an empty
            // group list.
            menuCategory.id = jsonObject.optLong("MenuCatID", -1);
            menuCategory.name = JsonUtils.getString(jsonObject, "MenuCatName");
            menuCategory.description = JsonUtils.getString(jsonObject, "MenuCatDesc");
            // Without the array the ID list stays null rather than empty. Entries that are not
            // numbers read as -1 and, like any negative ID, are dropped, so [12, "x", -4] gives
            // [12].
            JSONArray recommendedItemIDArray = jsonObject.optJSONArray("RecommendedItemIDList");
            if (recommendedItemIDArray != null) {
                ArrayList<Long> recommendedItemIDs = new ArrayList<>();
                for (int i = 0; i < recommendedItemIDArray.length(); i++) {
                    long recommendedItemID = recommendedItemIDArray.optLong(i, -1);
                    if (recommendedItemID > -1) {
                        recommendedItemIDs.add(recommendedItemID);
                    }
                }
                menuCategory.recommendedItemIDList = recommendedItemIDs;
            }
            result = menuCategory;
        }
        return result;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Long> getRecommendedItemIDList() {
        return recommendedItemIDList;
    }

    public ArrayList<MenuGroup> getMenuGroupList() {
        return menuGroupList;
    }

    public void setMenuGroupList(ArrayList<MenuGroup> menuGroupList) {
        this.menuGroupList = menuGroupList;
    }

}
