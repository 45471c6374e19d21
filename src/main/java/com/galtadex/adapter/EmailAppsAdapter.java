/*
 * Builds the row list for a mail-app chooser shown after a login link is sent. loadItems assembles
 * ListItem markers: a confirmation row showing the email, then, only if mail apps are found, a
 * header followed by one row per app. The integer viewType on each marker selects the holder in
 * onCreateViewHolder and the binding in onBindViewHolder. The constructor runs loadItems so rows
 * exist before the first layout; clicks on app rows go to the listener passed in.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.model.MailApp;
import com.galtadex.util.DeviceInfo;
import com.galtadex.view.CellHeaderView;
import com.galtadex.view.EmailAppCell;
import com.galtadex.view.LoginLinkSentCell;

import java.util.ArrayList;

public class EmailAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final String TAG = EmailAppsAdapter.class.getSimpleName();

    private Context context;
    private String email;
    private EmailAppCell.EmailAppClickListener listener;
    private ArrayList<ListItem> items;


    public EmailAppsAdapter(Context context, String email, EmailAppCell.EmailAppClickListener listener)
    {
        this.context = context;
        this.email = email;
        this.listener = listener;

        loadItems();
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
            // An out-of-range position is caught and reported as -1, which matches none of the
            // types handled below.
            return items.get(position).viewType;
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        return -1;
    }

    // View types: 1 = link sent, 2 = header, 3 = mail app
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 1)
            return LoginLinkSentCell.LoginLinkSentViewHolder.create(context);

        if (viewType == 2)
            return CellHeaderView.HeaderViewHolder.create(context);

        if (viewType == 3)
            return EmailAppCell.EmailAppViewHolder.create(context, listener);

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            ListItem item = items.get(position);
            int viewType = item.viewType;

            if (viewType == 1)
            {
                // The cast relies on onCreateViewHolder having made the matching holder for the
                // same viewType; a mismatch throws, is caught and printed, and the row stays
                // unbound.
                LoginLinkSentCell.LoginLinkSentViewHolder sentHolder = (LoginLinkSentCell.LoginLinkSentViewHolder) holder;
                sentHolder.bind(email);
            }
            else
            if (viewType == 2)
            {
                CellHeaderView.HeaderViewHolder headerHolder = (CellHeaderView.HeaderViewHolder) holder;
                // Converts 8 dp to pixels for the current screen density before applying it as the
                // bottom margin.
                headerHolder.getHeaderView().setMarginBottom(DeviceInfo.dpToPx(8));
                headerHolder.bindHeaderWithGravity("Open your mail app:", 1);
            }
            else
            if (viewType == 3)
            {
                EmailAppCell.EmailAppViewHolder emailAppHolder = (EmailAppCell.EmailAppViewHolder) holder;
                // Only EmailAppItem rows carry type 3, so this cast holds for every row built by
                // loadItems.
                EmailAppItem appItem = (EmailAppItem) item;
                emailAppHolder.bind(appItem.emailApp);
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }


    public void loadItems()
    {
        ArrayList<ListItem> list = new ArrayList<>();
        try
        {
            // The confirmation row is added before the mail-app query, so it is present even if
            // that query throws.
            list.add(new ListItem(1));

            ArrayList<MailApp> mailApps = MailApp.queryMailApps();
            // The header is added only when at least one app exists; with none, the list holds
            // just the confirmation row.
            if (mailApps != null && mailApps.size() > 0)
            {
                list.add(new ListItem(2));

                for (MailApp app : mailApps)
                    list.add(new EmailAppItem(app));
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }

        // The new list replaces the old one only after building finishes, and notifyDataSetChanged
        // redraws every row; calling loadItems again re-queries the installed apps.
        items = list;
        notifyDataSetChanged();
    }


    /**
     * Plain row marker; header and confirmation rows use it directly because they need no per-row
     * data.
     */
    private static class ListItem
    {
        private int viewType;

        public ListItem(int viewType)
        {
            this.viewType = viewType;
        }
    }

    private static class EmailAppItem extends ListItem
    {
        private MailApp emailApp;

        public EmailAppItem(MailApp emailApp)
        {
            // Fixes the type to 3 so this row is created and bound as a mail-app cell.
            super(3);
            this.emailApp = emailApp;
        }
    }

}
