/*
 * Shows a row of SelectableText tags in a RecyclerView. setTags wraps each tag in a row of type
 * Tag, replaces the row list and notifies RecyclerView; until it runs the list is null and the
 * count is zero. getItemViewType reports each row's type, onCreateViewHolder makes a TagView
 * holder with the shared click listener, and onBindViewHolder passes each row's tag to its holder.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.SelectableText;
import com.galtadex.view.TagView;

import java.util.ArrayList;

public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = TagAdapter.class.getSimpleName();

    // Members
    private Context context;
    /**
     * Null until setTags is first called.
     */
    private ArrayList<TagRowBase> items;
    private TagView.OnTagClickListener listener;

    public TagAdapter(Context aContext, TagView.OnTagClickListener listener) {
        super();
        context = aContext;
        this.listener = listener;
    }

    // RecyclerView
    @Override
    public int getItemCount() {
        if(items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            if(items != null) {
                // A bad position throws and the catch returns -1, which no RowType uses.
                return items.get(position).type;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == RowType.Tag) {
            return TagView.TagViewHolder.create(context, listener);
        }
        // Unknown types, such as -1, get an empty plain View so RecyclerView never gets a null
        // holder.
        return new RecyclerView.ViewHolder(new View(context)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The type comes from getItemViewType, so a bad position gives -1 and the Tag branch
            // is skipped.
            int type = getItemViewType(position);
            TagRowBase item = items.get(position);

            if(type == RowType.Tag) {
                ((TagView.TagViewHolder)holder).bind(((TagItemRow)item).tag);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Setters
    public void setTags(ArrayList<SelectableText> tags) {
        // A new list each time, so a null argument clears the adapter to zero rows.
        ArrayList<TagRowBase> items = new ArrayList<>();

        if(tags != null) {
            for (SelectableText tag : tags) {
                items.add(new TagItemRow(tag));
            }
        }

        this.items = items;

        notifyDataSetChanged();
    }

    /*
     * Classes
     */
    // View types
    private static class RowType {
        /**
         * The only row type; a new one needs a branch in both onCreateViewHolder and
         * onBindViewHolder.
         */
        private static final int Tag = 1;
    }

    private static class TagRowBase {

        private int type;

        private TagRowBase(int type) {
            this.type = type;
        }
    }

    private static class TagItemRow extends TagRowBase {

        private SelectableText tag;

        private TagItemRow(SelectableText tag) {
            super(RowType.Tag);
            this.tag = tag;
        }
    }
}
