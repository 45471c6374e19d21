/*
 * Holds one cart line: a menu item, its quantity, a note, the owning business entity and a
 * server-side id. getTotalPrice prices the line from the item's checked size and selected
 * modifiers. toJson and toJsonWithOrderItemID both serialize through buildJson, which reads the
 * app-wide business entity to decide whether the note is sent. copy duplicates a line, and
 * isSameAs compares two lines field by field.
 */
package com.galtadex.model;

import com.galtadex.core.App;
import com.galtadex.model.businessentity.menu.MenuItem2;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.model.businessentity.menu.ModifierGroup;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

public class OrderItem implements Serializable
{
    private static final String TAG = OrderItem.class.getSimpleName();

    private MenuItem2 item;
    private int quantity;
    private String specialInstructions;
    private long businessEntityID;
    private long orderItemID;

    @SuppressWarnings("UnusedDeclaration")
    private OrderItem()
    {

    }

    /**
     * A new line starts at quantity 1 with an empty note and orderItemID -1, which stays until
     * setOrderItemID is called.
     */
    public OrderItem(MenuItem2 item, long businessEntityID)
    {
        this.item = item;
        this.quantity = 1;
        this.specialInstructions = "";
        this.businessEntityID = businessEntityID;
        this.orderItemID = -1L;
    }

    /**
     * Returns null for null input. The menu item goes through MenuItem2.copy, while the other
     * fields are assigned directly.
     */
    public static OrderItem copy(OrderItem original)
    {
        if (original != null)
        {
            OrderItem copy = new OrderItem();
            copy.item = MenuItem2.copy(original.item);
            copy.quantity = original.quantity;
            copy.specialInstructions = original.specialInstructions;
            copy.businessEntityID = original.businessEntityID;
            copy.orderItemID = original.orderItemID;
            return copy;
        }
        else
        {
            return null;
        }
    }

    /**
     * Adds the checked size's price and the sum of the selected modifiers in every required and
     * optional group, then multiplies by quantity, so modifiers are scaled too. For example, size
     * 10.00, required 1.50, optional 0.50 and quantity 3 give (10.00 + 1.50 + 0.50) × 3 = 36.00. A
     * null item or no checked size yields zero, and any exception is printed and also yields zero.
     */
    public BigDecimal getTotalPrice()
    {
        try
        {
            BigDecimal totalPrice = BigDecimal.ZERO;
            if (this.item != null)
            {
                MenuItemSize itemSize = this.item.getCheckedSize();
                if (itemSize != null)
                {
                    totalPrice = totalPrice.add(itemSize.getPrice());

                    if (itemSize.getRequiredModifierTypeList() != null)
                    {
                        for (ModifierGroup modifierType : itemSize.getRequiredModifierTypeList())
                        {
                            totalPrice = totalPrice.add(ModifierGroup.sumPrices(modifierType.getSelectedModifierDetails()));
                        }
                    }

                    if (itemSize.getOptionalModifierTypeList() != null)
                    {
                        for (ModifierGroup modifierType : itemSize.getOptionalModifierTypeList())
                        {
                            totalPrice = totalPrice.add(ModifierGroup.sumPrices(modifierType.getSelectedModifierDetails()));
                        }
                    }

                    totalPrice = totalPrice.multiply(BigDecimal.valueOf(quantity));
                }
            }
            return totalPrice;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return BigDecimal.ZERO;
    }

    public JSONObject toJson()
    {
        return this.buildJson(false);
    }

    public JSONObject toJsonWithOrderItemID()
    {
        return this.buildJson(true);
    }

    private JSONObject buildJson(boolean includeOrderItemID)
    {
        try
        {
            String instructions = this.specialInstructions;
            // The note is blanked only when the app's current restaurant has the same business
            // entity ID as this line and has item instructions disabled. A line for another entity
            // keeps its note.
            if (App.getInstance().businessEntity != null && App.getInstance().businessEntity.getRestaurant() != null &&
                    App.getInstance().businessEntity.getRestaurant().getBusinessEntityID() == this.businessEntityID && App.getInstance().businessEntity.getRestaurant().isDisableMenuItemInstructions())
            {
                instructions = "";
            }

            JSONObject itemJson = new JSONObject();

            // A null item or checked size throws here, and the catch below prints the error and
            // returns null, so callers of either toJson variant can receive null.
            MenuItemSize itemSize = this.item.getCheckedSize();

            // OrderItemID is written only by toJsonWithOrderItemID; both variants write the
            // remaining keys.
            if (includeOrderItemID)
            {
                itemJson.put("OrderItemID", this.orderItemID);
            }
            itemJson.put("BusinessEntityID", this.businessEntityID);
            itemJson.put("MenuItemSizeID", itemSize.getId());
            itemJson.put("Quantity", this.quantity);
            itemJson.put("OrderItemNote", instructions);
            itemJson.put("ModifierBuilderDetailIDList", itemSize.getModifierKey());

            return itemJson;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public MenuItem2 getItem()
    {
        return item;
    }

    public void setItem(MenuItem2 item)
    {
        this.item = item;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    public String getSpecialInstructions()
    {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions)
    {
        this.specialInstructions = specialInstructions;
    }

    public long getBusinessEntityID()
    {
        return businessEntityID;
    }

    public void setOrderItemID(long orderItemID)
    {
        this.orderItemID = orderItemID;
    }

    public long getOrderItemID()
    {
        return orderItemID;
    }

    /**
     * Compares quantity, note, entity ID and orderItemID, then the items through isSameItem. A
     * null item on either side gives false.
     */
    public boolean isSameAs(OrderItem otherOrderItem)
    {
        if (otherOrderItem == null)
        {
            return false;
        }

        if (this.quantity != otherOrderItem.quantity)
        {
            return false;
        }

        // When this line's note is null the check is skipped, so a null note matches any note on
        // the other line.
        if (this.specialInstructions != null && !this.specialInstructions.equals(otherOrderItem.specialInstructions))
        {
            return false;
        }

        if (this.businessEntityID != otherOrderItem.businessEntityID)
        {
            return false;
        }

        if (this.orderItemID != otherOrderItem.orderItemID)
        {
            return false;
        }

        MenuItem2 thisItem = this.getItem();
        MenuItem2 otherItem = otherOrderItem.getItem();
        if (thisItem == null || otherItem == null)
        {
            return false;
        }

        if (!thisItem.isSameItem(otherItem))
        {
            return false;
        }

        return true;
    }

}
