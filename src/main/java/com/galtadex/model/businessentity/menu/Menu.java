/*
 * Menu.parse joins the flat lists of a menu JSON object by their ID fields into a tree of
 * category, group, item, size, required and optional modifier groups, builder details and
 * modifiers. The levels are joined bottom-up, each parent taking copies of children that already
 * have their own children attached. The finished tree is then walked to fill ID maps. Those maps
 * drive the later steps, and the getters read them, so lookups find only objects reached through
 * the tree.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.model.Suggestion;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class Menu implements Serializable {

    private static final String TAG = Menu.class.getSimpleName();

    private ArrayList<MenuCategory> menuCategoryList;
    /**
     * Each map is keyed by ID and filled from the finished tree. An ID walked twice keeps the last
     * object, and objects not reachable from a category are absent.
     */
    private HashMap<Long, MenuCategory> menuCategoryMap;
    private HashMap<Long, MenuGroup> menuGroupMap;
    private ArrayList<FlashSale> flashSaleList;
    private HashMap<Long, MenuItem2> menuItemMap;
    private HashMap<Long, MenuItemSize> menuItemSizeMap;
    private HashMap<Long, ModifierGroup> modifierTypeMap;
    private HashMap<Long, ModifierBuilderDetail> modifierDetailMap;
    private SharedCouponGroup sharedCouponCollection;

    private Menu() {
    }

    /**
     * Returns null for null JSON. Each join step below needs both of its lists non-null; otherwise
     * the parents are left without child lists.
     */
    public static Menu parse(JSONObject menuJson, long businessEntityID, HashMap<Long, Suggestion> suggestionMap) {
        if (menuJson != null) {
            Menu menu = new Menu();

            // parse menu data objects
            ArrayList<MenuCategory> menuCategories = MenuCategory.parseList(menuJson.optJSONArray("MenuCategoryList"));
            ArrayList<MenuGroup> menuGroups = MenuGroup.parseList(menuJson.optJSONArray("MenuGroupList"));
            ArrayList<MenuItem2> menuItems = MenuItem2.parseList(menuJson.optJSONArray("MenuItemList"));
            ArrayList<MenuItemSize> menuItemSizes = MenuItemSize.parseList(menuJson.optJSONArray("MenuItemSizeList"));
            ArrayList<ModifierGroup> modifierTypes = ModifierGroup.fromJsonArray(menuJson.optJSONArray("ModifierBuilderTypeList"));
            ArrayList<ModifierBuilderDetail> modifierDetails = ModifierBuilderDetail.parseList(menuJson.optJSONArray("ModifierBuilderDetailList"));
            ArrayList<MenuModifier> menuModifiers = MenuModifier.parseList(menuJson.optJSONArray("MenuModifierList"));
            ArrayList<MenuItemImage> menuItemImages = MenuItemImage.parseList(menuJson.optJSONArray("MenuItemImageList"), businessEntityID);
            ArrayList<FlashSale> flashSaleList = FlashSale.parseList(menuJson.optJSONArray("FlashSaleList"));

            // parse shared coupon object
            SharedCouponGroup sharedCouponGroup = SharedCouponGroup.fromJsonObject(menuJson.optJSONObject("ShareCouponData"));

            // build the data hierarchy

            // integrate the suggested images into their respective menu group items
            if (menuGroups != null && suggestionMap != null) {
                for (MenuGroup menuGroup : menuGroups) {
                    // Suggestions are looked up by menu group ID, and only the small image URL is
                    // taken from a match.
                    Suggestion suggestion = suggestionMap.get(menuGroup.getId());
                    if (suggestion != null) {
                        menuGroup.setImageUrlSmall(suggestion.getImageUrlSmall());
                    }
                }
            }

            // group the modifier builder details by their modifier objects
            if (modifierDetails != null && menuModifiers != null) {
                // Each detail with a non-negative modifier ID gets a copy of the first modifier
                // with that ID. The break ignores later duplicates, and a detail with no match
                // gets no modifier.
                for (ModifierBuilderDetail modifierBuilderDetail : modifierDetails) {
                    long modifierID = modifierBuilderDetail.getModifierID();
                    if (modifierID >= 0) {
                        for (MenuModifier menuModifier : menuModifiers) {
                            if (menuModifier.getId() == modifierID) {
                                MenuModifier modifierCopy = MenuModifier.copy(menuModifier);
                                if (modifierCopy != null) {
                                    modifierBuilderDetail.setModifier(modifierCopy);
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // group the modifier builder details by their modifier type objects
            if (modifierTypes != null && modifierDetails != null) {
                // Each modifier group gets copies of every detail with its type ID. The list is
                // set even when empty or when the group's own ID is negative, so every group ends
                // with a non-null detail list.
                for (ModifierGroup modifierType : modifierTypes) {
                    ArrayList<ModifierBuilderDetail> modifierDetailList = new ArrayList<>();
                    long modifierTypeID = modifierType.getId();
                    if (modifierTypeID >= 0) {
                        for (ModifierBuilderDetail modifierBuilderDetail : modifierDetails) {
                            if (modifierBuilderDetail.getModifierTypeID() == modifierTypeID) {
                                ModifierBuilderDetail modBuilderDetailCopy = ModifierBuilderDetail.copy(modifierBuilderDetail);
                                if (modBuilderDetailCopy != null) {
                                    modifierDetailList.add(modBuilderDetailCopy);
                                }
                            }
                        }
                    }
                    modifierType.setModifierDetailList(modifierDetailList);
                }
            }

            // group the modifier types by their item size objects
            if (menuItemSizes != null && modifierTypes != null) {
                // Modifier groups reach sizes through the modifier builder template ID, not a size
                // ID, so one group can be copied into many sizes. Copies are split by isRequired,
                // and both lists are always set, empty when nothing matches.
                for (MenuItemSize menuItemSize : menuItemSizes) {
                    ArrayList<ModifierGroup> requiredModifierTypeList = new ArrayList<>();
                    ArrayList<ModifierGroup> optionalModifierTypeList = new ArrayList<>();
                    long modifierBuilderTemplateID = menuItemSize.getTemplateID();
                    if (modifierBuilderTemplateID >= 0) {
                        for (ModifierGroup modifierType : modifierTypes) {
                            long modifierTemplateID = modifierType.getTemplateID();
                            if (modifierTemplateID == modifierBuilderTemplateID) {
                                ModifierGroup modifierTypeCopy = ModifierGroup.copy(modifierType);
                                if (modifierTypeCopy != null) {
                                    if (modifierTypeCopy.isRequired()) {
                                        requiredModifierTypeList.add(modifierTypeCopy);
                                    } else {
                                        optionalModifierTypeList.add(modifierTypeCopy);
                                    }
                                }
                            }
                        }
                    }
                    menuItemSize.setRequiredModifierTypeList(requiredModifierTypeList);
                    menuItemSize.setOptionalModifierTypeList(optionalModifierTypeList);
                }
            }

            // group the item sizes by their menu item objects
            if (menuItems != null && menuItemSizes != null) {
                for (MenuItem2 menuItem : menuItems) {
                    ArrayList<MenuItemSize> menuItemSizeList = new ArrayList<>();
                    long menuItemID = menuItem.getId();
                    if (menuItemID >= 0) {
                        for (MenuItemSize menuItemSize : menuItemSizes) {
                            if (menuItemSize.getMenuItemID() == menuItemID) {
                                MenuItemSize menuItemSizeCopy = MenuItemSize.copy(menuItemSize);
                                if (menuItemSizeCopy != null) {
                                    menuItemSizeList.add(menuItemSizeCopy);
                                }
                            }
                        }
                    }
                    // Orders sizes by ascending price, so 5.00 and 3.50 become 3.50 then 5.00. A
                    // null price or any other exception makes the pair compare equal, and
                    // Collections.sort, being stable, then keeps their parsed order.
                    Collections.sort(menuItemSizeList, new Comparator<MenuItemSize>() {
                        @Override
                        public int compare(MenuItemSize menuItemSize1, MenuItemSize menuItemSize2) {
                            try {
                                BigDecimal priceDelta = menuItemSize1.getPrice().subtract(menuItemSize2.getPrice());
                                if (priceDelta.compareTo(BigDecimal.ZERO) < 0) {
                                    return -1;
                                } else if (priceDelta.compareTo(BigDecimal.ZERO) > 0) {
                                    return 1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    // Checks only the first, cheapest size, so an item starts with that size
                    // selected and every other size unchecked.
                    if (menuItemSizeList.size() > 0) {
                        for (int sizeIndex = 0; sizeIndex < menuItemSizeList.size(); sizeIndex++) {
                            MenuItemSize menuItemSize = menuItemSizeList.get(sizeIndex);
                            menuItemSize.setChecked(sizeIndex == 0);
                        }
                    }
                    menuItem.setMenuItemSizeList(menuItemSizeList);
                    menuItem.getPriceToDisplayOnMenuPage();
                }
            }

            // group the menu items by their menu group objects
            if (menuGroups != null && menuItems != null) {
                // An index loop is used because each item copy records its group's position in the
                // parsed group list, not its position inside a category.
                for (int groupIndex = 0; groupIndex < menuGroups.size(); groupIndex++) {
                    ArrayList<MenuItem2> menuItemList = new ArrayList<>();
                    MenuGroup menuGroup = menuGroups.get(groupIndex);
                    long menuGroupID = menuGroup.getId();
                    if (menuGroupID >= 0) {
                        for (MenuItem2 menuItem : menuItems) {
                            if (menuItem.getMenuGroupID() == menuGroupID) {
                                MenuItem2 menuItemCopy = MenuItem2.copy(menuItem);
                                if (menuItemCopy != null) {
                                    menuItemCopy.setMenuGroupIndex(groupIndex);
                                    menuItemList.add(menuItemCopy);
                                }
                            }
                        }
                    }
                    menuGroup.setMenuItemList(menuItemList);
                }
            }

            // group the menu groups and their respective items by their menu category objects
            if (menuCategories != null && menuGroups != null) {
                // Groups go into categories by category ID. Groups whose category is missing or
                // negative stay out of the tree, so they never reach the maps below.
                for (MenuCategory menuCategory : menuCategories) {
                    ArrayList<MenuGroup> menuGroupList = new ArrayList<>();
                    long menuCategoryID = menuCategory.getId();
                    if (menuCategoryID >= 0) {
                        for (MenuGroup menuGroup : menuGroups) {
                            if (menuGroup.getMenuCategoryID() == menuCategoryID) {
                                MenuGroup menuGroupCopy = MenuGroup.copy(menuGroup);
                                if (menuGroupCopy != null) {
                                    menuGroupList.add(menuGroupCopy);
                                }
                            }
                        }
                    }
                    menuCategory.setMenuGroupList(menuGroupList);
                }
            }

            // set the final menu data hierarchy
            menu.menuCategoryList = menuCategories;

            // index all of the menu data objects
            HashMap<Long, MenuCategory> menuCategoryMap = new HashMap<>();
            HashMap<Long, MenuGroup> menuGroupMap = new HashMap<>();
            HashMap<Long, MenuItem2> menuItemMap = new HashMap<>();
            HashMap<Long, MenuItemSize> menuItemSizeMap = new HashMap<>();
            HashMap<Long, ModifierGroup> modifierTypeMap = new HashMap<>();
            HashMap<Long, ModifierBuilderDetail> modifierDetailMap = new HashMap<>();

            // Indexing runs after all copies are in place, so the maps point at the objects held
            // in the tree, not at the lists parsed above. Required and optional modifier groups
            // are merged only so one loop indexes both.
            if (menu.menuCategoryList != null) {
                for (MenuCategory menuCategory : menu.menuCategoryList) {
                    menuCategoryMap.put(menuCategory.getId(), menuCategory);
                    if (menuCategory.getMenuGroupList() != null) {
                        for (MenuGroup menuGroup : menuCategory.getMenuGroupList()) {
                            menuGroupMap.put(menuGroup.getId(), menuGroup);
                            if (menuGroup.getMenuItemList() != null) {
                                for (MenuItem2 menuItem : menuGroup.getMenuItemList()) {
                                    menuItemMap.put(menuItem.getId(), menuItem);
                                    if (menuItem.getMenuItemSizeList() != null) {
                                        for (MenuItemSize menuItemSize : menuItem.getMenuItemSizeList()) {
                                            menuItemSizeMap.put(menuItemSize.getId(), menuItemSize);
                                            ArrayList<ModifierGroup> modifierGroupList = new ArrayList<>();
                                            if (menuItemSize.getRequiredModifierTypeList() != null) {
                                                for (ModifierGroup modifierGroup : menuItemSize.getRequiredModifierTypeList()) {
                                                    modifierGroupList.add(modifierGroup);
                                                }
                                            }
                                            if (menuItemSize.getOptionalModifierTypeList() != null) {
                                                for (ModifierGroup modifierGroup : menuItemSize.getOptionalModifierTypeList()) {
                                                    modifierGroupList.add(modifierGroup);
                                                }
                                            }
                                            for (ModifierGroup modifierGroup : modifierGroupList) {
                                                modifierTypeMap.put(modifierGroup.getId(), modifierGroup);
                                                if (modifierGroup.getModifierDetailList() != null) {
                                                    for (ModifierBuilderDetail modifierBuilderDetail : modifierGroup.getModifierDetailList()) {
                                                        modifierDetailMap.put(modifierBuilderDetail.getId(), modifierBuilderDetail);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // attach the menu images to their associated menu items
            if (menuItemImages != null && menuItemImages.size() > 0) {
                // Images are matched through menuItemMap, so only items present in the tree
                // receive one. Images with a negative menu item ID are skipped, and each item gets
                // its own copy.
                for (MenuItemImage menuItemImage : menuItemImages) {
                    long menuItemID = menuItemImage.getMenuItemID();
                    if (menuItemID >= 0) {
                        MenuItem2 menuItem = menuItemMap.get(menuItemID);
                        if (menuItem != null) {
                            MenuItemImage menuItemImageCopy = MenuItemImage.copyOf(menuItemImage);
                            menuItem.setImage(menuItemImageCopy);
                        }
                    }
                }
            }

            // attach the coupon menu items to their associated shared coupons
            if (sharedCouponGroup != null && sharedCouponGroup.getSharedCouponList() != null) {
                // Each coupon gets a copy of the item with its menu item ID, found through the
                // map. Coupons whose item is not in the tree get none.
                for (SharedCoupon sharedCoupon : sharedCouponGroup.getSharedCouponList()) {
                    if (sharedCoupon != null) {
                        MenuItem2 menuItem = menuItemMap.get(sharedCoupon.getMenuItemID());
                        if (menuItem != null) {
                            sharedCoupon.setMenuItem(MenuItem2.copy(menuItem));
                        }
                    }
                }
            }
            menu.sharedCouponCollection = sharedCouponGroup;

            // attach the menu groups to their flash sales
            HashMap<Long, FlashSale> menuGroupFlashSaleMap = new HashMap<>();
            // Each sale gets a copy of its group from menuGroupMap. The group-to-sale map is
            // filled even when the group is not found. A later sale for the same group replaces
            // the earlier one in that map, while both stay in the list.
            if (flashSaleList != null && flashSaleList.size() > 0) {
                for (FlashSale flashSale : flashSaleList) {
                    MenuGroup menuGroup = menuGroupMap.get(flashSale.getMenuGroupID());
                    if (menuGroup != null) {
                        flashSale.setMenuGroup(MenuGroup.copy(menuGroup));
                    }
                    menuGroupFlashSaleMap.put(flashSale.getMenuGroupID(), flashSale);
                }
            }
            menu.flashSaleList = flashSaleList;

            // remove flash sale and shared coupon menu groups from the menu categories
            if (!menuGroupFlashSaleMap.isEmpty() || sharedCouponGroup != null) {
                if (menu.menuCategoryList != null) {
                    for (MenuCategory menuCategory : menu.menuCategoryList) {
                        ArrayList<MenuGroup> menuGroupList = menuCategory.getMenuGroupList();
                        if (menuGroupList != null) {
                            Iterator<MenuGroup> menuGroupIterator = menuGroupList.iterator();
                            while (menuGroupIterator.hasNext()) {
                                MenuGroup menuGroup = menuGroupIterator.next();
                                if (menuGroupFlashSaleMap.containsKey(menuGroup.getId())) {
                                    menuGroupIterator.remove();
                                } else if (sharedCouponGroup != null && sharedCouponGroup.getMenuGroupID() == menuGroup.getId()) {
                                    menuGroupIterator.remove();
                                }
                            }
                        }
                    }
                }
            }

            // generate the recommended items lists based on the menu categories' recommended item lists
            // exclude flash sale items and coupon items
            if (menu.menuCategoryList != null) {
                // Recommended IDs resolve through menuItemMap, and unknown IDs and items from
                // flash-sale or coupon groups are dropped. For IDs 7, 9 and 11, where 9 is in a
                // flash-sale group and 11 is unknown, only item 7 remains. An empty result adds
                // nothing; otherwise a default group of copies goes to index 0 of the category.
                // That group is added after indexing, so it is absent from menuGroupMap.
                for (MenuCategory menuCategory : menu.menuCategoryList) {
                    ArrayList<Long> recommendedItemIDList = menuCategory.getRecommendedItemIDList();
                    if (recommendedItemIDList != null && recommendedItemIDList.size() > 0) {
                        ArrayList<MenuItem2> recommendedItemList = new ArrayList<>();
                        for (long recommendedItemID : recommendedItemIDList) {
                            MenuItem2 recommendedItem = menuItemMap.get(recommendedItemID);
                            if (recommendedItem != null && !menuGroupFlashSaleMap.containsKey(recommendedItem.getMenuGroupID())
                                    && (!(sharedCouponGroup != null && sharedCouponGroup.getMenuGroupID() == recommendedItem.getMenuGroupID()))) {
                                recommendedItemList.add(MenuItem2.copy(recommendedItem));
                            }
                        }
                        if (recommendedItemList.size() > 0) {
                            MenuGroup menuGroup = MenuGroup.createDefault();
                            menuGroup.setMenuItemList(recommendedItemList);
                            ArrayList<MenuGroup> menuGroupList = menuCategory.getMenuGroupList();
                            if (menuGroupList != null) {
                                menuGroupList.add(0, menuGroup);
                            }
                        }
                    }
                }
            }

            menu.menuCategoryMap = menuCategoryMap;
            menu.menuGroupMap = menuGroupMap;
            menu.menuItemMap = menuItemMap;
            menu.menuItemSizeMap = menuItemSizeMap;
            menu.modifierTypeMap = modifierTypeMap;
            menu.modifierDetailMap = modifierDetailMap;

            return menu;
        }
        return null;
    }

    public ArrayList<MenuCategory> getMenuCategoryList() {
        return menuCategoryList;
    }

    public ArrayList<FlashSale> getFlashSaleList() {
        return flashSaleList;
    }

    public SharedCouponGroup getSharedCouponCollection() {
        return sharedCouponCollection;
    }

    /**
     * Returns null both for an unknown ID and when no map is set. Groups removed from the
     * categories for flash sales or coupons are still found here.
     */
    public MenuGroup getMenuGroup(long menuGroupID) {
        return menuGroupMap != null ? menuGroupMap.get(menuGroupID) : null;
    }

    /**
     * Item and size lookups reach only objects placed in the tree, so an item whose group has no
     * category returns null.
     */
    public MenuItem2 getMenuItem(long menuItemID) {
        return menuItemMap != null ? menuItemMap.get(menuItemID) : null;
    }

    public MenuItemSize getMenuItemSize(long menuItemSizeID) {
        return menuItemSizeMap != null ? menuItemSizeMap.get(menuItemSizeID) : null;
    }

}
