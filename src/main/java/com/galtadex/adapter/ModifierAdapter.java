/*
 * Lists the options of a single ModifierGroup, one ModifierCell row per detail entry, all of the
 * same view type. Each bind passes the group's isSingleChoice flag so the cell knows which
 * selection mode applies. Clicks go to the listener given at construction, and getGroup lets
 * callers tell which group this adapter shows.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.businessentity.menu.ModifierBuilderDetail;
import com.galtadex.model.businessentity.menu.ModifierGroup;
import com.galtadex.view.ModifierCell;

public class ModifierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final String TAG = ModifierAdapter.class.getSimpleName();

    private Context context;
    private ModifierGroup group;
    private ModifierCell.OnModifierClickListener listener;


    public ModifierAdapter(Context context, ModifierGroup group, ModifierCell.OnModifierClickListener listener)
    {
        this.context = context;
        this.group = group;
        this.listener = listener;
    }


    @Override
    public int getItemCount()
    {
        // Zero rows when the group or its detail list is null.
        return group != null && group.getModifierDetailList() != null ?
                group.getModifierDetailList().size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is ignored because every row uses the same cell.
        return ModifierCell.ModifierViewHolder.create(context, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            if (group != null && group.getModifierDetailList() != null)
            {
                // The detail list is read on each bind, so changes to it appear after the adapter
                // is notified.
                ModifierBuilderDetail detail = group.getModifierDetailList().get(position);
                ((ModifierCell.ModifierViewHolder) holder).bind(detail, group.isSingleChoice());
            }

        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }


    /*
    *       Model management
    *   ==========================
    * */

    public ModifierGroup getGroup() {
        return group;
    }

}
