/*
 * Runs a step-by-step contact form inside one RecyclerView. The shopper picks a topic, for one
 * topic picks a recent order or skips that step, then fills in and submits a message. Listener
 * fields turn cell events into changes on the shared ContactUsRequest form and tell
 * ContactUsAdapter which step to show. Contact fields are filled from the signed-in customer once,
 * on the first resume with a user, and again whenever an order is chosen. Back navigation asks for
 * confirmation while a typed message is still unsent.
 */
package com.galtadex.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.ContactUsAdapter;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.model.ContactUsMessageType;
import com.galtadex.model.ContactUsRequest;
import com.galtadex.model.Customer;
import com.galtadex.model.Order;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.util.PhoneUtils;
import com.galtadex.view.contactus.ContactUsCallCustomerSupportCell;
import com.galtadex.view.contactus.ContactUsFormCell;
import com.galtadex.view.contactus.ContactUsHeaderValueButtonCell;
import com.galtadex.view.contactus.ContactUsMessageTypeCell;
import com.galtadex.view.contactus.ContactUsOrderCell;
import com.galtadex.view.contactus.ContactUsSkipOrderCell;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity {

    private static final String TAG = ContactUsActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private ContactUsAdapter adapter;

    /**
     * One request object shared by every step; each listener writes into it and submitMessage
     * sends it.
     */
    private ContactUsRequest form = new ContactUsRequest();

    /**
     * Set after a successful submit so that back navigation stops asking for confirmation.
     */
    private boolean submitted = false;

    /**
     * Set once the signed-in customer's details have been copied into the form.
     */
    private boolean userInfoLoaded = false;

    private ContactUsMessageTypeCell.MessageTypeListener messageTypeListener = new ContactUsMessageTypeCell.MessageTypeListener() {
        @Override
        public void onMessageTypeClick(ContactUsMessageType messageType) {
            form.setChosenTopic(messageType);

            // Only message type ID 14 goes through order picking first; every other topic opens
            // the form directly.
            if (messageType.getContactUsMessageTypeID() == 14) {
                loadRecentOrders();
            } else {
                adapter.showForm(form);
            }
        }
    };

    private ContactUsCallCustomerSupportCell.CallSupportListener callSupportListener = new ContactUsCallCustomerSupportCell.CallSupportListener() {
        @Override
        public void onCallClick() {
            // Opens the phone dialer with the support number fixed in code.
            PhoneUtils.dialPhone(ContactUsActivity.this, "5555550100");
        }
    };

    private ContactUsHeaderValueButtonCell.HeaderButtonListener headerValueListener = new ContactUsHeaderValueButtonCell.HeaderButtonListener() {
        @Override
        public void onActionClick() {
            // Clears the topic and order and rebuilds the first step so the shopper starts over;
            // contact fields already typed stay in the form.
            form.setChosenTopic(null);
            form.setChosenOrder(null);
            adapter.buildStartItems();
        }
    };

    private ContactUsOrderCell.OrderListener orderListener = new ContactUsOrderCell.OrderListener() {
        @Override
        public void onOrderClick(Order order) {
            form.setChosenOrder(order);
            // Choosing an order refills email, name and phone from the customer, which overwrites
            // anything typed there so far.
            loadUserInfo();
            adapter.showForm(form);
        }
    };

    private ContactUsSkipOrderCell.SkipOrderListener skipOrderListener = new ContactUsSkipOrderCell.SkipOrderListener() {
        @Override
        public void onSkipOrder() {
            // Skipping shows the form without setting an order.
            adapter.showForm(form);
        }
    };

    private ContactUsHeaderValueButtonCell.HeaderButtonListener clearOrderListener = new ContactUsHeaderValueButtonCell.HeaderButtonListener() {
        @Override
        public void onActionClick() {
            // Clears the chosen order and reloads the order list for the same topic.
            form.setChosenOrder(null);
            loadRecentOrders();
        }
    };

    private ContactUsFormCell.ContactFormListener formListener = new ContactUsFormCell.ContactFormListener() {
        @Override
        public void onEmailChanged(String email) {
            form.setEmail(email);
        }

        @Override
        public void onNameChanged(String name) {
            form.setName(name);
        }

        @Override
        public void onPhoneChanged(String phone) {
            form.setPhoneNumber(phone);
        }

        @Override
        public void onMessageChanged(String message) {
            form.setMessage(message);
        }

        @Override
        public void onSubmit() {
            submitMessage();
        }
    };


    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        recyclerView = findViewById(R.id.recyclerView);

        setScreenTitle("Contact us");

        adapter = new ContactUsAdapter(
                ContactUsActivity.this,
                messageTypeListener,
                callSupportListener,
                headerValueListener,
                orderListener,
                skipOrderListener,
                clearOrderListener,
                formListener
        );

        recyclerView.setLayoutManager(new LinearLayoutManager(ContactUsActivity.this));
        recyclerView.setAdapter(adapter);
        // Starts at the topic step.
        adapter.buildStartItems();
    }


    @Override
    protected void onResume() {
        // The form is filled from the customer once, so values typed into the form are kept
        // across later resumes.
        super.onResume();
        if (!userInfoLoaded && App.getInstance().user != null) {
            loadUserInfo();
            userInfoLoaded = true;
        }
    }


    /**
     * Copies the customer's email, name and formatted phone into the form; with no signed-in
     * customer the form is left as it was. The name is first and last name joined by a space and
     * trimmed, so first "Ann" with an empty last name gives "Ann ", which becomes "Ann".
     */
    private void loadUserInfo() {
        Customer customer = App.getInstance().user;
        if (customer != null) {
            form.setEmail(customer.getEmail());
            form.setName(String.format(Locale.US, "%s %s", customer.getFirstName(), customer.getLastName()).trim());
            form.setPhoneNumber(PhoneUtils.formatPhoneNumber(customer.getPhoneNumber1()));
        }
    }

    private void loadRecentOrders() {
        // Fetches the order history, keeps only orders placed less than 60 days ago and shows them
        // under the chosen topic.
        ApiRequests.getOrderHistory(new DefaultResponseHandler(ContactUsActivity.this) {
            @Override
            protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> call) {

                // A null reply leaves the current step on screen unchanged.
                if (json != null) {
                    ArrayList<Order> orderList = Order.fromJsonArray(json.optJSONArray("OrderList"));
                    ArrayList<Order> recentOrders = new ArrayList<>();
                    for (Order order : orderList) {
                        // Age is now minus the order time in milliseconds, and
                        // TimeUnit.DAYS.convert drops any part of a day. An order 59 days and 23
                        // hours old counts as 59 and is kept, while one exactly 60 days old is
                        // dropped.
                        long diff = new Date().getTime() - order.getOrderDateTime().getTime();
                        long diffInDays =  TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                        if (diffInDays < 60) {
                            recentOrders.add(order);
                        }
                    }

                    adapter.setTopicAndOrders(form.getChosenTopic(), recentOrders);
                }
            }
        });
    }


    private void submitMessage() {
        // The success view is shown, and submitted is set, only after the server accepts the
        // message.
        ApiRequests.submitContactUs(form, new DefaultResponseHandler(ContactUsActivity.this) {
            @Override
            protected void handleSuccess(JSONObject json, ApiCall<ResponseHandler> call) {
                adapter.showSuccess();
                submitted = true;
            }
        });
    }


    @Override
    protected void onBackNavigation() {

        try {
            // Leaves at once when the message was sent or is null, empty or only whitespace;
            // otherwise a dialog asks for confirmation and only OK finishes.
            if (submitted || form.getMessage() == null || form.getMessage().trim().length() <= 0) {
                finish();
            } else {
                showConfirmDialog(
                        "Contact us",
                        "You did not submit your message.\nDo you want to exit anyway?",
                        "Cancel",
                        null,
                        "OK",
                        new BmDialog.PositiveListener() {
                            @Override
                            public void onPositive() {
                                finish();
                            }
                        }
                );
            }
        } catch (Exception e) {
            // If the check or the dialog throws, the error is logged and the screen still closes.
            e.printStackTrace();
            finish();
        }
    }
}
