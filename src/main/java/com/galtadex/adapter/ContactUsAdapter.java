/*
 * Runs the contact-us flow in a RecyclerView whose whole item list is replaced at each step.
 * buildStartItems shows a topic header, one row per message type from the app settings and a
 * call-support row. setTopicAndOrders shows the chosen topic, an order header, the orders or a
 * no-orders row and a skip row; showForm shows the topic, optionally the chosen order, and the
 * form; showSuccess leaves one success row. Each item subclass fixes its view type in its
 * constructor, and onBindViewHolder casts an item to the subclass its type implies to read the
 * data.
 */
package com.galtadex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.core.App;
import com.galtadex.model.ContactUsMessageType;
import com.galtadex.model.ContactUsRequest;
import com.galtadex.model.Order;
import com.galtadex.view.contactus.ContactUsCallCustomerSupportCell;
import com.galtadex.view.contactus.ContactUsFormCell;
import com.galtadex.view.contactus.ContactUsHeaderValueButtonCell;
import com.galtadex.view.contactus.ContactUsMessageTypeCell;
import com.galtadex.view.contactus.ContactUsNoRecentOrdersCell;
import com.galtadex.view.contactus.ContactUsOrderCell;
import com.galtadex.view.contactus.ContactUsSkipOrderCell;
import com.galtadex.view.contactus.ContactUsSuccessMessageCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactUsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = ContactUsAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<ContactUsItem> items;
    private ContactUsMessageTypeCell.MessageTypeListener messageTypeListener;
    private ContactUsCallCustomerSupportCell.CallSupportListener callSupportListener;
    /**
     * headerButtonListener goes to the chosen-topic row (type 4) and chosenOrderListener, of the
     * same interface, to the chosen-order row (type 9), so the two headers report clicks to
     * separate handlers.
     */
    private ContactUsHeaderValueButtonCell.HeaderButtonListener headerButtonListener;
    private ContactUsOrderCell.OrderListener orderListener;
    private ContactUsSkipOrderCell.SkipOrderListener skipOrderListener;
    private ContactUsHeaderValueButtonCell.HeaderButtonListener chosenOrderListener;
    private ContactUsFormCell.ContactFormListener formListener;

    public ContactUsAdapter(Context context,
                            ContactUsMessageTypeCell.MessageTypeListener messageTypeListener,
                            ContactUsCallCustomerSupportCell.CallSupportListener callSupportListener,
                            ContactUsHeaderValueButtonCell.HeaderButtonListener headerButtonListener,
                            ContactUsOrderCell.OrderListener orderListener,
                            ContactUsSkipOrderCell.SkipOrderListener skipOrderListener,
                            ContactUsHeaderValueButtonCell.HeaderButtonListener chosenOrderListener,
                            ContactUsFormCell.ContactFormListener formListener) {
        this.context = context;
        this.messageTypeListener = messageTypeListener;
        this.callSupportListener = callSupportListener;
        this.headerButtonListener = headerButtonListener;
        this.orderListener = orderListener;
        this.skipOrderListener = skipOrderListener;
        this.chosenOrderListener = chosenOrderListener;
        this.formListener = formListener;
    }


    @Override
    public int getItemViewType(int position) {
        try {
            // With no list yet or a position out of range, -1 is returned and onCreateViewHolder
            // falls back to an empty view.
            if(items != null) {
                return items.get(position).viewType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Types 1, 5 and 9 share the header-value-button holder with type 4; 1 and 5 get no
        // listener, so only the chosen-topic and chosen-order headers have a click handler.
        if(viewType == 1) {
            return ContactUsHeaderValueButtonCell.HeaderValueButtonViewHolder.create(context, null);
        } else if(viewType == 2) {
            return ContactUsMessageTypeCell.MessageTypeViewHolder.create(context, messageTypeListener);
        } else if(viewType == 3) {
            return ContactUsCallCustomerSupportCell.CallSupportViewHolder.create(context, callSupportListener);
        } else if(viewType == 4) {
            return ContactUsHeaderValueButtonCell.HeaderValueButtonViewHolder.create(context, headerButtonListener);
        } else if(viewType == 5) {
            return ContactUsHeaderValueButtonCell.HeaderValueButtonViewHolder.create(context, null);
        } else if(viewType == 6) {
            return ContactUsOrderCell.OrderViewHolder.create(context, orderListener);
        } else if(viewType == 7) {
            return ContactUsNoRecentOrdersCell.NoRecentOrdersViewHolder.create(context);
        } else if(viewType == 8) {
            return ContactUsSkipOrderCell.SkipOrderViewHolder.create(context, skipOrderListener);
        } else if(viewType == 9) {
            return ContactUsHeaderValueButtonCell.HeaderValueButtonViewHolder.create(context, chosenOrderListener);
        } else if(viewType == 10) {
            return ContactUsFormCell.ContactFormViewHolder.create(context, formListener);
        } else if(viewType == 11) {
            return ContactUsSuccessMessageCell.SuccessMessageViewHolder.create(context);
        }


        // Unknown types, including -1, get a bare empty View so a holder is always returned.
        return new RecyclerView.ViewHolder(new View(context)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            if(items != null) {
                ContactUsItem item = items.get(position);
                // getItemViewType returns the viewType of the item fetched just above, so both
                // agree for any valid position.
                int viewType = getItemViewType(position);
                // Types 3, 7, 8 and 11 have no branch here; they are created but never bound.
                if(viewType == 1) {
                    ((ContactUsHeaderValueButtonCell.HeaderValueButtonViewHolder) viewHolder).bind("Choose a topic");
                } else if(viewType == 2) {
                    ((ContactUsMessageTypeCell.MessageTypeViewHolder) viewHolder).bind(((ContactUsRestaurantItem) item).restaurantGroup);
                } else if(viewType == 4) {
                    // A null topic throws here and is caught below, leaving the row unbound.
                    String topicValue = ((ContactUsTopicItem) item).topic.getContactUsMessageTypeName();
                    ((ContactUsHeaderValueButtonCell.HeaderValueButtonViewHolder) viewHolder).bind("Chosen topic", topicValue);
                } else if(viewType == 5) {
                    ((ContactUsHeaderValueButtonCell.HeaderValueButtonViewHolder) viewHolder).bind("Choose the specific order");
                } else if(viewType == 6) {
                    ((ContactUsOrderCell.OrderViewHolder) viewHolder).bind(((ContactUsOrderItem) item).order);
                } else if(viewType == 9) {
                    // The selected order may be null when none was chosen; it is then shown as
                    // "(none)".
                    Order entryOrder = ((ContactUsSelectedOrderItem) item).order;
                    String entryOrderValue;
                    if(entryOrder != null) {
                        // Locale.US keeps the digits in ASCII whatever the device locale; an order
                        // ID of 1234 is shown as "#1234".
                        entryOrderValue = String.format(Locale.US, "#%d", Long.valueOf(entryOrder.getOrderID()));
                    } else {
                        entryOrderValue = "(none)";
                    }

                    ((ContactUsHeaderValueButtonCell.HeaderValueButtonViewHolder) viewHolder).bind("Chosen order", entryOrderValue);

                } else if(viewType == 10) {
                    // The form request is passed whole to the cell.
                    ContactUsRequest form = ((ContactUsFormItem) item).form;
                    ((ContactUsFormCell.ContactFormViewHolder) viewHolder).bind(form);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With no settings or no message type list, only the header and call-support rows remain.
     */
    public void buildStartItems() {
        ArrayList<ContactUsItem> items = new ArrayList<>();

        items.add(new ContactUsItem(1));

        if(App.getInstance().settings != null && App.getInstance().settings.getContactUsMessageTypeList() != null) {
            for (ContactUsMessageType restaurantGroup : App.getInstance().settings.getContactUsMessageTypeList()) {
                items.add(new ContactUsRestaurantItem(restaurantGroup));
            }
        }

        items.add(new ContactUsItem(3));

        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A null or empty order list yields one no-recent-orders row (type 7) in place of order rows,
     * and the skip row (type 8) is always last. For example, two orders give topic, header, two
     * order rows and skip: five rows.
     */
    public void setTopicAndOrders(ContactUsMessageType chosenTopic, List<Order> orders) {
        ArrayList<ContactUsItem> items = new ArrayList<>();
        items.add(new ContactUsTopicItem(chosenTopic));
        items.add(new ContactUsItem(5));
        if (orders != null && orders.size() > 0) {
            for (Order order : orders) {
                items.add(new ContactUsOrderItem(order));
            }
        } else {
            items.add(new ContactUsItem(7));
        }

        items.add(new ContactUsItem(8));
        this.items = items;

        notifyDataSetChanged();
    }

    /**
     * form.getChosenTopic() is read twice with no null check, and this method catches nothing, so
     * a null topic throws to the caller.
     */
    public void showForm(ContactUsRequest form) {
        ArrayList<ContactUsItem> items = new ArrayList<>();
        items.add(new ContactUsTopicItem(form.getChosenTopic()));

        // Only when the chosen topic's message type ID equals 14 is the chosen-order row placed
        // between the topic and the form.
        if(form.getChosenTopic().getContactUsMessageTypeID() == 14) {
            items.add(new ContactUsSelectedOrderItem(form.getChosenOrder()));
        }

        items.add(new ContactUsFormItem(form));

        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Replaces every earlier row with the single success row.
     */
    public void showSuccess() {
        ArrayList<ContactUsItem> items = new ArrayList<>();
        items.add(new ContactUsItem(11));
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Base item carrying only a view type; plain instances serve the rows whose cells get no item
     * data (types 1, 3, 5, 7, 8 and 11).
     */
    private static class ContactUsItem {
        private int viewType;
        private ContactUsItem(int viewType) {
            this.viewType = viewType;
        }
    }

    /**
     * Wraps one message type from the settings list as a type 2 row.
     */
    private static class ContactUsRestaurantItem extends ContactUsItem {
        private ContactUsMessageType restaurantGroup;
        private ContactUsRestaurantItem(ContactUsMessageType restaurantGroup) {
            super(2);
            this.restaurantGroup = restaurantGroup;
        }
    }

    /**
     * Type 4 row holding the chosen message type for its header value.
     */
    private static class ContactUsTopicItem extends ContactUsItem {
        private ContactUsMessageType topic;
        private ContactUsTopicItem(ContactUsMessageType topic) {
            super(4);
            this.topic = topic;
        }
    }

    /**
     * Type 6 row holding one order from the list given to setTopicAndOrders.
     */
    private static class ContactUsOrderItem extends ContactUsItem {
        private Order order;
        private ContactUsOrderItem(Order order) {
            super(6);
            this.order = order;
        }
    }

    /**
     * Type 9 row; its order may be null, which onBindViewHolder shows as "(none)".
     */
    private static class ContactUsSelectedOrderItem extends ContactUsItem {
        private Order order;
        private ContactUsSelectedOrderItem(Order order) {
            super(9);
            this.order = order;
        }
    }

    /**
     * Type 10 row carrying the whole contact request for the form cell.
     */
    private static class ContactUsFormItem extends ContactUsItem {
        private ContactUsRequest form;
        private ContactUsFormItem(ContactUsRequest form) {
            super(10);
            this.form = form;
        }
    }
}
