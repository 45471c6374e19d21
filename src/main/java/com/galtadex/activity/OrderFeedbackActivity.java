/*
 * Collects a customer's review of one order and sends it. The launcher passes a FeedbackTags set
 * of tag choices and an OrderFeedback through the intent, and onCreate refuses to run without
 * both. The three cell listeners edit that OrderFeedback in place (service rating, note, per-item
 * ratings and their tags) and then refresh the touched row of the adapter, which is built over the
 * same object. Sending needs a service rating, then a confirmation dialog, then the network call.
 * On success the parsed OrderDetails is returned as the activity result and the screen closes.
 */
package com.galtadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galtadex.R;
import com.galtadex.adapter.OrderFeedbackAdapter;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.model.SelectableText;
import com.galtadex.model.OrderDetails;
import com.galtadex.model.feedback.MenuItemFeedback;
import com.galtadex.model.feedback.FeedbackTags;
import com.galtadex.model.feedback.OrderFeedback;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.push.local.NotificationScheduler;
import com.galtadex.util.DialogHelper;
import com.galtadex.view.BMButton;
import com.galtadex.view.orderfeedback.OrderFeedbackMenuItemCell;
import com.galtadex.view.orderfeedback.OrderFeedbackNoteCell;
import com.galtadex.view.orderfeedback.OrderFeedbackRatingCell;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class OrderFeedbackActivity extends BaseActivity {
    private static final String TAG = OrderFeedbackActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private BMButton sendFeedbackButton;

    /**
     * Tag sets offered to the user. Tag lists are rebuilt from these whenever a rating moves into
     * the positive or negative band.
     */
    private FeedbackTags feedbackSettings;
    /**
     * The feedback being edited, shared by reference with the adapter. Listeners change it here
     * and only need to tell the adapter which row to redraw.
     */
    private OrderFeedback feedbackHelper;

    // adapter
    private OrderFeedbackAdapter adapter;

    // listeners
    private OrderFeedbackRatingCell.RatingCellListener ratingListener = new OrderFeedbackRatingCell.RatingCellListener() {

        @Override
        public void onStarRated(int rating, int position) {
            try {
                if (feedbackHelper != null) {
                    // The previous rating decides whether the tag list is replaced. The list is
                    // rebuilt only when the new rating enters a different band (5 versus 1 to 4),
                    // so selections survive a move within a band. For example, 3 to 2 keeps the
                    // chosen tags, 4 to 5 swaps in the positive set, and 0 (unrated) to 4 loads
                    // the negative set.
                    int currentRating = feedbackHelper.getServiceRating();

                    ArrayList<SelectableText> tags = feedbackHelper.getOrderFeedbackTagList();
                    if (rating == 5 && currentRating != 5) {
                        // Missing settings or a missing tag list give an empty list rather than
                        // null, so this path never stores a null tag list.
                        tags = feedbackSettings != null && feedbackSettings.getPositiveOrderFeedbackTags() != null
                                ? SelectableText.copyList(feedbackSettings.getPositiveOrderFeedbackTags())
                                : new ArrayList<>();
                    } else if (rating >= 1 && rating <= 4 && (currentRating < 1 || currentRating > 4)) {
                        tags = feedbackSettings != null && feedbackSettings.getNegativeOrderFeedbackTags() != null
                                ? SelectableText.copyList(feedbackSettings.getNegativeOrderFeedbackTags())
                                : new ArrayList<>();
                    }

                    // The rating is stored only after the comparison above, which needs the old
                    // value.
                    feedbackHelper.setServiceRating(rating);
                    feedbackHelper.setOrderFeedbackTagList(tags);
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                }

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTagClick(SelectableText tag, int position) {
            // The tag is toggled on the shared object itself, so only a redraw of its row is
            // needed.
            tag.setSelected(!tag.isSelected());
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
    };

    private OrderFeedbackNoteCell.NoteListener noteListener = new OrderFeedbackNoteCell.NoteListener() {
        @Override
        public void onNoteClick() {
            try {
                // Request code 49 must match the check in onActivityResult, which is where the
                // edited note comes back.
                SpecialInstructionsActivity.launchForResult(OrderFeedbackActivity.this,
                    feedbackHelper.getNote(),
                    "Message",
                    49);

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    };

    private OrderFeedbackMenuItemCell.ItemRatingListener menuItemListener = new OrderFeedbackMenuItemCell.ItemRatingListener() {
        @Override
        public void onRatingSelected(MenuItemFeedback.Sentiment sentiment, MenuItemFeedback item, int position) {
            // The tag list starts empty and is replaced on every tap. Deselecting therefore clears
            // the item's tags, and switching between positive and negative discards the earlier
            // picks.
            ArrayList<SelectableText> tags = new ArrayList<>();
            // Tapping the sentiment that is already chosen clears it back to NONE.
            if (item.getRating() == sentiment) { // deselect
                item.setRating(MenuItemFeedback.Sentiment.NONE);

            } else { // select
                item.setRating(sentiment);

                // Only NEGATIVE and POSITIVE load tag choices; any other sentiment keeps the empty
                // list.
                if (sentiment == MenuItemFeedback.Sentiment.NEGATIVE) {
                    if (feedbackSettings != null && feedbackSettings.getNegativeMenuItemFeedbackTags() != null) {
                        tags = SelectableText.copyList(feedbackSettings.getNegativeMenuItemFeedbackTags());
                    }

                } else if (sentiment == MenuItemFeedback.Sentiment.POSITIVE) {
                    if (feedbackSettings != null && feedbackSettings.getPositiveMenuItemFeedbackTags() != null) {
                        tags = SelectableText.copyList(feedbackSettings.getPositiveMenuItemFeedbackTags());
                    }
                }
            }
            item.setTagList(tags);

            if (adapter != null) {
                adapter.notifyItemChanged(position);
                // When the changed row is the last one, the list scrolls to it so its redrawn
                // content is brought into view.
                if (position == adapter.getItemCount() - 1) {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        }

        @Override
        public void onTagClick(SelectableText tag, int position) {
            tag.setSelected(!tag.isSelected());
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
    };

    /**
     * Tracking
     */
    @Override
    protected Map<Integer, String> getCustomDimensions() {
        try {
            // Reads the same "OrderFeedbackHelper" extra as onCreate. Returns null when the extra
            // is absent or any step throws.
            if (getIntent() != null && getIntent().getExtras() != null) {
                OrderFeedback feedback = (OrderFeedback) getIntent().getExtras().getSerializable("OrderFeedbackHelper");
                if (feedback != null) {
                    return CustomDimensions.buildDimensions(
                            (int) feedback.getBusinessEntityID(),
                            (int) feedback.getOrderID());
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_feedback);

        this.recyclerView = this.findViewById(R.id.recyclerView);
        this.sendFeedbackButton = this.findViewById(R.id.sendFeedbackBTN);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            feedbackSettings = (FeedbackTags) b.getSerializable("OrderFeedbackSettings");
            feedbackHelper = (OrderFeedback) b.getSerializable("OrderFeedbackHelper");
        }

        // Both extras are required. Without them the screen shows an error and closes before any
        // views are wired.
        if (feedbackSettings == null || feedbackHelper == null) {
            showError("Oops, error!");
            finish();
            return;
        }

        setScreenTitle("Review Your Order");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Change animations are turned off so the frequent notifyItemChanged calls redraw rows in
        // place instead of cross-fading them.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        adapter = new OrderFeedbackAdapter(
                this,
                feedbackHelper,
                ratingListener,
                noteListener,
                menuItemListener);
        recyclerView.setAdapter(adapter);

        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A service rating above zero is the only requirement to send; the note, tags
                    // and item ratings are optional.
                    if (feedbackHelper.getServiceRating() > 0) {
                        showSendConfirmation();

                    } else {
                        showAlert("Please rate the order first.", null);
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Confirmation
     */
    private void showSendConfirmation() {
        DialogHelper.showMessageDialog(
                OrderFeedbackActivity.this,
                "Send Review",
                "Are you sure you want to send review?",
                "Cancel", null,
                "OK", new BmDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        // Only the OK button submits; Cancel is given a null listener.
                        submitFeedback();
                    }
                });
    }

    /**
     * Network
     */
    private void submitFeedback() {
        // Only success is handled here. On any other outcome the screen stays open and the button
        // can be pressed again.
        ApiRequests.submitOrderFeedback(this.feedbackHelper, new DefaultResponseHandler(this) {
            @Override
            protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                try {
                    // Clearing the whole cache keeps stale copies of this order from being read.
                    // OrderHistoryDetailActivity puts the refreshed copy back when it receives the
                    // result.
                    App.getInstance().orderDetailsCache.clear();

                    NotificationScheduler.getInstance().cancelOrderFeedback();

                    // The response becomes the OrderDetails handed back under
                    // "OrderHistoryDetailWithoutOrderHistory". The receiving screen attaches its
                    // own order history to it.
                    OrderDetails orderDetails = OrderDetails.fromJson(response);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("OrderHistoryDetailWithoutOrderHistory", orderDetails);
                    OrderFeedbackActivity.this.setResult(RESULT_OK, returnIntent);

                    OrderFeedbackActivity.this.finish();

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Activity result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the note editor's result (request 49) is handled. A cancel or a null intent leaves
        // the note unchanged.
        if (requestCode == 49
                && resultCode == RESULT_OK && data != null) {
            final String newNote = data.getStringExtra("SpecialInstructions");
            if (feedbackHelper != null) {
                feedbackHelper.setNote(newNote);
                if (adapter != null) {
                    // The whole list is refreshed because no row position for the note is tracked
                    // here.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Launch
     */
    public static void start(BaseActivity activity,
                             FeedbackTags feedbackTags,
                             OrderFeedback feedbackHelper,
                             int requestCode) {
        try {
            Intent intent = new Intent(activity, OrderFeedbackActivity.class);
            intent.putExtra("OrderFeedbackSettings", feedbackTags);
            intent.putExtra("OrderFeedbackHelper", feedbackHelper);
            // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task instead of stacking
            // a second feedback screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The caller's request code comes back with the result; OrderHistoryDetailActivity
            // uses 163.
            activity.startActivityForResult(intent, requestCode);

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isCartVisible() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
