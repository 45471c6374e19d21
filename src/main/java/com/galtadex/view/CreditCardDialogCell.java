/*
 * Builds one row of a card-picking dialog that shows either a masked saved card number or one of
 * two fixed action labels. Every setter writes the single number TextView and sets the visibility
 * of the unavailable note. The note is visible only when setUserCreditCard is given a merchant
 * whose acceptsCardType returns false for the card's number, so each call overwrites the state
 * left by the previous one.
 */
package com.galtadex.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.core.AppStyles;
import com.galtadex.model.UserCreditCard;
import com.galtadex.model.businessentity.BusinessDetails;
import com.galtadex.util.CardTypes;

/**
 * ListView cell for credit cards, shown in a dialog to select a card
 */
public class CreditCardDialogCell extends LinearLayout {

    private static final String TAG = CreditCardDialogCell.class.getSimpleName();

    private ViewGroup rootView;
    private TextView redactedNumberText;
    private TextView unavailableText;

    public CreditCardDialogCell(Context context) {
        super(context);

        inflate(context, R.layout.credit_card_dialog_cell, this);

        rootView = findViewById(R.id.rootVG);
        unavailableText = findViewById(R.id.unavailableTV);
        redactedNumberText = findViewById(R.id.redactedCCNumberTV);

        // The root view group uses the shared clickable background drawable from AppStyles.
        rootView.setBackgroundDrawable(AppStyles.getClickableBackground());

        AppStyles.applyRegularTypeface(unavailableText);
        unavailableText.setTextColor(AppStyles.COLOR_RUST);
        AppStyles.applyRegularTypeface(redactedNumberText);
        redactedNumberText.setTextColor(AppStyles.COLOR_GREY_DARK);
    }

    /**
     * Update the layout with a UserCreditCard
     *
     * @param userCreditCard
     * @param merchant
     */
    public void setUserCreditCard(UserCreditCard userCreditCard, BusinessDetails merchant) {
        try {
            // With no merchant there is nothing to check against, so the note stays hidden. With a
            // merchant whose acceptsCardType returns false for this card's number, the note
            // becomes visible.
            if (merchant != null) {
                unavailableText.setVisibility(merchant.acceptsCardType(userCreditCard.getNumber()) ? GONE : VISIBLE);
            } else {
                unavailableText.setVisibility(GONE);
            }

            redactedNumberText.setText(CardTypes.maskCardNumber(userCreditCard.getNumber()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the layout to indicate it will manage credit cards
     */
    public void setManageCreditCardsCell() {
        try {
            // The number line is reused for the label, and the note is hidden so it cannot linger
            // from an earlier unavailable card.
            redactedNumberText.setText("Manage your Credit Cards");
            unavailableText.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the layout to indicate it will add a new card
     */
    public void setNewCardCell() {
        try {
            // Same pattern as the manage row: the label goes on the number line and the note is
            // hidden.
            redactedNumberText.setText("New Card");
            unavailableText.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
