/*
 * Shows the signed-in user's credit cards by merging the server's list with the cards kept on the
 * device, and lets the user delete one. Each onResume calls loadCards, which fetches the server
 * list, combines it with the CreditCardStore entries through CardOption.combine and hands the
 * result to the adapter. An empty result swaps the list for a message view. A row's delete action
 * goes through confirmDelete's dialog to deleteCard, which removes the card from the server or
 * from the local store and then reloads the list so the screen matches the new state.
 */
package com.galtadex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.adapter.CreditCardAdapter;
import com.galtadex.core.App;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.BmDialog;
import com.galtadex.core.CreditCardStore;
import com.galtadex.model.CardOption;
import com.galtadex.model.CustomerCreditCard;
import com.galtadex.networking.ApiCall;
import com.galtadex.networking.ApiRequests;
import com.galtadex.networking.DefaultResponseHandler;
import com.galtadex.networking.ResponseHandler;
import com.galtadex.view.CreditCardWrapperCell;
import com.galtadex.view.PermanentMessageView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Manage Credit Cards Activity. Shows a list of the user's stored credit cards.
 */
public class ManageCreditCardsActivity extends BaseActivity {

    private static final String TAG = ManageCreditCardsActivity.class.getSimpleName();

    private RecyclerView cardList;
    private PermanentMessageView permanentMessage;
    private CreditCardAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_credit_cards);

        cardList = findViewById(R.id.recyclerView);
        permanentMessage = findViewById(R.id.permanentMessageView);

        setScreenTitle("Manage Credit Cards");

        // cardDeleteListener is a field initializer, so it is already set when this constructor
        // runs; rows call it to start the delete confirmation.
        adapter = new CreditCardAdapter(this, cardDeleteListener);
        cardList.setLayoutManager(new LinearLayoutManager(this));
        cardList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the cards every time the screen comes
        // back to the foreground, including the first time it is shown.
        loadCards();
    }

    /**
     * Loads the list of credit cards from the API and from the card store
     */
    private void loadCards() {
        // A signed-out user gets a toast and the screen closes without any request being made.
        if (App.getInstance().isLoggedIn()) {
            // The adapter is created in onCreate, which always runs before onResume, so this guard
            // only matters if that order is broken.
            if (adapter != null) {
                ApiRequests.getCreditCards(new DefaultResponseHandler(this) {
                    @Override
                    protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                        try {
                            // This local cardList hides the RecyclerView field of the same name,
                            // which is why the lines below reach the field through
                            // ManageCreditCardsActivity.this.
                            ArrayList<CardOption> cardList = CardOption.combine(CustomerCreditCard.parseList(response.optJSONArray("CustomerCreditCardList")),
                                    CreditCardStore.getCardsForCurrentUser());
                            adapter.setCards(cardList);

                            // Visibility is decided from the adapter after setCards, so zero
                            // combined cards shows the message view instead of an empty list.
                            if (adapter.getItemCount() > 0) {
                                ManageCreditCardsActivity.this.cardList.setVisibility(View.VISIBLE);
                                permanentMessage.setVisibility(View.GONE);
                            } else {
                                ManageCreditCardsActivity.this.cardList.setVisibility(View.GONE);
                                permanentMessage.setVisibility(View.VISIBLE);
                                permanentMessage.setMessage("No credit cards found", R.drawable.ic_creditcard);
                            }
                        } catch (Exception ex) {
                            // A failure while parsing or merging leaves the previous cards and
                            // visibility as they were.
                            ex.printStackTrace();
                        }
                    }
                });
            }

        } else {
            showToast("Oops, you are not logged in!");
            finish();
        }
    }


    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void onBackNavigation() {
        // Reports RESULT_OK to the caller whenever the user leaves through back navigation.
        setResult(Activity.RESULT_OK);
        super.onBackNavigation();
    }


    private CreditCardWrapperCell.DeleteListener cardDeleteListener = new CreditCardWrapperCell.DeleteListener() {
        @Override
        public void onDelete(CardOption card) {
            confirmDelete(card);
        }
    };

    /**
     * A null card is ignored. The dialog shows only the redacted number, and Cancel has no
     * listener, so only OK leads to deleteCard.
     */
    private void confirmDelete(final CardOption card) {
        if (card != null) {
            showConfirmDialog("Delete Credit Card",
                    String.format(Locale.US, "Are you sure you want to delete the following Credit Card?\n\n%s", card.getRedactedNumber()),
                    "Cancel", null, "OK", new BmDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            deleteCard(card);
                        }
                    });
        }
    }

    /**
     * A card with a server record is always sent to the server first, even if it also has a local
     * copy. A card that exists only locally is removed from the store and the list reloads at
     * once.
     */
    private void deleteCard(CardOption card) {
        try {
            if (card != null) {
                if (card.getCustomerCreditCard() != null) {
                    removeCardFromServer(card);
                } else if (card.getUserCreditCard() != null) {
                    CreditCardStore.deleteCard(card.getUserCreditCard());
                    loadCards();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void removeCardFromServer(final CardOption card) {
        if (card != null && card.getCustomerCreditCard() != null) {
            ApiRequests.deleteCreditCard(card.getCustomerCreditCard().getCustomerCreditCardID(), new DefaultResponseHandler(this) {
                @Override
                protected void handleSuccess(JSONObject response, ApiCall<ResponseHandler> apiCall) {
                    // This runs once the server delete reports success. Only then is any local
                    // copy of the same card removed, followed by a reload.
                    if (card.getUserCreditCard() != null) {
                        CreditCardStore.deleteCard(card.getUserCreditCard());
                    }
                    loadCards();
                }
            });
        }
    }
}
