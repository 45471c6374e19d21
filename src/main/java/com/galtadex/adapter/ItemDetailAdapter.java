/*
 * Renders the detail screen for one order item as a list of mixed rows. buildItems turns the
 * OrderItem and RestaurantStatus into ordered DetailItem markers: info, shadow, one radio per
 * size, required then optional modifier groups, a spacer, quantity and special instructions.
 * ViewType ids on those markers pick the holder in onCreateViewHolder and the branch in
 * onBindViewHolder. Most rows read itemModel at bind time, while size and modifier rows keep data
 * captured at build time, so setItemModel rebuilds the rows and setItemModelSilently does not. The
 * adapter also holds UI state (showDetails, selectedCardIndex, selectionEnabled), and each setter
 * rebinds every row.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.activity.MenuItemDetailsActivity;
import com.galtadex.model.OrderItem;
import com.galtadex.model.RestaurantStatus;
import com.galtadex.model.businessentity.menu.MenuItemSize;
import com.galtadex.model.businessentity.menu.ModifierGroup;
import com.galtadex.model.businessentity.menu.SharedCouponGroup;
import com.galtadex.view.ItemDetailInfoCell;
import com.galtadex.view.ItemDetailModifierSelectorCell;
import com.galtadex.view.ItemDetailQuantityCell;
import com.galtadex.view.ItemDetailShadowCell;
import com.galtadex.view.ItemDetailSizeCardCollectionCell;
import com.galtadex.view.ItemDetailSizeRadioButtonCell;
import com.galtadex.view.ItemDetailSizeSelectorCell;
import com.galtadex.view.ItemDetailSpaceCell;
import com.galtadex.view.ItemDetailSpecialInstructionsCell;

import java.util.ArrayList;

public class ItemDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final String TAG = ItemDetailAdapter.class.getSimpleName();

    private Context context;
    private RestaurantStatus configModel;
    private OrderItem itemModel;
    private ArrayList<DetailItem> items;
    /**
     * Passed to the info cell on every bind; it starts from the shared-transition check and only
     * collapse() changes it afterwards.
     */
    private boolean showDetails;
    /**
     * Passed with the size list to the card-collection row; starts at 0 and is not range-checked
     * here.
     */
    private int selectedCardIndex = 0;
    /**
     * Passed to every modifier row at bind; false until setSelectionEnabled(true) is called.
     */
    private boolean selectionEnabled = false;

    private ItemDetailInfoCell.ExpandListener infoListener;
    private ItemDetailSizeSelectorCell.SizeSelectorListener sizeSelectorListener;
    private ItemDetailSizeRadioButtonCell.SizeRadioButtonListener sizeRadioListener;
    private ItemDetailSizeCardCollectionCell.SizeCardCollectionListener sizeCardListener;
    private ItemDetailModifierSelectorCell.OnModifierSelectedListener modifierListener;
    private ItemDetailQuantityCell.OnQuantityChangedListener quantityListener;
    private ItemDetailSpecialInstructionsCell.SpecialInstructionsListener instructionsListener;


    public ItemDetailAdapter(Context context, boolean isSharedTransition, OrderItem model, RestaurantStatus configModel,
            ItemDetailInfoCell.ExpandListener infoListener, ItemDetailSizeSelectorCell.SizeSelectorListener sizeSelectorListener,
            ItemDetailSizeRadioButtonCell.SizeRadioButtonListener sizeRadioListener,
            ItemDetailSizeCardCollectionCell.SizeCardCollectionListener sizeCardListener,
            ItemDetailModifierSelectorCell.OnModifierSelectedListener modifierListener,
            ItemDetailQuantityCell.OnQuantityChangedListener quantityListener,
            ItemDetailSpecialInstructionsCell.SpecialInstructionsListener instructionsListener)
    {
        this.context = context;
        this.itemModel = model;
        this.configModel = configModel;
        this.infoListener = infoListener;
        this.sizeSelectorListener = sizeSelectorListener;
        this.sizeRadioListener = sizeRadioListener;
        this.sizeCardListener = sizeCardListener;
        this.modifierListener = modifierListener;
        this.quantityListener = quantityListener;
        this.instructionsListener = instructionsListener;

        // Evaluated once here; nothing in this class sets it back to true after collapse().
        this.showDetails = MenuItemDetailsActivity.canUseSharedElementTransition(isSharedTransition);

        // Builds rows without notifying, since nothing is bound yet; if the model, its item or the
        // config is null, items stays null and the list shows zero rows.
        buildItems();
    }


    @Override
    public int getItemCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        try
        {
            // items is null until buildItems has completed once.
            if (items != null)
                return items.get(position).viewType;
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        return -1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Each id maps to one holder class, and each holder gets its own listener; shadow and
        // space rows have no bind branch because they carry no data.
        if (viewType == ViewType.details.id) {
            return ItemDetailInfoCell.ItemDetailHolder.create(context, infoListener);
        }
        else
        if (viewType == ViewType.shadow.id) {
            return ItemDetailShadowCell.ShadowViewHolder.create(context);
        }
        else
        if (viewType == ViewType.sizeSelector.id) {
            return ItemDetailSizeSelectorCell.SizeSelectorViewHolder.create(context, sizeSelectorListener);
        }
        else
        if (viewType == ViewType.sizeRadio.id) {
            return ItemDetailSizeRadioButtonCell.SizeRadioButtonViewHolder.create(context, sizeRadioListener);
        }
        else
        if (viewType == ViewType.sizeGroup.id) {
            return ItemDetailSizeCardCollectionCell.SizeCardCollectionViewHolder.create(context, sizeCardListener);
        }
        else
        if (viewType == ViewType.modifier.id) {
            return ItemDetailModifierSelectorCell.ModifierSelectorHolder.create(context, modifierListener);
        }
        else
        if (viewType == ViewType.space.id) {
            return ItemDetailSpaceCell.SpaceViewHolder.create(context);
        }
        else if (viewType == ViewType.quantity.id) {
            return ItemDetailQuantityCell.QuantityHolder.create(context, 50, quantityListener);
        }
        else if (viewType == ViewType.specialInstructions.id) {
            return ItemDetailSpecialInstructionsCell.SpecialInstructionsViewHolder.create(context, instructionsListener);
        }
        // Any unmatched type, including the -1 fallback, gets an empty plain-View holder so a
        // non-null holder is always returned; nothing binds to it.
        return new RecyclerView.ViewHolder(new View(context)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            DetailItem item = items.get(position);
            int viewType = item.viewType;

            if (viewType == ViewType.details.id)
            {
                ItemDetailInfoCell.ItemDetailHolder detailHolder = (ItemDetailInfoCell.ItemDetailHolder) holder;
                // Reads the current itemModel at bind time, so a silently replaced model appears
                // on the next rebind.
                detailHolder.bind(itemModel.getItem(), configModel, showDetails);
            }
            else if (viewType == ViewType.sizeSelector.id)
            {
                ItemDetailSizeSelectorCell.SizeSelectorViewHolder sizeHolder = (ItemDetailSizeSelectorCell.SizeSelectorViewHolder) holder;
                sizeHolder.bind(itemModel.getItem().getCheckedSize());
            }
            else if (viewType == ViewType.sizeRadio.id)
            {
                ItemDetailSizeRadioButtonCell.SizeRadioButtonViewHolder sizeRadioHolder = (ItemDetailSizeRadioButtonCell.SizeRadioButtonViewHolder) holder;
                // Binds the MenuItemSize captured when the row was built, not the model's current
                // list.
                SizeGroupItem sizeItem = (SizeGroupItem) item;
                sizeRadioHolder.bind(sizeItem.sizeGroup);
            }
            else if (viewType == ViewType.sizeGroup.id)
            {
                ItemDetailSizeCardCollectionCell.SizeCardCollectionViewHolder groupHolder = (ItemDetailSizeCardCollectionCell.SizeCardCollectionViewHolder) holder;
                // Binds the model's full size list together with the adapter's selectedCardIndex.
                groupHolder.bind(itemModel.getItem().getMenuItemSizeList(), selectedCardIndex);
            }
            else if (viewType == ViewType.modifier.id)
            {
                ItemDetailModifierSelectorCell.ModifierSelectorHolder modifierHolder = (ItemDetailModifierSelectorCell.ModifierSelectorHolder) holder;
                ModifierItem modifierItem = (ModifierItem) item;
                // The group comes from build time, but the selection flag is the adapter's current
                // state.
                modifierHolder.bind(modifierItem.modifierGroup, selectionEnabled);
            }
            else if (viewType == ViewType.quantity.id) {
                ItemDetailQuantityCell.QuantityHolder quantityHolder = (ItemDetailQuantityCell.QuantityHolder) holder;
                // Quantity and instructions are read from the model on each bind, so they follow
                // later model changes.
                quantityHolder.setQuantity2(itemModel.getQuantity());
            }
            else if (viewType == ViewType.specialInstructions.id) {
                ItemDetailSpecialInstructionsCell.SpecialInstructionsViewHolder instructionsHolder = (ItemDetailSpecialInstructionsCell.SpecialInstructionsViewHolder) holder;
                instructionsHolder.bind(itemModel.getSpecialInstructions());
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        // The card-collection holder saves its state when it scrolls off and restores it when
        // reattached, so recycling does not lose it; the other holder types are left alone.
        if (holder instanceof ItemDetailSizeCardCollectionCell.SizeCardCollectionViewHolder) {
            ((ItemDetailSizeCardCollectionCell.SizeCardCollectionViewHolder) holder).restoreState();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        if (holder instanceof ItemDetailSizeCardCollectionCell.SizeCardCollectionViewHolder) {
            ((ItemDetailSizeCardCollectionCell.SizeCardCollectionViewHolder) holder).saveState();
        }
    }


    /*
    *       Layout management
    *   ===========================
    * */

    static class ViewType
    {
        /**
         * The ints returned by getItemViewType; each must be distinct or two row kinds would share
         * one holder type.
         */
        static final ViewType details = new ViewType(1);
        static final ViewType shadow = new ViewType(2);

        static final ViewType sizeSelector = new ViewType(3);
        static final ViewType sizeRadio = new ViewType(4);
        static final ViewType sizeGroup = new ViewType(5);

        static final ViewType modifier = new ViewType(6);
        static final ViewType space = new ViewType(7);

        static final ViewType quantity = new ViewType(8);
        static final ViewType specialInstructions = new ViewType(9);

        private int id;
        ViewType(int id) {
            this.id = id;
        }
    }

    /**
     * Rows that need no extra data (details, shadow, space, quantity, instructions) use this base
     * marker directly.
     */
    private static class DetailItem
    {
        private int viewType;
        private DetailItem(int viewType) {
            this.viewType = viewType;
        }
    }

    private static class SizeGroupItem extends DetailItem
    {
        private MenuItemSize sizeGroup;

        private SizeGroupItem(MenuItemSize sizeGroup) {
            super(ViewType.sizeRadio.id);
            this.sizeGroup = sizeGroup;
        }
    }

    private static class ModifierItem extends DetailItem
    {
        private ModifierGroup modifierGroup;

        private ModifierItem(ModifierGroup modifierGroup) {
            super(ViewType.modifier.id);
            this.modifierGroup = modifierGroup;
        }
    }


    public void buildItems()
    {
        // Returns without touching items, so a list built earlier stays in place if called again
        // with a null model or config.
        if (itemModel == null || itemModel.getItem() == null)
            return;

        if (configModel == null)
            return;

        // Builds a new list on each call, replacing the previous rows entirely.
        items = new ArrayList<>();
        items.add(new DetailItem(ViewType.details.id));
        items.add(new DetailItem(ViewType.shadow.id));

        boolean hasModifier = false;
        // Size radios appear only when there are at least two sizes; a single-size item shows
        // none. They still set hasModifier so the spacer is added.
        if (itemModel.getItem().getMenuItemSizeList() != null && itemModel.getItem().getMenuItemSizeList().size() > 1)
        {
            hasModifier = true;
            for (MenuItemSize size : itemModel.getItem().getMenuItemSizeList())
                items.add(new SizeGroupItem(size));
        }

        // Modifier rows come from the checked size only, so a size change needs a rebuild
        // (setItemModel) to show that size's groups.
        MenuItemSize currentSize = itemModel.getItem().getCheckedSize();
        if (currentSize != null)
        {
            if (currentSize.getRequiredModifierTypeList() != null && currentSize.getRequiredModifierTypeList().size() > 0) {
                hasModifier = true;
                for (ModifierGroup group : currentSize.getRequiredModifierTypeList()) {
                    items.add(new ModifierItem(group));
                }
            }

            if (currentSize.getOptionalModifierTypeList() != null && currentSize.getOptionalModifierTypeList().size() > 0)
            {
                hasModifier = true;
                for (ModifierGroup group : currentSize.getOptionalModifierTypeList()) {
                    items.add(new ModifierItem(group));
                }
            }
        }

        // Example: three sizes, one required group and two optional groups, no shared coupon and
        // instructions allowed gives details, shadow, 3 radios, 3 modifiers, space, quantity and
        // instructions, 11 rows in all; a single-size item without modifiers gets no spacer.
        if (hasModifier) {
            items.add(new DetailItem(ViewType.space.id));
        }

        // The quantity row is left out when SharedCouponGroup reports a shared coupon for this
        // item.
        if (!SharedCouponGroup.hasSharedCouponFor(itemModel.getItem())) {
            items.add(new DetailItem(ViewType.quantity.id));
        }

        // The instructions row appears unless the restaurant config disables menu item
        // instructions.
        if (!configModel.isDisableMenuItemInstructions()) {
            items.add(new DetailItem(ViewType.specialInstructions.id));
        }
    }


    /*
    *       Model management
    *   ==========================
    * */

    public void setItemModel(OrderItem orderItem)
    {
        // Rebuilds the row set and then redraws it; use this when the change can add or remove
        // size or modifier rows.
        itemModel = orderItem;
        buildItems();
        notifyDataSetChanged();
    }

    /**
     * Swaps the model without rebuilding or notifying: rows keep their old structure and captured
     * groups, and visible cells update only when they are next rebound.
     */
    public void setItemModelSilently(OrderItem orderItem) {
        itemModel = orderItem;
    }


    /*
    *       Event handling
    *   ========================
    * */

    public void setSelectionEnabled(boolean enabled)
    {
        // A full rebind pushes the new flag into every modifier row.
        selectionEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setSelectedCardIndex(int index)
    {
        // A full rebind lets the card-collection row pick up the new index.
        selectedCardIndex = index;
        notifyDataSetChanged();
    }


    public void collapse()
    {
        // Rebinds the info cell with details hidden.
        showDetails = false;
        notifyDataSetChanged();
    }

}
