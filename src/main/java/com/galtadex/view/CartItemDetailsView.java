/*
 * Builds rows of title and value text that describe one cart line's size, modifiers and special
 * instructions. bindCartItem clears the container and then takes one of two paths. When the line
 * has no OrderItem, it reads the line's own fields: the size description, the modifier list
 * grouped by builder type name, and the note. Otherwise it reads the checked MenuItemSize, its
 * required and then optional modifier groups, and the item's instructions. createTitleView and
 * createValueView make the row TextViews, and the container is hidden when the line is free or no
 * rows were added.
 */
package com.galtadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.OrderItem;
import com.galtadex.model.OrderLineItem;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.model.businessentity.menu.ModifierBuilderDetail;
import com.galtadex.model.businessentity.menu.ModifierGroup;
import com.galtadex.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Displays modifiers / special instructions for a single cart line item.
 */
public class CartItemDetailsView extends LinearLayout {

    private static final String TAG = CartItemDetailsView.class.getSimpleName();

    private LinearLayout container;

    public CartItemDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.cart_item_details_view, this);
        container = findViewById(R.id.containerView);
    }

    public void bindCartItem(OrderLineItem cartItem) {
        try {
            // Clearing first means a repeated bind, such as on a reused view, replaces the old
            // rows instead of adding to them.
            container.removeAllViews();

            //If the item is free, no details should be displayed
            if(cartItem.isFree()) {
                // A free line returns here hidden and empty, so the final visibility check is
                // never reached.
                container.setVisibility(GONE);
                return;
            }

            OrderItem orderItem = cartItem.getOrderItem();

            if(orderItem == null) {

                if(cartItem.getMenuItemSizeDesc() != null && cartItem.getMenuItemSizeDesc().trim().length() > 0) {
                    container.addView(createTitleView("Size"));
                    container.addView(createValueView(cartItem.getMenuItemSizeDesc().trim()));
                }

                // Modifiers are shown in two passes. The first collects distinct non-blank type
                // names in first-seen order, and the second joins each group's modifier names. For
                // example, (Sauce, BBQ), (Side, Fries), (Sauce, Ranch) gives a Sauce row "BBQ,
                // Ranch" and then a Side row "Fries".
                final ArrayList<OrderLineItem.OrderModifier> modList = cartItem.getOrderModifierInternalList();
                if(modList != null) {
                    ArrayList<String> modGroupList = new ArrayList<>();
                    for(OrderLineItem.OrderModifier mod : modList) {
                        if(mod.getModifierBuilderTypeName() != null && mod.getModifierBuilderTypeName().trim().length() > 0) {
                            // Names are compared untrimmed, so two names that differ only in
                            // spacing form separate groups.
                            if(!modGroupList.contains(mod.getModifierBuilderTypeName())) {
                                modGroupList.add(mod.getModifierBuilderTypeName());
                            }
                        }
                    }
                    for(String group : modGroupList) {
                        container.addView(createTitleView(group));
                        StringBuilder modTxt = new StringBuilder();
                        for(OrderLineItem.OrderModifier mod : modList) {
                            if(mod.getModifierBuilderTypeName() != null && mod.getModifierBuilderTypeName().equals(group)) {
                                // Blank modifier names are skipped; if a group holds only blank
                                // names, its value row is an empty string.
                                if(mod.getMenuModifierName() != null && mod.getMenuModifierName().trim().length() > 0) {
                                    modTxt.append(mod.getMenuModifierName()).append(", ");
                                }
                            }
                        }
                        // Trimming drops the space of the last ", ", and removeEnd then drops the
                        // comma: "BBQ, Ranch, " becomes "BBQ, Ranch," and then "BBQ, Ranch".
                        String modStr = modTxt.toString().trim();
                        modStr = StringUtils.removeEnd(modStr, ",");
                        container.addView(createValueView(modStr));
                    }
                }

                //Instructions
                if(cartItem.getOrderItemNote() != null && cartItem.getOrderItemNote().trim().length() > 0) {
                    container.addView(createTitleView("Special instructions"));
                    // The trimmed note is wrapped in double quotes, so a note of "no onions "
                    // shows as "no onions" inside quotes.
                    container.addView(createValueView(String.format(Locale.US, "\"%s\"", cartItem.getOrderItemNote().trim())));
                }
            }
            else {
                // A checked size is required here; if it is null, the next size or modifier read
                // throws, the catch below swallows it, and only the rows added so far remain.
                MenuItemSize size = orderItem.getItem().getCheckedSize();

                // The size row appears only when the item has more than one size. A
                // blank size name shows as "Default".
                if(orderItem.getItem().getMenuItemSizeList().size() > 1) {
                    String sizeTitle = (size.getName() != null && size.getName().trim().length() > 0) ? size.getName().trim() : "Default";
                    container.addView(createTitleView("Size"));
                    container.addView(createValueView(sizeTitle));
                }

                // Required groups come before optional ones, so their titles appear first, each in
                // list order.
                ArrayList<ModifierGroup> modList = new ArrayList<>();
                if(size.getRequiredModifierTypeList() != null) {
                    for(ModifierGroup group : size.getRequiredModifierTypeList()) {
                        modList.add(group);
                    }
                }
                if(size.getOptionalModifierTypeList() != null) {
                    for(ModifierGroup group : size.getOptionalModifierTypeList()) {
                        modList.add(group);
                    }
                }
                for(ModifierGroup group : modList) {
                    ArrayList<ModifierBuilderDetail> selectedDetails = group.getSelectedModifierDetails();
                    // Groups with no selected detail add no title at all.
                    if(selectedDetails != null && selectedDetails.size() > 0) {
                        container.addView(createTitleView(group.getName()));
                        String modTxt = ModifierGroup.joinNames(selectedDetails);
                        container.addView(createValueView(modTxt));
                    }
                }

                if(orderItem.getSpecialInstructions() != null && orderItem.getSpecialInstructions().trim().length() > 0) {
                    container.addView(createTitleView("Special instructions"));
                    container.addView(createValueView(String.format(Locale.US, "\"%s\"", orderItem.getSpecialInstructions().trim())));
                }
            }

            // The container is shown only when at least one row was added.
            container.setVisibility(container.getChildCount() > 0 ? VISIBLE : GONE);
        }
        catch (Exception e) {
            // Any exception is printed and dropped, so the container keeps its partial rows and
            // its earlier visibility.
            e.printStackTrace();
        }
    }


    /**
     * Title rows span the full width in the medium typeface at 14sp.
     */
    private TextView createTitleView(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        AppStyles.applyMediumTypeface(tv);
        tv.setTextColor(AppStyles.COLOR_GREY_DARK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setText(text);
        return tv;
    }


    private TextView createValueView(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        AppStyles.applyRegularTypeface(tv);
        tv.setTextColor(AppStyles.COLOR_GREY_DARK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setText(text);
        // The 10dp left padding indents each value under its title.
        tv.setPadding(DeviceInfo.dpToPx(10), 0, 0, 0);
        return tv;
    }
}
